// Stand-in for the app's backend server: the endpoints, answered from the in-memory seed data.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One method per endpoint. Lists page with count (0-based page index) and pagenumber (page
 * size) and report the total the caller reads; writes change the data later reads return; bad
 * input gets {"code":0,"msg":...}.
 */
class Api {
	/**
	 * Shapes one stored row into the output form of an endpoint. An exception thrown here fails
	 * the whole call.
	 */
	interface Mapper {
		JSONObject map(JSONObject row) throws Exception;
	}

	/**
	 * Decides whether a row is kept. Like Mapper, an exception ends the whole call.
	 */
	interface Filter {
		boolean keep(JSONObject row) throws Exception;
	}

	/**
	 * A body starting with "{" must parse as JSON, or the call fails with 参数错误. Any other body
	 * leaves b empty, and the upload routes then read the raw text. An unknown route gives null.
	 */
	static JSONObject call(String route, Map<String, String> q, String body) throws Exception {
		JSONObject b = new JSONObject();
		if (body.trim().startsWith("{")) {
			try {
				b = new JSONObject(body);
			} catch (Exception e) {
				return fail("参数错误");
			}
		}
		// This is checked before the switch and matches on prefix and suffix, so every
		// user/...Upload or user/...Uplod route goes to upload.
		if (route.startsWith("user/") && (route.endsWith("Upload") || route.endsWith("Uplod"))) {
			return upload(body);
		}
		switch (route) {
		case "user/login": return login(b);
		case "user/getUserInfo": return getUserInfo(q);
		case "user/editUserInfo": return editUserInfo(b);
		case "user/enterpriseAuthentication": return enterpriseAuthentication(b);
		case "advertisement/getAdvertisement": return getAdvertisement();
		case "advertisement/getAdvertisementInformation": return getAdvertisementInformation(q);
		case "news/getNewsTitle": return getNewsTitle(q);
		case "message/getMessage": return getMessage(q);
		case "message/getMessageInformation": return getMessageInformation(q);
		// The list is copied through its text form, so a caller that edits the result leaves the
		// seed table unchanged.
		case "vehicle/getVehicleType": return ok("").put("list", new JSONArray(db().getJSONArray("vehicle_types").toString()));
		case "departs/getDepartsTitleAndroid": return getDepartsTitle(q);
		case "departs/getDepartsInformation": return getDepartsInformation(q);
		case "order/getOrderTitle": return getOrderTitle(q);
		case "order/getOrderInformation": return getOrderInformation(q);
		case "order/saveOrder": return saveOrder(b);
		case "goods/getGoodsTitleAndroid": return getGoodsTitle(q);
		case "goods/getGoodsInformation": return getGoodsInformation(q);
		case "goods/saveGoods": return saveGoods(b, null);
		// An update passes goods_id. That value is never null here, so an update never creates a
		// new row.
		case "goods/updateGoods": return saveGoods(b, str(b, "goods_id"));
		case "goods/deleteGoods": return deleteGoods(b);
		case "goods/getMyGoodsPosition": return getMyGoodsPosition(q);
		case "Mynotes/getMynotes": return getMynotes(q);
		case "Mynotes/addMynotes": return addMynotes(b);
		case "Mynotes/deleteMynotes": return deleteMynotes(b);
		case "myfinance/getMyFinance": return getMyFinance(q);
		case "myfinance/getMyBank": return getMyBank(q);
		case "myfinance/addMyBank": return addMyBank(b);
		case "myfinance/deleteMyBank": return deleteMyBank(b);
		case "myfinance/withdrawsCash": return withdrawsCash(b);
		case "myfinance/getWithdrawalsTitle": return getWithdrawalsTitle(q);
		case "myfinance/getWithdrawalsInformation": return getWithdrawalsInformation(q);
		case "myfinance/getRechargeTitle": return getRechargeTitle(q);
		default: return null;
		}
	}

	// ---- users ----

	static JSONObject login(JSONObject b) throws Exception {
		// user() matches on user_id, so the mobile sent is compared with user ids.
		JSONObject u = user(str(b, "mobile"));
		if (u == null || !u.optString("password").equals(str(b, "password"))) {
			return fail("用户名或密码错误");
		}
		// Only these four fields are returned; the password is not among them.
		return ok("登录成功").put("user", pick(u, "user_id", "user_name", "mobile", "user_type"));
	}

	static JSONObject getUserInfo(Map<String, String> q) throws Exception {
		JSONObject u = user(q.get("user_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		return ok("").put("user", pick(u, "user_id", "mobile", "user_name", "personalSignature", "address",
				"ascription", "idCard", "idCard_correctSide", "authentication_status", "businessRegistrationNo",
				"businessLicencePicUrl", "user_type", "photo"));
	}

