/*
 * Shows an order number and freight price passed in the launching Intent and lets the user pay
 * through the WeChat SDK. onCreate reads the extras and registers the app with WeChat before any
 * click can send a payment request; the back button only closes the screen.
 */
package com.example.zhaoche;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.example.weixin.util.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付刚下的订单
 */
public class PayActivity extends Activity implements OnClickListener {
	private ImageButton ibt;
	private TextView tv_order_id, tv_price;
	private Button btn_pay;
	private String order_id;
	private double depart_price;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payactivity);
		ibt = (ImageButton) findViewById(R.id.imageButton1);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		ibt.setOnClickListener(this);
		btn_pay.setOnClickListener(this);

		// 接收MakeOrderActivity传的订单号和运费
		Bundle bundle = getIntent().getExtras();
		order_id = bundle.getString("order_id");
		// getDouble gives 0.0 for a missing key, and the price is shown with Java's double
		// formatting, so 30 appears as 30.0元.
		depart_price = bundle.getDouble("depart_price");
		tv_order_id.setText(order_id);
		tv_price.setText(depart_price + "元");

		api = WXAPIFactory.createWXAPI(this, null);
		// Registration must happen before sendReq, which is why the API object is kept in a field
		// for the click handler.
		api.registerApp(Constants.APP_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;
		case R.id.btn_pay:
			// 通过微信支付运费
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			req.prepayId = order_id;
			// sendReq returns false when the request could not be handed to WeChat, and only that
			// case shows the not-paid message here.
			boolean sent = api.sendReq(req);
			if (!sent) {
				Toast.makeText(this, "支付未完成，订单未支付", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
