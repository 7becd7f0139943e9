/*
 * Screen for adding a bank card: the user picks a bank from a spinner, types the card number and
 * taps next. The number must be non-empty and pass a Luhn check-digit test before a background
 * thread posts bank_name, bank_no and the stored user_id as JSON to the server. When the server
 * answers code 1 its message is toasted and Addaccount_next is started with the bank name and
 * number; other codes only toast the message. The bank_name and bank_no fields are written on the
 * UI thread in onClick and read afterwards by the worker thread.
 */
package tordario.cf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.example.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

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

public class Addaccount extends Activity implements OnClickListener{
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static Addaccount instance = null; 
	private LinearLayout outermost;
	private Button btn_next;
	private Spinner sp_bankname;
	private ImageButton ibt;
	private EditText edt_kh;
	private ArrayAdapter<String> adapter;
	SharedPreferences sharedPreferences;
	private String user_id;
	private String bank_name;
	private String bank_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addaccount);
		instance = this;
		findId();
		setClickListeners();
		sharedPreferences=getSharedPreferences("itcast", MODE_PRIVATE); 
		// The user id is the string saved under key name in the private preferences file itcast.
		user_id=sharedPreferences.getString("name", "");
		
		adapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.sp_main) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return super.getView(position, convertView, parent);
			}
			// the last entry is the hint and is hidden from the list
			@Override
			public int getCount() {
				// With 18 entries added this reports 17, so the drop-down shows indices 0 to 16
				// and the hint at index 17 never appears in it.
				return super.getCount() - 1;
			}
			};
			adapter.setDropDownViewResource(R.layout.spinner_layout1);
			
			adapter.add("中国银行");
			adapter.add("中国农业银行");
			adapter.add("中国建设银行");
			adapter.add("中国工商银行");
			adapter.add("招商银行");
			adapter.add("交通银行");
			adapter.add("上海浦东发展银行");
			adapter.add("中国光大银行");
			adapter.add("中信银行");
			adapter.add("平安银行");
			adapter.add("中国民生银行");
			adapter.add("广发银行");
			adapter.add("兴业银行");
			adapter.add("上海银行");
			adapter.add("北京银行");
			adapter.add("南京银行");
			adapter.add("常熟农商银行");
			// Must stay the last entry: getCount hides the final item, and the selection below
			// points at it.
			adapter.add("请选择银行卡类型");
			sp_bankname.setAdapter(adapter);
			// getCount returns 17 here, which is the index of the hint entry, so the spinner
			// starts out showing the hint rather than a bank.
			sp_bankname.setSelection(adapter.getCount());
	}
	private void findId(){
		outermost = (LinearLayout) findViewById(R.id.outermost); 
		btn_next = (Button) findViewById(R.id.btn_next);
		ibt=(ImageButton) findViewById(R.id.imageButton1);		
		edt_kh=(EditText) findViewById(R.id.edt_kh);	
		sp_bankname=(Spinner) findViewById(R.id.sp_bankname);
	}
	private void setClickListeners(){
		outermost.setOnClickListener(this);
		ibt.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;
		case R.id.outermost:
			// Tapping the outer layout hides the soft keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            break;
        case R.id.btn_next: 	
        	bank_name=sp_bankname.getSelectedItem().toString();
        	bank_no=edt_kh.getText().toString();
        	if(bank_no.length()!=0&&(bank_name!="请选择银行卡类型")){//bank_name不能为空 
        		// checkBankCard throws on an empty string, so it runs only after the length test
        		// above.
        		if(checkBankCard(bank_no)){//bank_no长度不能为0，且bank_no合法
            		// The network call runs off the UI thread, where Android does not allow
            		// network work.
            		new Thread() {
        				@Override
        				public void run() {
        					getAddCard();
        				}
        			}.start();
            	}else{
            		Toast.makeText(this, "请检查银行卡号或类型是否正确！", Toast.LENGTH_LONG).show();	
            	}
        	}else{
        		Toast.makeText(this, "请检查银行卡号是否正确！", Toast.LENGTH_LONG).show();
        	}
    	break;
		default:
			break;
		}		
	}
	//方法检查银行卡号合法
	public static boolean checkBankCard(String cardId){
		// Splits the number into the digits before the last and the last one, which must equal the
		// check digit computed from the rest. A one-character input leaves an empty prefix and
		// returns false.
		char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
		
		if (bit == 'N') {
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;
		}

		/**
		 * Computes the Luhn check digit: walking from the rightmost digit, every other digit
		 * starting with that first one is doubled and its two digits added, and the check digit is
		 * what brings the sum up to a multiple of ten. For 7992739871 the sum is 67, so the check
		 * digit is 3 and 79927398713 passes. Returns N for null, blank or any non-digit input.
		 */
		private static char getBankCardCheckCode(String nonCheckCodeCardId) {
		
		if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			// 如果传的不是数据返回N
			return 'N';
		}
		
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
				int k = chs[i] - '0';
			
				if (j % 2 == 0) {
				k *= 2;
				// Adds the digits of the doubled value: 8 doubles to 16, giving 1 + 6 = 7.
				k = k / 10 + k % 10;
				}
				luhmSum += k;
			}
			// A sum already divisible by ten gives 0 rather than the character for 10.
			return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
		}
	
	
	//添加银行卡
	private void getAddCard(){
		HttpClient httpclient = new DefaultHttpClient();
		String path =ConstantTools.getServer() + "/freight/app/myfinance/addMyBank";
		try{
			HttpPost httpPost = new HttpPost(path);  
			 
		    JSONObject jsonParam = new JSONObject();  
		    try {  
		        jsonParam.put("bank_name", bank_name);  
		        jsonParam.put("bank_no", bank_no);  
		        jsonParam.put("user_id",user_id);  
		    } catch (JSONException e) {
		        e.printStackTrace();  
		    }  
		    StringEntity entity = null;  
		    try {  
		    	entity = new StringEntity(jsonParam.toString(),"utf-8");
		    } catch (UnsupportedEncodingException e) {
		        e.printStackTrace();  
		    }  
		    entity.setContentEncoding("UTF-8");  
		    entity.setContentType("application/json");  
		    httpPost.setEntity(entity);  
		    HttpResponse response = httpclient.execute(httpPost);  
			int statusCode = response.getStatusLine().getStatusCode();
			// Only HTTP 200 is read; any other status shows nothing to the user.
			if (statusCode == 200) {
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				String result = IOUtil.isToStr(is);
				JSONObject jsonObject = new JSONObject(result);
				int code=jsonObject.getInt("code");
				String msg=jsonObject.getString("msg");
				
				if(code==1){
					// This worker thread has no Looper of its own, and Toast needs one on the
					// calling thread, hence prepare before showing it.
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();	
					// The intent carries the bank name and number the user entered on to the next
					// screen.
					Intent intent=new Intent(this,Addaccount_next.class);
					intent.putExtra("bank_name", bank_name);
					intent.putExtra("bank_no", bank_no);
					startActivity(intent);
				}else{
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();	
					Looper.myLooper().quit();
					Looper.loop();
				}
				Looper.myLooper().quit();//先结束消息队列，loop()随即返回，线程才能结束并关闭连接
				Looper.loop();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			// Runs on every path, including failures that were only printed, so the client's
			// connections are always shut down.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
	}
}