	static JSONObject editUserInfo(JSONObject b) throws Exception {
		JSONObject u = user(str(b, "user_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		// An edit needs the current password. A blank personalSignature clears it, while a blank
		// companyAddress keeps the old address.
		if (!u.optString("password").equals(str(b, "password"))) {
			return fail("密码错误");
		}
		if (str(b, "user_name").isEmpty()) {
			return fail("姓名不能为空");
		}
		u.put("user_name", str(b, "user_name"));
		u.put("personalSignature", str(b, "personalSignature"));
		if (!str(b, "companyAddress").isEmpty()) {
			u.put("address", str(b, "companyAddress"));
		}
		return ok("修改成功");
	}

	/** The body is the picture itself, Base64 text (line breaks allowed). */
	static JSONObject upload(String body) throws Exception {
		byte[] pic;
		try {
			// The MIME decoder skips line breaks. An empty body decodes to zero bytes and fails
			// below.
			pic = java.util.Base64.getMimeDecoder().decode(body.trim());
		} catch (IllegalArgumentException e) {
			return fail("上传失败");
		}
		if (pic.length == 0) {
			return fail("上传失败");
		}
		// The name counts up from the map size: with two pictures stored, the next is upload3.jpg.
		String name = "upload" + (StubServer.uploads.size() + 1) + ".jpg";
		StubServer.uploads.put(name, pic);
		return ok("上传成功").put("url", "/pic/" + name);
	}

	static JSONObject enterpriseAuthentication(JSONObject b) throws Exception {
		JSONObject u = user(str(b, "mobile"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.optString("password").equals(str(b, "password"))) {
			return fail("密码错误");
		}
		for (String k : new String[] { "user_name", "businessRegistrationNo", "companyAddress", "contactUser_name",
				"linkman" }) {
			// All five fields must be non-blank before anything on the user changes.
			if (str(b, k).isEmpty()) {
				return fail("请填写完整");
			}
		}
		// Every submission sets ascription and authentication_status back to 0.
		u.put("ascription", 0);
		u.put("authentication_status", 0);
		u.put("user_name", str(b, "user_name"));
		u.put("businessRegistrationNo", str(b, "businessRegistrationNo"));
		u.put("address", str(b, "companyAddress"));
		u.put("contactUser_name", str(b, "contactUser_name"));
		u.put("linkman", str(b, "linkman"));
		for (String k : new String[] { "businessLicencePicUrl", "taxRegistrationCertificatePicUrl",
				"organizationCodeCertificatePicUrl" }) {
			String url = str(b, k);
			// Text holding /pic/ is cut to that path, so "x/pic/upload3.jpg" becomes
			// "/pic/upload3.jpg". Other text is stored as sent.
			int i = url.indexOf("/pic/");
			u.put(k, i >= 0 ? url.substring(i) : url);
		}
		return ok("提交成功，请等待审核");
	}

	// ---- home: ads, news, messages ----

	static JSONObject getAdvertisement() throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : rows("advertisements")) {
			out.put(pick(a, "advertisement_id", "advertisement_title", "advertisement_picture"));
		}
		return ok("").put("advertisement", out);
	}

	static JSONObject getAdvertisementInformation(Map<String, String> q) throws Exception {
		JSONObject a = find("advertisements", "advertisement_id", q.get("advertisement_id"));
		if (a == null) {
			// Even the failure carries an empty advertisement array.
			return fail("广告不存在").put("advertisement", new JSONArray());
		}
		return ok("").put("advertisement", new JSONArray().put(copy(a)));
	}

	static JSONObject getNewsTitle(Map<String, String> q) throws Exception {
		List<JSONObject> list = rows("news");
		// sum is the total before paging, not the size of this page.
		return ok("").put("sum", list.size()).put("newsTitle", page(list, q, null));
	}

	static JSONObject getMessage(Map<String, String> q) throws Exception {
		// Times are compared as text, so newest-first order holds for the fixed-width form that
		// now() writes.
		List<JSONObject> list = sortDesc(rows("messages"), "release_time");
		return ok("").put("number", list.size()).put("message", page(list, q, new Mapper() {
			public JSONObject map(JSONObject m) throws Exception {
				// getInt throws when message_type_id is missing. An unknown type gets the name "".
				int type = m.getInt("message_type_id");
				return pick(m, "message_id", "release_time", "information", "headlines")
						.put("user", new JSONObject().put("user_name", m.optString("user_name")))
						.put("message_type", new JSONObject().put("message_type_id", type)
								.put("message_type_name", name("message_types", "message_type_id", type, "message_type_name")));
			}
		}));
	}

	static JSONObject getMessageInformation(Map<String, String> q) throws Exception {
		JSONObject m = find("messages", "message_id", q.get("message_id"));
		if (m == null) {
			return fail("消息不存在").put("information", "");
		}
		return ok("").put("message_id", m.optString("message_id")).put("headlines", m.optString("headlines"))
				.put("release_time", m.optString("release_time")).put("information", m.optString("information"));
	}

	// ---- departs (find a truck) ----

	static JSONObject getDepartsTitle(final Map<String, String> q) throws Exception {
		final String start = val(q, "start_place");
		final String end = val(q, "end_place");
		// A vehicle_type_id of 0, missing or not a number means any type. Empty places match every
		// row, since contains("") is true.
		final int type = toInt(q.get("vehicle_type_id"), 0);
		List<JSONObject> list = where("departs", new Filter() {
			public boolean keep(JSONObject d) throws Exception {
				return d.optString("start_place").contains(start) && d.optString("end_place").contains(end)
						&& (type == 0 || d.optInt("vehicle_type_id") == type);
			}
		});
		list = order(list, q, "start_time_str");
		// Missing coordinates default to 0,0, and distances are then measured from that point.
		final double lon = toDouble(q.get("longitude"), 0), lat = toDouble(q.get("latitude"), 0);
		return ok("").put("number", list.size()).put("departs", page(list, q, new Mapper() {
			public JSONObject map(JSONObject d) throws Exception {
				int state = d.getInt("depart_state_id");
				String stateName = name("depart_states", "depart_state_id", state, "depart_state_name");
				JSONObject driver = user(d.optString("driver_id"));
				return pick(d, "depart_id", "start_place", "end_place", "start_time_str", "depart_price")
						.put("vehicle_type_name", name("vehicle_types", "vehicle_type_id", d.optInt("vehicle_type_id"), "vehicle_type_name"))
						.put("depart_state_name", stateName)
						.put("departs_state", new JSONObject().put("depart_state_id", state).put("depart_state_name", stateName))
						.put("driver_photo", driver == null ? "" : driver.optString("photo"))
						.put("distance", Math.round(km(lon, lat, d) * 10) / 10.0);
			}
		}));
	}

	static JSONObject getDepartsInformation(Map<String, String> q) throws Exception {
		JSONObject d = find("departs", "depart_id", q.get("depart_id"));
		if (d == null) {
			return fail("车源不存在").put("departs", new JSONArray());
		}
		int state = d.getInt("depart_state_id");
		int type = d.getInt("vehicle_type_id");
		JSONObject out = copy(d)
				.put("vehicle_type", new JSONObject().put("vehicle_type_id", type)
						.put("vehicle_type_name", name("vehicle_types", "vehicle_type_id", type, "vehicle_type_name")))
				.put("state", new JSONObject().put("depart_state_id", state)
						.put("depart_state_name", name("depart_states", "depart_state_id", state, "depart_state_name")));
		return ok("").put("departs", new JSONArray().put(out));
	}

	// ---- orders ----

	static JSONObject getOrderTitle(Map<String, String> q) throws Exception {
		final String userId = val(q, "user_id");
		// With yes, 1 or true, orders are matched on driver_id and the other party is the owner.
		// Otherwise the roles swap.
		final boolean driver = isYes(val(q, "isDriver"));
		final String type = val(q, "ordertype");
		final String state = val(q, "orderstate");
		final String search = val(q, "order_id");
		List<JSONObject> list = sortDesc(where("orders", new Filter() {
			public boolean keep(JSONObject o) throws Exception {
				int s = o.getInt("order_state_id");
				// "business" keeps states 3 to 8 and "complete" keeps only 9. Any other orderstate
				// filters nothing.
				return o.optString(driver ? "driver_id" : "user_id").equals(userId)
						&& (type.isEmpty() || o.optString("ordertype").equals(type))
						&& (!state.equals("business") || (s >= 3 && s <= 8))
						&& (!state.equals("complete") || s == 9)
						&& o.optString("order_id").contains(search);
			}
		}), "order_time");
		return ok("").put("number", list.size()).put("order", page(list, q, new Mapper() {
			public JSONObject map(JSONObject o) throws Exception {
				// the other party of the order: the driver for a cargo owner
				JSONObject other = user(o.optString(driver ? "user_id" : "driver_id"));
				return pick(o, "order_id", "plate_number", "vehicle_type_name", "order_weight", "order_volume",
						"order_time", "start_place", "end_place", "end_place_information", "goods_name", "ordertype")
						.put("user", new JSONObject().put("user_id", other == null ? "" : other.optString("user_id"))
								.put("user_name", other == null ? "" : other.optString("user_name")))
						.put("photo", other == null ? "" : other.optString("photo"))
						.put("order_state", orderState(o.getInt("order_state_id")));
			}
		}));
	}

	static JSONObject getOrderInformation(Map<String, String> q) throws Exception {
		JSONObject o = find("orders", "order_id", q.get("order_id"));
		if (o == null) {
			return fail("订单不存在");
		}
		JSONObject owner = user(o.optString("user_id"));
		JSONObject driver = user(o.optString("driver_id"));
		// With no driver user, the depart's contact person is shown. The same name goes out under
		// both driver keys.
		String driverName = driver == null ? o.optString("depart_contact_person") : driver.optString("user_name");
		JSONObject out = pick(o, "order_id", "ordertype", "order_time", "order_photo", "start_place",
				"start_place_information", "end_place", "end_place_information", "plate_number", "vehicle_type_name",
				"driver_weight", "driver_volume", "goods_name", "order_price", "information_fee", "depart_telephone")
				.put("goods_user_name", owner == null ? "" : owner.optString("user_name"))
				.put("photo", owner == null ? "" : owner.optString("photo"))
				.put("goods_weight", o.getDouble("order_weight"))
				.put("goods_volume", o.getDouble("order_volume"))
				.put("telephone", o.optString("goods_telephone"))
				.put("contact_person", o.optString("goods_contact_person"))
				.put("order_state", orderState(o.getInt("order_state_id")))
				.put("driver_user_name", driverName)
				.put("driver_name", driverName)
				.put("transport_money", o.getDouble("order_price"));
		return ok("").put("order", out);
	}

	static JSONObject saveOrder(JSONObject b) throws Exception {
		// The user and the depart are read from nested objects "user" and "departs". Every failure
		// still returns order_id "".
		JSONObject u = user(sub(b, "user", "user_id"));
		if (u == null) {
			return fail("请先登录").put("order_id", "");
		}
		// Only user_type 2 may order.
		if (u.optInt("user_type") != 2) {
			return fail("只有货主可以下单").put("order_id", "");
		}
		JSONObject d = find("departs", "depart_id", sub(b, "departs", "depart_id"));
		if (d == null) {
			return fail("车源不存在").put("order_id", "");
		}
		// Only a depart in state 1 can be booked. A successful order sets it to 2, so the same
		// depart cannot be booked again.
		if (d.getInt("depart_state_id") != 1) {
			return fail("该车源已被预订").put("order_id", "");
		}
		for (String k : new String[] { "goods_contact_person", "goods_telephone", "goods_name",
				"start_place_information", "end_place_information" }) {
			if (str(b, k).isEmpty()) {
				return fail("请填写完整的下单信息").put("order_id", "");
			}
		}
		// A missing or non-numeric price falls back to depart_price. Weight and volume fall back
		// to the depart's values below.
		Double price = num(b, "order_price");
		if (price == null) {
			price = d.getDouble("depart_price");
		}
		Double weight = num(b, "order_weight"), volume = num(b, "order_volume");
		JSONObject os = b.optJSONObject("order_state");
		// The id is "DD", then the 14-digit time, then the order count plus one in four digits:
		// with 11 orders stored, the suffix is 0012.
		String id = "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", db().getJSONArray("orders").length() + 1);
		JSONObject o = new JSONObject().put("order_id", id).put("ordertype", "driver")
				.put("user_id", u.optString("user_id")).put("driver_id", d.optString("driver_id"))
				.put("depart_id", d.optString("depart_id")).put("goods_id", "")
				.put("plate_number", d.optString("plate_number"))
				.put("vehicle_type_name", name("vehicle_types", "vehicle_type_id", d.getInt("vehicle_type_id"), "vehicle_type_name"))
				.put("goods_name", str(b, "goods_name"))
				.put("order_weight", weight == null ? d.getDouble("depart_weight") : weight)
				.put("order_volume", volume == null ? d.getDouble("depart_volume") : volume)
				.put("driver_weight", d.getDouble("depart_weight")).put("driver_volume", d.getDouble("depart_volume"))
				.put("order_price", price)
				.put("information_fee", round2(price * db().getJSONObject("settings").getDouble("information_fee_rate")))
				.put("order_time", now())
				.put("start_place", str(b, "start_place").isEmpty() ? d.optString("start_place") : str(b, "start_place"))
				.put("start_place_information", str(b, "start_place_information"))
				.put("end_place", str(b, "end_place").isEmpty() ? d.optString("end_place") : str(b, "end_place"))
				.put("end_place_information", str(b, "end_place_information"))
				.put("goods_contact_person", str(b, "goods_contact_person"))
				.put("goods_telephone", str(b, "goods_telephone"))
				.put("depart_contact_person", d.optString("contact_person"))
				.put("depart_telephone", d.optString("telephone"))
				.put("order_photo", "/pic/waybill.png")
				.put("order_state_id", os == null ? 2 : os.optInt("order_state_id", 2))
				.put("longitude", d.optDouble("longitude", 0)).put("latitude", d.optDouble("latitude", 0));
		// Both writes come after every check, so a failed call changes nothing.
		db().getJSONArray("orders").put(o);
		d.put("depart_state_id", 2);
		return ok("下单成功").put("order_id", id);
	}

