/*
 * Reuses the HuoZhuFB form for editing: after the parent builds the screen, onCreate switches its
 * action to the update call, keeps the goods id and asks the server for the current values. The
 * request goes through RequestTask, so the fields are filled later, on the main thread.
 */
package tordario.wdhd;

import android.os.Bundle;
import android.view.View;

import com.example.fadan.HuoZhuFB;
import com.example.huigaohz.R;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

// 修改我的货单：与发布货源相同的表单，按goods_id读取，用updateGoods保存
public class EditFabuActivity extends HuoZhuFB {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = "updateGoods";
		goods_id = getIntent().getExtras().getString("goods_id");
		// Fields are filled only when the response arrives; until then the form shows whatever the
		// parent set.
		getGoodsData(goods_id);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; every other click goes to HuoZhuFB.
		if (v.getId() == R.id.imageButton1) {
			// 我的货单仍在下面，直接返回
			finish();
		} else {
			super.onClick(v);
		}
	}

	// 读取货单信息填入表单
	public void getGoodsData(String goods_id) {
		// Without a connection nothing is requested, no message is shown, and the form stays as
		// the parent left it.
		if (HttpUtil.getInstance().isNetWorkAccess(EditFabuActivity.this)) {
			try {
				// Encoding keeps characters such as & or spaces in the id from breaking the query
				// string.
				String params = "?goods_id=" + URLEncoder.encode(goods_id, "UTF-8");
				RequestTask.getInstance().requestBase(
						ConstantTools.getServer() + "/freight_app/app/goods/getGoodsInformation" + params, null,
						new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									JSONArray goods = jsonObject.getJSONArray("goods");
									// Each element writes the same fields, so with several entries
									// the last one wins, and an empty array leaves the form
									// untouched.
									for (int i = 0; i < goods.length(); i++) {
										JSONObject item = goods.getJSONObject(i);
										edt_start_place.setText(item.getString("start_place"));
										edt_end_place.setText(item.getString("end_place"));
										edt_goods_name.setText(item.getString("goods_name"));
										// Numbers use Java's double formatting, so a weight of 2
										// appears as 2.0.
										edt_weight.setText(item.getDouble("goods_weight") + "");
										edt_volume.setText(item.getDouble("goods_volume") + "");
										edt_offer_price.setText(item.getDouble("offer_price") + "");
										edt_remark.setText(item.getString("remark"));
									}
								} catch (JSONException e) {
									// A missing key throws partway through, leaving the fields set
									// before it filled and the rest unchanged.
									e.printStackTrace();
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
