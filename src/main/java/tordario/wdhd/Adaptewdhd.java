/*
 * Binds each goods map produced by WDhwwlb_Mgr to a row of the itemwdhd layout and wires the row's
 * two buttons. getView reuses recycled rows through a ListItemView holder stored as the view tag,
 * loads the photo through GetImage and sets the place and name texts from the map. The first
 * button opens HDxqActivity or EditFabuActivity with the goods_id, depending on the goods state.
 * The second button posts a delete request on a background thread and reports the outcome with a
 * Toast. The list is shared by reference with the manager, so rows appear once it appends entries
 * and calls notifyDataSetChanged.
 */
package tordario.wdhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.grzx.HZGeRen;
import com.example.huigaohz.R;
import com.example.util.GetImage;
import com.example.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class Adaptewdhd extends BaseAdapter {
	private LayoutInflater listConainer; // 视图容器
	private Context context;
	/**
	 * Same list instance the activity and WDhwwlb_Mgr hold; the adapter only reads it, and each
	 * entry must carry goods_photo, start_place, end_place, goods_name, goods_id and an Integer
	 * goods_state_id.
	 */
	private List<Map<String, Object>> listitems;

	public Adaptewdhd(Context context, List<Map<String, Object>> list) {

		this.context = context;
		listConainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listitems = list;
	}

	public int getCount() {

		return listitems.size();
	}

	public Object getItem(int position) {

		return listitems.get(position);
	}

	/**
	 * Every row reports id 0; nothing in this adapter uses row ids.
	 */
	public long getItemId(int position) {

		return 0;
	}

	// ListView中每个Item显示的内容：
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ListItemView liv = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the holder; recycled rows skip the
		// findViewById calls by reading that holder back from the tag.
		if (convertView == null) {
			liv = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listConainer.inflate(R.layout.itemwdhd, null);

			// 获取控件对象
			liv.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);

			liv.tv_start_place = (TextView) convertView.findViewById(R.id.tv_start_place);
			liv.tv_end_place = (TextView) convertView.findViewById(R.id.tv_end_place);
			liv.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			liv.btn1 = (Button) convertView.findViewById(R.id.button1);
			liv.btn2 = (Button) convertView.findViewById(R.id.button2);

			// 设置控件集到convertView
			convertView.setTag(liv);
		} else {
			liv = (ListItemView) convertView.getTag();
		}

		// Final so the click listeners created below can read this row's goods_id when tapped.
		final Map<String, Object> map = listitems.get(position);

		if (map != null) {
			String url = map.get("goods_photo").toString();
			if (url != null) {
				// Backslash separators from the server path become forward slashes, so a path like
				// img\a.jpg becomes img/a.jpg before GetImage loads it into the row's ImageView.
				url = url.replace('\\', '/');
				GetImage getImage = new GetImage();
				getImage.getData(liv.iv_photo, url);
			}
		}

		// 设置文字和图片
		liv.tv_start_place.setText(map.get("start_place").toString());
		liv.tv_end_place.setText(map.get("end_place").toString());
		String goods_name = map.get("goods_name").toString();
		liv.tv_goods_name.setText(goods_name);
		// The unboxing cast needs the value to be an Integer, which WDhwwlb_Mgr stores from
		// goods_state.getInt.
		int goods_state_id = (Integer) map.get("goods_state_id");
		// Listeners are reassigned on every call, not only on inflation, because a recycled row
		// may last have shown a goods with another id or state. State 2 gets a view button, every
		// other state an edit button.
		if(goods_state_id==2){
			liv.btn1.setText("查看");
			liv.btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String goods_id = (String) map.get("goods_id");
					Intent intent = new Intent(context, HDxqActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", goods_id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}else{
			liv.btn1.setText("编辑");
			liv.btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String goods_id = (String) map.get("goods_id");
					Intent intent = new Intent(context, EditFabuActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", goods_id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		// Deletion runs on a new thread because the blocking HttpClient call must stay off the UI
		// thread.
		liv.btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread() {

					public void run() {

						HttpClient httpclient = new DefaultHttpClient();
						try {
							// 提交地址
							String url = ConstantTools.getServer() + "/freight_app/app/goods/deleteGoods";
							HttpPost httpPost = new HttpPost(url);
							
							String goods_id = map.get("goods_id").toString();
							
							System.out.println("---url-----"+url);
							JSONObject jsonParam = new JSONObject();
							try {
								jsonParam.put("goods_id",goods_id);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							StringEntity entity = null;
							try {
								// The body is a one-field JSON object such as {"goods_id":"17"},
								// sent as UTF-8 with a JSON content type.
								entity = new StringEntity(jsonParam.toString(), "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							entity.setContentEncoding("UTF-8");
							entity.setContentType("application/json");

							httpPost.setEntity(entity);

							HttpResponse response = httpclient.execute(httpPost);

							
							int statusCode = response.getStatusLine()
									.getStatusCode();
							System.out.println("statusCode===" + statusCode);
							{
								// Only an HTTP 200 response is read; any other status ends the
								// thread without a Toast.
								if (statusCode == 200) {
									// 获取后台服务器返回的json字符串
									HttpEntity httpEntity = response.getEntity();
									InputStream is = httpEntity.getContent();

									// inputstream转字符串
									String result = IOUtil.isToStr(is);
									System.out.println("result@@@@" + result);

									JSONObject jsonObject = new JSONObject(
											result);
									int code = jsonObject.getInt("code");
									String msg = jsonObject.getString("msg");
									System.out.println("=========code==========="+ code);
									System.out.println("=========msg==========="+ msg);
									// The server's code field, not the HTTP status, decides
									// success: 1 means deleted, any other value shows the failure
									// Toast.
									if (code == 1) {
										 // A plain background thread has no Looper, and creating a
										 // Toast needs one, so one is prepared first. The cast
										 // below requires the adapter's context to be an Activity,
										 // which is finished after a successful delete.
										 Looper.prepare();
										 Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
										 HZGeRen.p = 1;
										 ((Activity)context).finish();
							             Looper.myLooper().quit();
							             Looper.loop();
									} else {
										Looper.prepare();
										Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
										Looper.myLooper().quit();//先结束消息队列，loop()随即返回，线程才能结束并关闭连接
										Looper.loop();
									}
								}
							}

						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (httpclient != null) {
								httpclient.getConnectionManager().shutdown();
							}
						}
					};
				}.start();
			}
		});

		return convertView;

	}

	/**
	 * Holder for one row's child views, kept as the row's tag so a recycled row can be rebound
	 * without new lookups.
	 */
	public final class ListItemView { // 自定义控件集合
		public TextView tv_start_place;
		public TextView tv_end_place;
		public ImageView iv_photo;
		public TextView tv_goods_name;
		public Button btn1;
		public Button btn2;
	}

}