	// ---- goods (my cargo) ----

	static JSONObject getGoodsTitle(Map<String, String> q) throws Exception {
		final String userId = val(q, "user_id");
		final String start = val(q, "start_place");
		final String end = val(q, "end_place");
		List<JSONObject> list = where("goods", new Filter() {
			public boolean keep(JSONObject g) throws Exception {
				// An empty user_id lists every user's goods.
				return (userId.isEmpty() || g.optString("user_id").equals(userId))
						&& g.optString("start_place").contains(start) && g.optString("end_place").contains(end);
			}
		});
		list = order(list, q, "release_time");
		return ok("").put("number", list.size()).put("goods", page(list, q, new Mapper() {
			public JSONObject map(JSONObject g) throws Exception {
				JSONObject state = goodsState(g.getInt("goods_state_id"));
				return pick(g, "goods_id", "start_place", "end_place", "goods_name", "goods_photo", "offer_price",
						"release_time").put("goods_state_name", state.getString("goods_state_name"))
						.put("goods_state", state);
			}
		}));
	}

	static JSONObject getGoodsInformation(Map<String, String> q) throws Exception {
		JSONObject g = find("goods", "goods_id", q.get("goods_id"));
		if (g == null) {
			return fail("货源不存在").put("commission", 0.0).put("goods", new JSONArray());
		}
		return ok("").put("commission", db().getJSONObject("settings").getDouble("goods_commission"))
				.put("goods", new JSONArray().put(copy(g).put("goods_state", goodsState(g.getInt("goods_state_id")))));
	}

