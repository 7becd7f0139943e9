/*
 * Loads one order from the server and fills a detail screen with it. onCreate binds the views
 * through findUI first, then reads the order_id extra and passes it to getOrderDetailData. That
 * method builds a getOrderInformation URL and gives requestBase a callback, which parses the reply
 * and writes the fields into the bound TextViews, so findUI must run before any reply is handled.
 * The back button only finishes the activity.
 */
package tordario.cf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.huigaohz.R;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

/**
 * Shows the details of one order, looked up by the "order_id" extra.
 */
@SuppressLint("NewApi")
public class DDXQ extends Activity {
    /**
     * Assigned only by findUI and written only by the request callback; each view shows one field
     * of the order reply.
     */
    private TextView tv_startplace, tv_endplace, tv_goodsname, tv_name, tv_phone, tv_vehicle, tv_driver, tv_yunfei, tv_charge_fee, tv_price, tv_order_status;
    private ImageButton ib_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features are fixed once content has been
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ddxq);
        findUI();
        Intent intent = getIntent();
        // A missing extra gives null here, which String.valueOf later sends as the text null.
        String order_id = intent.getStringExtra("order_id");
        getOrderDetailData(order_id);
        ib_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void findUI() {
        tv_startplace = (TextView) findViewById(R.id.tv_startplace);
        tv_endplace = (TextView) findViewById(R.id.tv_endplace);
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_vehicle = (TextView) findViewById(R.id.tv_vehicle);
        tv_driver = (TextView) findViewById(R.id.tv_driver);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_charge_fee = (TextView) findViewById(R.id.tv_charge_fee);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
    }

    /**
     * Does nothing when HttpUtil reports no network access, so the views keep their layout text;
     * otherwise the reply is handled in the callback passed to requestBase.
     */
    public void getOrderDetailData(String order_id) {
        boolean ConnectionStatus = HttpUtil.getInstance().isNetWorkAccess(this);
        if (ConnectionStatus) {
            try {
                // URL-encoding keeps characters such as & or spaces in the id from breaking the
                // query string; UTF-8 is always supported, but the checked
                // UnsupportedEncodingException must still be caught.
                String params = "?order_id="
                        + URLEncoder.encode(String.valueOf(order_id),"UTF-8");
                String url = ConstantTools.getServer() + "/freight/app/order/getOrderInformation"
                        + params;
                RequestTask.getInstance().requestBase(url, null,
                        new IHandlerBack() {

                            @Override
                            public void iHandlerBack(String result) {
                                try {
                                    // Every value is read before any view is touched, so a missing
                                    // key or wrong type throws JSONException and leaves all views
                                    // unchanged rather than half filled.
                                    JSONObject object = new JSONObject(result);
                                    JSONObject order = object.getJSONObject("order");
                                    String start_place = order.getString("start_place");
                                    String end_place = order.getString("end_place");
                                    String goods_name = order.getString("goods_name");
                                    String goods_user_name = order.getString("goods_user_name");
                                    String telephone = order.getString("telephone");
                                    String plate_number = order.getString("plate_number");
                                    String driver_name = order.getString("driver_name");
                                    Double order_price = order.getDouble("order_price");
                                    Double information_fee = order.getDouble("information_fee");
                                    // The state name sits one level deeper, in a nested
                                    // order_state object.
                                    String order_state_name = order.getJSONObject("order_state").getString("order_state_name");

                                    tv_startplace.setText(start_place);
                                    tv_endplace.setText(end_place);
                                    tv_goodsname.setText(goods_name);
                                    tv_name.setText(goods_user_name);
                                    tv_phone.setText(telephone);
                                    tv_vehicle.setText(plate_number);
                                    tv_driver.setText(driver_name);
                                    // Concatenating a Double prints Java's default form, e.g. 120
                                    // becomes 120.0元 and 85.5 becomes 85.5元.
                                    tv_yunfei.setText(order_price+"元");
                                    tv_charge_fee.setText(information_fee+"元");
                                    // Same price as tv_yunfei but without the currency suffix,
                                    // e.g. 120.0.
                                    tv_price.setText(""+order_price);
                                    tv_order_status.setText(order_state_name);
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
