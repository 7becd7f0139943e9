/*
 * Screen for writing a new note. The save handler checks the title and content on the UI thread
 * and copies them into the title and content fields. A background thread then posts them as JSON,
 * with the stored user id, and reads back a code and a message. The thread reads those fields, so
 * the copy must happen before the thread starts. The server message is always shown as a toast; on
 * code 1 the note list is reopened and this screen closes.
 */
package com.example.chezhugrzx.czbq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.example.util.ConstantTools;
import com.example.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增便签
 */
public class AddNotes extends Activity implements View.OnClickListener {
    private ImageButton ib_back;
    private EditText et_title, et_content;
    private Button btn_save;
    /**
     * These hold the inputs as they were when save was tapped; the worker thread reads them
     * instead of the EditTexts.
     */
    private String title, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addnotes);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_save = (Button) findViewById(R.id.btn_save);
        ib_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back://返回便签列表（便签列表打开本页时已关闭）
                startActivity(new Intent(this, NotesTools.class));
                finish();
                break;
            case R.id.btn_save://保存
                title = et_title.getText().toString();
                content = et_content.getText().toString();
                // Only exactly empty text is rejected; the text is not trimmed, so a title of
                // spaces passes.
                if (title.equals("")) {
                    Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (content.equals("")) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The network call runs off the UI thread, and AddNotesData reads the title
                    // and content set just above.
                    new Thread() {
                        public void run() {
                            AddNotesData();
                        }
                    }.start();
                }
                break;
            default:
                break;
        }
    }

    //提交新增便签
    private void AddNotesData() {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // The endpoint is the configured server root plus a fixed path.
            HttpPost httpPost = new HttpPost(ConstantTools.getServer() + "/notes/app/Mynotes/addMynotes");
            JSONObject jsonParam = new JSONObject();
            try {
                SharedPreferences sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
                // The user id comes from the name key that the login screen writes; with no stored
                // login it is sent as an empty string.
                jsonParam.put("user_id", sharedPreferences.getString("name", ""));
                jsonParam.put("title", title);
                jsonParam.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text is encoded as UTF-8, so non-ASCII titles and content keep their
            // characters in the request body.
            StringEntity entity = new StringEntity(jsonParam.toString(), "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse response = httpclient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            System.out.println("statusCode===" + statusCode);
            // Any status other than 200 ends without a toast, and the screen stays open.
            if (statusCode == 200) {
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                String result = IOUtil.isToStr(is);
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // A Toast needs a Looper on the calling thread, so this worker prepares its own
                // before showing one.
                Looper.prepare();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                if (code == 1) {
                    Intent intent = new Intent();
                    // this is the activity here, because AddNotesData is a method of the activity
                    // and the anonymous Thread only calls it.
                    intent.setClass(this, NotesTools.class);
                    startActivity(intent);
                    finish();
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
        } finally {
            // The connection manager is shut down on every path, including after parse and I/O
            // exceptions.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