	/** saveGoods (goodsId null) and updateGoods. */
	static JSONObject saveGoods(JSONObject b, String goodsId) throws Exception {
		JSONObject u = user(str(b, "user_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject g = null;
		if (goodsId != null) {
			g = find("goods", "goods_id", goodsId);
			if (g == null) {
				return fail("货源不存在");
			}
			// Only the publisher may edit, and never while the goods are in state 2.
			if (!g.optString("user_id").equals(u.optString("user_id"))) {
				return fail("只能修改自己发布的货源");
			}
			if (g.getInt("goods_state_id") == 2) {
				return fail("已成交的货源不能修改");
			}
		}
		if (str(b, "start_place").isEmpty() || str(b, "end_place").isEmpty() || str(b, "goods_name").isEmpty()) {
			return fail("请填写完整");
		}
		Double weight = num(b, "weight"), volume = num(b, "volume"), price = num(b, "offer_price");
		// Weight and volume must be above 0. A price of 0 is allowed.
		if (weight == null || volume == null || price == null || weight <= 0 || volume <= 0 || price < 0) {
			return fail("重量、体积和运费须为数字");
		}
		if (g == null) {
			// The new id is G plus one more than the largest digits found in any goods id. G0007
			// and G0012 give G0013.
			int max = 0;
			for (JSONObject r : rows("goods")) {
				max = Math.max(max, toInt(r.optString("goods_id").replaceAll("\\D", ""), 0));
			}
			String t = now();
			g = new JSONObject().put("goods_id", String.format("G%04d", max + 1)).put("user_id", u.optString("user_id"))
					.put("start_place_information", "").put("end_place_information", "").put("unit", "吨")
					.put("invoice_state", 0).put("goods_risks", 0).put("goods_photo", "/pic/goods1.png")
					.put("contact_person", u.optString("user_name")).put("telephone", u.optString("mobile"))
					.put("spare_telephone", u.optString("mobile")).put("start_time_str", t)
					.put("validity_period", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)))
					.put("release_time", t).put("goods_state_id", 1).put("longitude", 0.0).put("latitude", 0.0);
			db().getJSONArray("goods").put(g);
		}
		// This runs for both new and edited goods. A blank remark clears the stored one.
		g.put("start_place", str(b, "start_place")).put("end_place", str(b, "end_place"))
				.put("goods_name", str(b, "goods_name")).put("goods_weight", weight).put("goods_volume", volume)
				.put("offer_price", price).put("remark", str(b, "remark"));
		return ok(goodsId == null ? "发布成功" : "修改成功").put("goods_id", g.getString("goods_id"));
	}

