/*
 * Lets the user withdraw part of their balance to a bank card. onCreate shows the balance from
 * MyCaifuHZ.balance, reads the login id, phone and stored password from the "itcast" preferences,
 * and wires the amount watcher, back button and card chooser. onStart requests the card list each
 * time the screen becomes visible. The reply either switches to an add-card prompt or shows the
 * first card and installs the submit handler. Submitting fixes the card and amount in fields, then
 * getTXData on a worker thread builds the nested JSON, encrypts it with Des3 and posts it as the
 * only value of the request body.
 */
package tordario.cf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.grzx.AESUtils;
import com.example.huigaohz.R;
import com.example.util.ConstantTools;
import com.example.util.Des3;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.IOUtil;
import com.example.util.RequestTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//提现
@SuppressLint("NewApi")
public class TX extends Activity{

	// 余额
	public static TextView tv_yue;

	// 银行卡信息和添加银行卡
	public static TextView tv_bankname;

	public static TextView tv_card_number;

	public static ImageView iv_bank_logo;

	private ImageButton backButton;

	private LinearLayout lay_choose_bank;

	private LinearLayout lay_card_null;

	private EditText et_money;

	private Button btn_ensure;

	private String user_id;

	private String password;

	private String devices_type;

	// 判断选择的银行卡 0为系统分配的 1为我的银行卡列表
	public static int cardSource = 0;

    /**
     * Opened in onCreate from the private "itcast" file; only read here, for the login name, phone
     * and stored password.
     */
    SharedPreferences sharedPreferences;

	// 获取系统分配的银行卡
	private String bank_name1;

	/**
	 * Name and number of the first card in the getMyBank reply; submitted unless
	 * MyZhangHao.myaccount is 1.
	 */
	private String bank_no1;

	// 提交的银行卡信息
	private String bank;

	/**
	 * Copied into bank and bank_no on the main thread at click time, just before the worker thread
	 * starts, so getTXData reads values fixed at that moment.
	 */
	private String bank_no;

	/**
	 * Sent with the password in the "user" object of the withdrawal payload.
	 */
	private String mobile;

