/*
 * Shows the details of one withdrawal record, identified by the cashOrder_number extra of the
 * starting intent. onCreate fetches the record from getWithdrawalsInformation, and the callback
 * fills every view from the reply's "withdrawals" object. withdrawal_state 0, 1 or 2 chooses the
 * status text, timeline image and colours. A state of 2 reveals a reason link that opens
 * RefuseReasonActivity with the record's "text". The contact button places a phone call.
 */
package tordario.cf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huigaohz.R;
import com.example.huigaohz.RefuseReasonActivity;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class TxDetailActivity extends Activity{
	//头部返回键
	private ImageButton ib_back;
	//审核状态
	private TextView tv_status;
	//提现金额
	private TextView tv_cashAmount;
	//服务费
	private TextView tv_commissionRatio;	
	//银行卡信息
	private TextView tv_infor;
	//申请时间
	private TextView tv_time;
	//申请单号
	private TextView tv_orderid;
	//处理状态
	private TextView tv_finish;
	//原因
	private TextView tv_reason;
	//时间轴图
	private ImageView iv_image;
	//联系我们
	private Button btn_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tx_detail);
		initView();
		// The starting intent must carry a bundle with cashOrder_number, because getExtras is used
		// without a check.
		String cashOrder_number=getIntent().getExtras().getString("cashOrder_number");
		getTxRecordDetailData(cashOrder_number);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 监听联系我们
				btn_call.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {  
						
						String number="0000-0000000";
						// This action string is Intent.ACTION_CALL, which dials straight away
						// rather than opening the dialer, and needs the CALL_PHONE permission.
						Intent callIntent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+number));
			    		startActivity(callIntent);
						
					}
				});
	}
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.imageButton1);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_cashAmount = (TextView) findViewById(R.id.tv_cashAmount);
		tv_commissionRatio = (TextView) findViewById(R.id.tv_commissionRatio);
		tv_infor=(TextView)findViewById(R.id.tv_infor);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		iv_image=(ImageView)findViewById(R.id.iv_image);
		btn_call = (Button) findViewById(R.id.btn_call);

	}
	/**
	 * Without network access no request is made, and the views keep their inflated defaults.
	 */
	public void getTxRecordDetailData(String cashOrder_number){
		// 判断是否有网络
		if (HttpUtil.getInstance().isNetWorkAccess(TxDetailActivity.this)) {
			// 读取网络数据
			String param = null;
			try {

				// The order number is URL-encoded as UTF-8 into the query string of a request made
				// through RequestTask.
				param  = "?cashOrder_number="+URLEncoder.encode(String.valueOf(cashOrder_number), "UTF-8");
				// 异步请求数据，依次添加参数：网址， 网络请求参数，返回请求结果的回调
				RequestTask.getInstance().requestBase(
						ConstantTools.getServer() + "/service/app/myfinance/getWithdrawalsInformation"+  param,
						null, new IHandlerBack() {
							@Override
							public void iHandlerBack(String result) {
								
								try {
									JSONObject jsonObject = new JSONObject(result);
									// All fields are read before any view is touched, so a missing
									// key throws JSONException here and no view is updated.
									String bankNumber=jsonObject.getJSONObject("withdrawals").getString("debitCard_number");
									// Declared final because the reason link's click listener
									// captures it.
									final String text=jsonObject.getJSONObject("withdrawals").getString("text");
									// The value is discarded, but the read still requires
									// "accountingTime" to be present, or the whole reply is
									// rejected.
									jsonObject.getJSONObject("withdrawals").getString("accountingTime");
									String orderid=jsonObject.getJSONObject("withdrawals").getString("cashOrder_number");
									String userName=jsonObject.getJSONObject("withdrawals").getString("user_name");
									Double commissionRatio=jsonObject.getJSONObject("withdrawals").getDouble("commissionRatio");
									// Values other than 0, 1 or 2 leave the status text, image and
									// colours as inflated.
									int status=jsonObject.getJSONObject("withdrawals").getInt("withdrawal_state");
									String time=jsonObject.getJSONObject("withdrawals").getString("applicationTime");
									String bankName=jsonObject.getJSONObject("withdrawals").getString("bank");
									Double cashAmount=jsonObject.getJSONObject("withdrawals").getDouble("cashAmount");
									//0申请中，1已提现，2拒绝提现
									if(status==0){
										tv_status.setText("申请中");
										iv_image.setBackgroundResource(R.drawable.i58);
										tv_finish.setText("处理中");
										tv_finish.setTextColor(Color.parseColor("#cccccc"));
									}else if(status==1){
										tv_status.setText("已提现");
										iv_image.setBackgroundResource(R.drawable.i59);
										tv_finish.setText("提现成功");
										tv_finish.setTextColor(Color.parseColor("#33b9f6"));
									}else if(status==2){
										tv_status.setText("已拒绝");
										tv_status.setTextColor(Color.RED);
										iv_image.setBackgroundResource(R.drawable.i60);
										tv_finish.setText("已拒绝");
										tv_finish.setTextColor(Color.RED);
										tv_reason.setVisibility(View.VISIBLE);
										tv_reason.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent;
												intent = new Intent(TxDetailActivity.this,RefuseReasonActivity.class);
												Bundle bundle=new Bundle();
												bundle.putString("text", text);
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});
									}
									 // The amount is shown as a Double with a minus sign, for
									 // example 100 becomes "-100.0".
									 tv_cashAmount.setText("-"+cashAmount);
									 tv_commissionRatio.setText("服务费："+commissionRatio+"元");
									 // Shows only the last four characters of the card number, for
									 // example "6222020012345678" gives "5678", next to the bank
									 // and user name.
									 String card_number=bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
									 tv_infor.setText(bankName+"("+card_number+")"+userName);
									 // Keeps the first 19 characters, the length of a "yyyy-MM-dd
									 // HH:mm:ss" timestamp, and drops anything after them.
									 String time2=time.substring(0,19);
									 tv_time.setText(time2);
									 tv_orderid.setText(orderid);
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