	static JSONObject deleteGoods(JSONObject b) throws Exception {
		JSONObject g = find("goods", "goods_id", str(b, "goods_id"));
		if (g == null) {
			return fail("货源不存在");
		}
		// Rows are removed by identity, so the row passed must be the one found.
		remove("goods", g);
		return ok("删除成功");
	}

	/** Where the cargo of my orders in transit is: the truck's last position. */
	static JSONObject getMyGoodsPosition(Map<String, String> q) throws Exception {
		final String userId = val(q, "user_id");
		List<JSONObject> list = sortDesc(where("orders", new Filter() {
			public boolean keep(JSONObject o) throws Exception {
				int s = o.getInt("order_state_id");
				// Orders of this owner in states 3 to 8. The position is the longitude and
				// latitude stored on the order.
				return o.optString("user_id").equals(userId) && s >= 3 && s <= 8;
			}
		}), "order_time");
		return ok("").put("number", list.size()).put("list", page(list, q, new Mapper() {
			public JSONObject map(JSONObject o) throws Exception {
				return pick(o, "order_id", "start_place", "end_place", "goods_name", "depart_telephone",
						"plate_number", "longitude", "latitude");
			}
		}));
	}

	// ---- notes ----

	static JSONObject getMynotes(Map<String, String> q) throws Exception {
		final String userId = val(q, "user_id");
		final String title = val(q, "title");
		final String key = val(q, "keyWords");
		List<JSONObject> list = sortDesc(where("notes", new Filter() {
			public boolean keep(JSONObject n) throws Exception {
				// Title and keyword are substring tests, and an empty one matches all. The keyword
				// may hit either the title or the content.
				return n.optString("user_id").equals(userId) && n.optString("title").contains(title)
						&& (n.optString("title").contains(key) || n.optString("content").contains(key));
			}
		}), "creat_time");
		return ok("").put("records", list.size()).put("Mynotes", page(list, q, null));
	}