	// 提现金额
	private Double systemBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tx);
		// Every view field is null until findUI runs, so it must come before the balance text and
		// the listeners below.
		findUI();

		// 获取账户余额
		tv_yue.setText("¥" + MyCaifuHZ.balance);

        // session 储存
        sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
        // Missing keys default to the empty string, so a user with no saved login sends "user_id="
        // with an empty value to getMyBank.
        user_id = sharedPreferences.getString("name", "");

        mobile = sharedPreferences.getString("phone", "");

        password = sharedPreferences.getString("mima", "");
        // Fixed platform tag, sent as devices_type inside the WithdrawalsRecords object.
        devices_type = "android";

        // 为文本框添加监听器,判断提现金额
        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Requires at least one digit anywhere, so empty text or a lone "." keeps the
                // inactive style; for example "0.5" passes and then 0.5 > 0 picks the active
                // background.
                if (et_money.getText().toString().matches(".*\\d.*")) {// 只有小数点时还不是金额
                    // "0" or "0.00" parse to 0.0 and fall to the inactive style, the same as text
                    // with no digits.
                    if (Double.valueOf(et_money.getText().toString()) > 0) {
                        btn_ensure.setBackgroundResource(R.drawable.btncx);
                    } else {
                        btn_ensure.setBackgroundResource(R.drawable.btnyj2);
                    }
                } else {
                    btn_ensure.setBackgroundResource(R.drawable.btnyj2);
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lay_choose_bank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;
                // Setting cardSource to 1 makes the next onStart reply skip overwriting the bank
                // name, number and logo. Nothing in this class sets it back to 0, so later reloads
                // keep whatever card labels are on screen.
                cardSource = 1;
                intent = new Intent(TX.this, MyZhangHao.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Called here rather than in onCreate so the card list and submit handler are rebuilt each
        // time the user comes back from MyZhangHao or another screen.
        getMyBankListData(user_id);

    }

    /**
     * 初始化控件
     */
    private void findUI() {
        // The static views are replaced here too, so any outside reader of TX.tv_yue and the
        // others sees this instance's views after onCreate.
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        backButton = (ImageButton) findViewById(R.id.imageButton1);
        lay_choose_bank = (LinearLayout) findViewById(R.id.lay_choose_bank);
        lay_card_null = (LinearLayout) findViewById(R.id.lay_card_null);
        et_money = (EditText) findViewById(R.id.et_money);
        btn_ensure = (Button) findViewById(R.id.btn_ensure);

    }

    /**
     * 读取当前账户银行卡列表信息
     *
     * @param user_id
     */
    public void getMyBankListData(String user_id) {
        // 判断是否有网络
        if (HttpUtil.getInstance().isNetWorkAccess(TX.this)) {
            // 读取网络数据
            String param = null;
            // Without network access nothing happens: the layout stays as inflated and btn_ensure
            // keeps no click listener.
            try {
                // String.valueOf turns a null id into the text "null" instead of throwing. The
                // UTF-8 charset is always supported, so the catch below is not reached in
                // practice.
                param = "?user_id=" + URLEncoder.encode(String.valueOf(user_id), "UTF-8");
                // 异步请求数据，依次添加参数：网址， 网络请求参数，返回请求结果的回调
                RequestTask.getInstance().requestBase(
                        ConstantTools.getServer() + "/service/app/myfinance/getMyBank" + param, null, new IHandlerBack() {
                            @Override
                            public void iHandlerBack(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);

                                    // A reply without a "bank" array throws JSONException, which
                                    // is only logged, leaving the screen unchanged.
                                    JSONArray jsonArray = jsonObject.getJSONArray("bank");

                                    // With no cards, the chooser is hidden and the button becomes
                                    // an add-card link. finish closes this screen so that going
                                    // back from Addaccount does not return here.
                                    if (jsonArray.length() == 0) {
                                        lay_card_null.setVisibility(View.VISIBLE);
                                        lay_choose_bank.setVisibility(View.GONE);
                                        btn_ensure.setText("立即添加银行卡");
                                        btn_ensure.setBackgroundResource(R.drawable.btncx);
                                        btn_ensure.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // 跳转到添加银行卡页面
                                                Intent intent;
                                                intent = new Intent(TX.this, Addaccount.class);
                                                startActivity(intent);

                                                finish();
                                            }
                                        });

                                    } else {

                                        // Only the first entry of the array is used, whatever its
                                        // length.
                                        bank_name1 = jsonArray.getJSONObject(0).getString("bank_name");
                                        bank_no1 = jsonArray.getJSONObject(0).getString("bank_no");

                                        // 0 means the screen still shows the server's first card.
                                        // 1 means the user has visited MyZhangHao, so the labels
                                        // set there or earlier are left alone.
                                        if (cardSource == 0) {

                                            // Keeps the last four characters, for example
                                            // "6222020012345678" gives "5678".
                                            String bank_no_last = bank_no1.substring(
                                                    bank_no1.length() - 4, bank_no1.length());
                                            tv_bankname.setText(bank_name1);
                                            tv_card_number.setText("尾号为" + bank_no_last + "的银行卡");
                                            // Each known bank name picks its logo drawable. A name
                                            // not in this chain leaves iv_bank_logo with its
                                            // current background.
                                            if (bank_name1.equals("中国银行")) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q02);

                                            } else if ("中国农业银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q01);
                                            } else if ("中国建设银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q17);
                                            } else if ("中国工商银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q16);
                                            } else if ("招商银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q03);
                                            } else if ("交通银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q04);
                                            } else if ("上海浦东发展银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q05);
                                            } else if ("中国光大银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q06);
                                            } else if ("中信银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q07);
                                            } else if ("平安银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q08);
                                            } else if ("中国民生银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q09);
                                            } else if ("广发银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q10);
                                            } else if ("兴业银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q11);
                                            } else if ("上海银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q12);
                                            } else if ("北京银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q13);
                                            } else if ("南京银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q14);
                                            } else if ("常熟农商银行".equals(bank_name1)) {
                                                iv_bank_logo.setBackgroundResource(R.drawable.q15);
                                            }
                                        }

                                        // Installed again on every reply, replacing the previous
                                        // listener, so only the latest card data is captured.
                                        btn_ensure.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {


                                                // Same digit-and-positive check as the text watcher,
                                                // but a failing amount also shows a toast here and
                                                // stops the submission.
                                                if ((et_money.getText().toString()).matches(".*\\d.*")) {
                                                    if (Double.valueOf(et_money.getText().toString()) > 0) {
                                                        // A value of 1 selects the card last chosen in
                                                        // MyZhangHao's list; any other value falls back to
                                                        // the first card from getMyBank.
                                                        if (MyZhangHao.myaccount == 1) {
                                                            // 提交的银行卡信息
                                                            bank = MyZhangHao.bank_name;

                                                            bank_no = MyZhangHao.bank_no;
                                                        } else {
                                                            bank = bank_name1;

                                                            bank_no = bank_no1;
                                                        }

                                                        btn_ensure.setBackgroundResource(R.drawable.btncx);
                                                        // Parsed again at click time, for example "12.50"
                                                        // becomes 12.5, and stored for the worker thread to
                                                        // read.
                                                        systemBalance = Double.valueOf(et_money.getText().toString());

                                                        // getTXData makes a blocking HTTP call, and Android
                                                        // throws NetworkOnMainThreadException for network
                                                        // use on the main thread.
                                                        new Thread() {
                                                            public void run() {
                                                                getTXData();

                                                            }
                                                        }.start();

                                                    } else {
                                                        btn_ensure
                                                                .setBackgroundResource(R.drawable.btnyj2);
                                                        Toast.makeText(getApplicationContext(),
                                                                "提现金额不能为空或者0", Toast.LENGTH_LONG)
                                                                .show();

                                                    }
                                                } else {
                                                    btn_ensure.setBackgroundResource(R.drawable.btnyj2);
                                                    Toast.makeText(getApplicationContext(),
                                                            "提现金额不能为空或者0", Toast.LENGTH_LONG)
                                                            .show();

                                                }

                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

    }

    private void getTXData() {
        // Runs on the worker thread started by the submit button. It reads user_id, mobile,
        // password, systemBalance, bank, bank_no and devices_type, all set on the main thread
        // before the thread starts.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(ConstantTools.getServer() + "/service/app/myfinance/withdrawsCash");
            System.out.println("提现接口" + ConstantTools.getServer() + "/service/app/myfinance/withdrawsCash");
            // jsonParam holds the plain payload, and jsonParam1 is the envelope that actually gets
            // posted.
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParam1 = new JSONObject();
            try {
                // 封装数据
                //new User
                JSONObject user = new JSONObject();
                // The payload takes the shape
                // {"user":{user_id,mobile,password,systemBalance},"WithdrawalsRecords":{bank,debitCard_number,devices_type}}.
                user.put("user_id", user_id);
                user.put("mobile", mobile);
                user.put("password", password);
                user.put("systemBalance", systemBalance);
                jsonParam.put("user", user);
                //new WithdrawalsRecords
                JSONObject WithdrawalsRecords = new JSONObject();
                WithdrawalsRecords.put("bank", bank);
                WithdrawalsRecords.put("debitCard_number", bank_no);
                WithdrawalsRecords.put("devices_type", devices_type);

                jsonParam.put("WithdrawalsRecords", WithdrawalsRecords);

                //加密
                String encryJsonObj = Des3.DES3encode(String.valueOf(jsonParam), ConstantTools.getWithdrawsCashkey());

                System.out.println("---------------encryJsonObj-----------"+encryJsonObj);
                // The envelope's single key is "encrypValue"; the body sent is
                // {"encrypValue":"<ciphertext>"}.
                jsonParam1.put("encrypValue", encryJsonObj);


            } catch (JSONException e) {
                // If building or encrypting fails, jsonParam1 stays empty and "{}" is still posted
                // below.
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            StringEntity entity = null;
            try {
                // The body is encoded as UTF-8, matching the content encoding set on the entity
                // next.
                entity = new StringEntity(jsonParam1.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            // Blocks this worker thread until the server answers or an IOException is thrown.
            HttpResponse response = httpclient.execute(httpPost);

            int code = response.getStatusLine().getStatusCode();
            // Any status other than 200 skips the result handling, so the user gets no message.
            if (code == 200) {
                HttpEntity httpEntity = response.getEntity();
                // 直接获取返回值
                InputStream is = httpEntity.getContent();
                String result = IOUtil.isToStr(is);
                System.out.println("result@@@@" + result);
                JSONObject jsonObject = new JSONObject(result);
                // A reply missing "code" or "msg" throws JSONException, which is caught at the end
                // of the method.
                int resultCode = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                System.out.println("=========code===========" + resultCode);
                System.out.println("=========msg===========" + msg);
                // A result code of 1 shows the server message and closes the screen; any other
                // code only shows the message and keeps the form open.
                if (resultCode == 1) {
                    // Toast needs a Looper on the calling thread, and this worker thread has none
                    // until prepare is called.
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    finish();
                } else {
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
        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            if (httpclient != null) {
                // Runs in finally, so the client's connections are released whether the request
                // succeeded, failed or threw.
                httpclient.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * Wraps a payload as {"encryJsonObj": ciphertext}, using AESUtils with the same key as
     * getTXData. If encryption throws, the exception is only logged and an empty object is
     * returned.
     */
    public JSONObject getJson(JSONObject jsonParam) {

        JSONObject jsonParam1 = new JSONObject();
        try {
            //加密
            String encryJsonObj = AESUtils.encrypt(String.valueOf(jsonParam), ConstantTools.getWithdrawsCashkey());
            jsonParam1.put("encryJsonObj", encryJsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return jsonParam1;
    }

}
