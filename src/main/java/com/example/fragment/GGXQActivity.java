/*
 * Shows the detail page of one advertisement. The id arrives in the gg intent extra and is sent to
 * the server's advertisement endpoint. The HTML in the first entry of the reply's advertisement
 * array is then drawn in a WebView. Nothing is requested when HttpUtil reports no network, and
 * parse failures are only printed, so the page stays blank.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GGXQActivity extends Activity {

	WebView wvw;
	String advertisement_id;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.ggxq);
		wvw=(WebView)findViewById(R.id.webView1);
		// Null when the starting intent carries no gg extra.
		advertisement_id = getIntent().getStringExtra("gg");
		getcpxqData(advertisement_id);
		
	}
	public void getcpxqData(String advertisement_id) {// 加载数据
	
		if(HttpUtil.getInstance().isNetWorkAccess(this)){
			try {
				// String.valueOf turns a null id into the text null, so a request is still sent.
				String params = "?advertisement_id="
						+ URLEncoder.encode(String.valueOf(advertisement_id), "UTF-8");
				
				RequestTask.getInstance()
						.requestBase(
								ConstantTools.getServer() + "/dotda_HuiGao/app/advertisement/getAdvertisementInformation" + params, 
								null, new IHandlerBack() {
									public void iHandlerBack(String result) {
										
										
										JSONObject jsonObject;
										try {
											
											jsonObject = new JSONObject(result);
											JSONArray jsonf = jsonObject.getJSONArray("advertisement");
							
									// Only the first advertisement is shown; an empty array makes
									// getJSONObject(0) throw, and the catch below swallows it.
									String advertisement_detailed_information=jsonf.getJSONObject(0).getString("advertisement_detailed_information");
									
									wvw.getSettings().setDefaultTextEncodingName("UTF-8") ;
									// With a null base URL, relative links and image paths inside
									// the HTML have nothing to resolve against.
									wvw.loadDataWithBaseURL(
											null, advertisement_detailed_information, "text/html",
											"UTF-8", null);// 这种写法可以正确解码

									wvw.setInitialScale(5);// 初始缩放为5%
									
									WebSettings wset=wvw.getSettings();
									// Single-column layout puts all content into one column as
									// wide as the view.
									wset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
									
										
									



											} catch (JSONException e) {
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