	static JSONObject addMynotes(JSONObject b) throws Exception {
		if (user(str(b, "user_id")) == null) {
			return fail("用户不存在");
		}
		if (str(b, "title").isEmpty() || str(b, "content").isEmpty()) {
			return fail("标题和内容不能为空");
		}
		int max = 0;
		for (JSONObject n : rows("notes")) {
			// The new id is the largest id plus one. find later compares ids as text.
			max = Math.max(max, n.optInt("id"));
		}
		db().getJSONArray("notes").put(new JSONObject().put("id", max + 1).put("user_id", str(b, "user_id"))
				.put("title", str(b, "title")).put("content", str(b, "content")).put("creat_time", now()));
		return ok("添加成功");
	}

	static JSONObject deleteMynotes(JSONObject b) throws Exception {
		JSONObject n = find("notes", "id", str(b, "id"));
		if (n == null) {
			return fail("便签不存在");
		}
		remove("notes", n);
		return ok("删除成功");
	}

	// ---- finance ----

	static JSONObject getMyFinance(Map<String, String> q) throws Exception {
		final String userId = val(q, "user_id");
		JSONObject u = user(userId);
		List<JSONObject> list = sortDesc(where("orders", new Filter() {
			public boolean keep(JSONObject o) throws Exception {
				return o.optString("user_id").equals(userId);
			}
		}), "order_time");
		// bank_number is the count of this user's cards.
		JSONObject finance = new JSONObject().put("bank_number", banks(userId).size())
				.put("systemBalance", u == null ? 0.0 : u.getDouble("systemBalance"))
				.put("order", page(list, q, new Mapper() {
					public JSONObject map(JSONObject o) throws Exception {
						int s = o.getInt("order_state_id");
						return pick(o, "order_id", "goods_name", "information_fee")
								.put("transport_money", o.getDouble("order_price")).put("order_state_id", s)
								.put("order_state_name", orderState(s).getString("order_state_name"));
					}
				}));
		// An unknown user gets code 0, but still a balance of 0.0 and any orders matched by that
		// id.
		return (u == null ? fail("用户不存在") : ok("")).put("number", list.size()).put("finance", finance);
	}

