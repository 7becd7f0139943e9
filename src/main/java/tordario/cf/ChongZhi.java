/*
 * Top-up screen: checks the amount the user typed and, when it is positive, sends a payment
 * request through the WeChat SDK registered in onCreate. The back button closes the screen.
 */
package tordario.cf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.example.weixin.util.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 充值
 */
public class ChongZhi extends Activity implements OnClickListener {
	private ImageButton ibt;
	private EditText edt_money;
	private Button btn_pay;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chongzhi);
		ibt = (ImageButton) findViewById(R.id.imageButton1);
		edt_money = (EditText) findViewById(R.id.edt_money);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		ibt.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(Constants.APP_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;
		case R.id.btn_pay:
			// Trimmed first, so " 50 " parses as 50; text that is not a number, such as abc or an
			// empty field, falls back to 0.
			String money = edt_money.getText().toString().trim();
			double amount = 0;
			try {
				amount = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			// Zero and negative amounts are refused like bad input: -5 shows the prompt, while
			// 0.01 goes on to the payment request.
			if (amount <= 0) {
				Toast.makeText(this, "请输入充值金额！", Toast.LENGTH_LONG).show();
				break;
			}
			// 通过微信支付充值
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			// A false result means the request never reached WeChat, which is the only case
			// reported here.
			boolean sent = api.sendReq(req);
			if (!sent) {
				Toast.makeText(this, "支付未完成，充值未到账", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