	static JSONObject getMyBank(Map<String, String> q) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject k : banks(val(q, "user_id"))) {
			out.put(copy(k));
		}
		return ok("").put("bank", out);
	}

	static JSONObject addMyBank(JSONObject b) throws Exception {
		String userId = str(b, "user_id");
		if (user(userId) == null) {
			return fail("用户不存在");
		}
		if (str(b, "bank_name").isEmpty()) {
			return fail("请选择银行");
		}
		String no = str(b, "bank_no");
		// Only 12 to 19 digits with no spaces. The same number may be stored under two different
		// users, but not twice under one.
		if (!no.matches("\\d{12,19}")) {
			return fail("银行卡号格式不正确");
		}
		if (bank(userId, no) != null) {
			return fail("该银行卡已添加");
		}
		db().getJSONArray("banks").put(new JSONObject().put("user_id", userId)
				.put("bank_name", str(b, "bank_name")).put("bank_no", no).put("time", now()));
		return ok("添加成功");
	}

	static JSONObject deleteMyBank(JSONObject b) throws Exception {
		// A card is found by user and number together.
		JSONObject k = bank(str(b, "user_id"), str(b, "bank_no"));
		if (k == null) {
			return fail("银行卡不存在");
		}
		remove("banks", k);
		return ok("删除成功");
	}

	/**
	 * Body {"encrypValue": Base64 of 3DES (DESede/ECB/PKCS5Padding, key = UTF-8 bytes of the shared
	 * key)} of {"user":{user_id,mobile,password,systemBalance = amount},
	 * "WithdrawalsRecords":{bank,debitCard_number,devices_type}}.
	 */
	static JSONObject withdrawsCash(JSONObject b) throws Exception {
		JSONObject req;
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			// Bad Base64, a key shorter than DESede needs, bad padding or bad JSON all end in the
			// same 数据解密失败.
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
					new DESedeKeySpec(com.example.util.ConstantTools.getWithdrawsCashkey().getBytes("UTF-8"))));
			byte[] plain = c.doFinal(java.util.Base64.getMimeDecoder().decode(str(b, "encrypValue")));
			req = new JSONObject(new String(plain, "UTF-8"));
		} catch (Exception e) {
			return fail("数据解密失败");
		}
		JSONObject ru = req.optJSONObject("user");
		JSONObject rw = req.optJSONObject("WithdrawalsRecords");
		if (ru == null || rw == null) {
			return fail("参数错误");
		}
		JSONObject u = user(str(ru, "user_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.optString("password").equals(str(ru, "password"))) {
			return fail("密码错误");
		}
		// The amount is sent in the field named systemBalance. It must be above 0 and no more than
		// the balance.
		Double amount = num(ru, "systemBalance");
		if (amount == null || amount <= 0) {
			return fail("提现金额不正确");
		}
		double balance = u.getDouble("systemBalance");
		if (amount > balance) {
			return fail("余额不足");
		}
		// The card must belong to this user.
		JSONObject k = bank(u.optString("user_id"), str(rw, "debitCard_number"));
		if (k == null) {
			return fail("银行卡不存在");
		}
		// The id is built like an order id, with "TX" and the withdrawal count plus one.
		String no = "TX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", db().getJSONArray("withdrawals").length() + 1);
		db().getJSONArray("withdrawals").put(new JSONObject().put("cashOrder_number", no)
				.put("user_id", u.optString("user_id")).put("bank", k.optString("bank_name"))
				.put("debitCard_number", k.optString("bank_no")).put("cashAmount", amount)
				.put("commissionRatio", round2(amount * db().getJSONObject("settings").getDouble("withdraw_fee_rate")))
				.put("applicationTime", now()).put("accountingTime", "").put("withdrawal_state", 0).put("text", "")
				.put("devices_type", str(rw, "devices_type")));
		// Only the amount is deducted, not the fee, rounded to cents: 100.00 − 33.33 gives 66.67.
		u.put("systemBalance", round2(balance - amount));
		return ok("提现申请已提交").put("cashOrder_number", no);
	}

	static JSONObject getWithdrawalsTitle(Map<String, String> q) throws Exception {
		final String userId = val(q, "user_id");
		List<JSONObject> list = sortDesc(where("withdrawals", new Filter() {
			public boolean keep(JSONObject w) throws Exception {
				return w.optString("user_id").equals(userId);
			}
		}), "applicationTime");
		return ok("").put("number", list.size()).put("withdrawals", page(list, q, null));
	}

	static JSONObject getWithdrawalsInformation(Map<String, String> q) throws Exception {
		JSONObject w = find("withdrawals", "cashOrder_number", q.get("cashOrder_number"));
		if (w == null) {
			return fail("提现记录不存在");
		}
		JSONObject u = user(w.optString("user_id"));
		// The record owner's name, or "" when no such user exists.
		return ok("").put("withdrawals", copy(w).put("user_name", u == null ? "" : u.optString("user_name")));
	}

	static JSONObject getRechargeTitle(Map<String, String> q) throws Exception {
		final String userId = val(q, "user_id");
		List<JSONObject> list = sortDesc(where("recharges", new Filter() {
			public boolean keep(JSONObject r) throws Exception {
				return r.optString("user_id").equals(userId);
			}
		}), "recharge_time");
		return ok("").put("number", list.size()).put("recharge", page(list, q, new Mapper() {
			public JSONObject map(JSONObject r) throws Exception {
				int t = r.getInt("recharge_type");
				return copy(r).put("recharge_type_name", name("recharge_types", "recharge_type", t, "recharge_type_name"));
			}
		}));
	}

	// ---- helpers ----

	static JSONObject db() {
		// Every endpoint reads and writes this one object, so a write shows in every later read.
		return StubServer.db;
	}

	static JSONObject ok(String msg) throws Exception {
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("code", 0).put("msg", msg);
	}

	/** The live rows of a table. */
	static List<JSONObject> rows(String table) throws Exception {
		// The list holds the stored row objects themselves, so changing one changes the data.
		JSONArray a = db().getJSONArray(table);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	static List<JSONObject> where(String table, Filter f) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : rows(table)) {
			if (f.keep(r)) {
				list.add(r);
			}
		}
		return list;
	}

	static JSONObject find(String table, String key, String value) throws Exception {
		for (JSONObject r : rows(table)) {
			// A null value never matches.
			if (value != null && r.optString(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	static void remove(String table, JSONObject row) throws Exception {
		JSONArray a = db().getJSONArray(table);
		for (int i = 0; i < a.length(); i++) {
			// Compared with ==, so an equal copy of a row is not removed. A row that is not found
			// leaves the table as it is.
			if (a.get(i) == row) {
				a.remove(i);
				return;
			}
		}
	}

	/** One page (count = 0-based page index, pagenumber = page size; none given = all). */
	static JSONArray page(List<JSONObject> list, Map<String, String> q, Mapper m) throws Exception {
		int size = toInt(q.get("pagenumber"), 0);
		// With pagenumber 10 and count 2, rows 20 to 29 are returned. A negative count counts as
		// 0, and a start past the end gives an empty page.
		int from = size > 0 ? Math.max(0, toInt(q.get("count"), 0)) * size : 0;
		int to = size > 0 ? Math.min(list.size(), from + size) : list.size();
		JSONArray out = new JSONArray();
		for (int i = from; i < to; i++) {
			// Without a mapper, each row is copied before it is returned.
			out.put(m == null ? copy(list.get(i)) : m.map(list.get(i)));
		}
		return out;
	}

	static List<JSONObject> sortDesc(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				// Descending by text. Rows that lack the key read as "" and sort last.
				return b.optString(key).compareTo(a.optString(key));
			}
		});
		return list;
	}

	/** distance "high" = far to near, "low" = near to far from longitude/latitude; else newest first. */
	static List<JSONObject> order(List<JSONObject> list, Map<String, String> q, String timeKey) {
		String distance = val(q, "distance");
		if (!distance.equals("high") && !distance.equals("low")) {
			return sortDesc(list, timeKey);
		}
		final double lon = toDouble(q.get("longitude"), 0), lat = toDouble(q.get("latitude"), 0);
		// Collections.sort is stable, so rows at equal distance keep their incoming order.
		final int sign = distance.equals("high") ? -1 : 1;
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return sign * Double.compare(km(lon, lat, a), km(lon, lat, b));
			}
		});
		return list;
	}

	static double km(double lon, double lat, JSONObject r) {
		// Haversine distance on a 6371 km sphere: one degree of latitude is about 111.2 km. Rows
		// without coordinates count as 0,0.
		double rlat = Math.toRadians(r.optDouble("latitude", 0)), plat = Math.toRadians(lat);
		double dlat = rlat - plat, dlon = Math.toRadians(r.optDouble("longitude", 0) - lon);
		double h = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(plat) * Math.cos(rlat) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static JSONObject copy(JSONObject o) throws Exception {
		// A deep copy through the text form.
		return new JSONObject(o.toString());
	}

	static JSONObject pick(JSONObject o, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : keys) {
			// Keys absent from the row are left out, not set to null.
			if (o.has(k)) {
				out.put(k, o.get(k));
			}
		}
		return out;
	}

	static String name(String table, String idKey, int id, String nameKey) throws Exception {
		// The id is matched as text. An unknown id gives "".
		JSONObject r = find(table, idKey, String.valueOf(id));
		return r == null ? "" : r.optString(nameKey);
	}

	static JSONObject orderState(int id) throws Exception {
		return new JSONObject().put("order_state_id", id)
				.put("order_state_name", name("order_states", "order_state_id", id, "order_state_name"));
	}

	static JSONObject goodsState(int id) throws Exception {
		return new JSONObject().put("goods_state_id", id)
				.put("goods_state_name", name("goods_states", "goods_state_id", id, "goods_state_name"));
	}

	static JSONObject user(String id) throws Exception {
		// A null or empty id gives null without searching.
		return id == null || id.isEmpty() ? null : find("users", "user_id", id);
	}

	static List<JSONObject> banks(final String userId) throws Exception {
		return where("banks", new Filter() {
			public boolean keep(JSONObject k) {
				return k.optString("user_id").equals(userId);
			}
		});
	}

	static JSONObject bank(String userId, String no) throws Exception {
		for (JSONObject k : banks(userId)) {
			if (k.optString("bank_no").equals(no)) {
				return k;
			}
		}
		return null;
	}

	/** A body field as trimmed text; absent or null is "". */
	static String str(JSONObject b, String key) {
		// isNull is true for absent keys and JSON null. A number comes back as its text, so 12.5
		// gives "12.5".
		return b.isNull(key) ? "" : b.optString(key).trim();
	}

	static String sub(JSONObject b, String obj, String key) {
		JSONObject o = b.optJSONObject(obj);
		return o == null ? "" : str(o, key);
	}

	/** A body field as a number, given as a JSON number or as numeric text; else null. */
	static Double num(JSONObject b, String key) {
		String s = str(b, key);
		try {
			double d = Double.parseDouble(s);
			// Empty or non-numeric text gives null, and so do NaN and Infinity, which parseDouble
			// accepts.
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String val(Map<String, String> q, String key) {
		String v = q.get(key);
		// The text "null" counts as absent.
		return v == null || v.equals("null") ? "" : v;
	}

	static boolean isYes(String v) {
		return v.equals("yes") || v.equals("1") || v.equals("true");
	}

	static int toInt(String s, int d) {
		try {
			// A null or non-integer text such as "1.5" gives the default.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return d;
		}
	}

	static double toDouble(String s, double d) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return d;
		}
	}

	static double round2(double d) {
		// Rounds halves up to cents: 0.125 gives 12.5, then 13, then 0.13.
		return Math.round(d * 100) / 100.0;
	}

	static String now() {
		// Local time to the second. This fixed-width form sorts as text in time order, which
		// sortDesc relies on.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
