/*
 * Shows the signed-in user's notes in a swipeable list and lets the user search, page through,
 * open, add and delete them. adapter() clears the list, resets the page counter and asks Notes_Mgr
 * for page 0; it runs from onStart and after every change to the search box. Pull-to-refresh asks
 * for the next page, appended to the same list, using the total that the previous response stored
 * in Notes_Mgr.sum. The swipe menu deletes a note on a background thread through DeleteNotesData,
 * and tapping a row or the add button opens another screen and finishes this one.
 */
package com.example.chezhugrzx.czbq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.huigaohz.R;
import com.example.util.IOUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotesTools extends Activity implements View.OnClickListener{
    private ImageButton ib_finish,ib_addnotes;
    private SwipeMenuListView lvw;
    private PullToRefreshScrollView slv;
    private EditText et_search;
    private NotesAdapter notesAdapter;
    private Notes_Mgr notes_Mgr;
    private List<Map<String, Object>> listitems;
    private SharedPreferences sharedPreferences;
    private String user_id;
    /**
     * Passed to getNotesData from adapter(); getNotesData leaves it out of the query, which always
     * sends id as empty.
     */
    private int id = 0;
    /**
     * count is the zero-based page last requested and pagenumber the page size; adapter() sets
     * count back to 0 and each allowed pull-up adds one.
     */
    private int count,pagenumber = 5;
    /**
     * title is sent with every list request; the shown code never reassigns this field or content,
     * and onItemClick uses locals of the same names.
     */
    private String title = "";
    private String content = "";
    /**
     * Search text, updated by the TextWatcher and sent to the server as keyWords.
     */
    private String keywords = "";
    /**
     * Server id of the note last tapped or swiped; DeleteNotesData reads this field when its
     * thread runs.
     */
    private int ids = 0;
    private LinearLayout outside;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
        setContentView(R.layout.czbq);
        // findUI must run before the listener setup below, which uses the views it assigns.
        findUI();//实例化组件
        ib_finish.setOnClickListener(this);//底部返回 图标
        ib_addnotes.setOnClickListener(this);//便签
        outside.setOnClickListener(this);//隐藏键盘
      //上拉刷新单独写在OnRefreshListener方法里
        slv.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
                // Notes_Mgr.sum is the total record count from the last list response; this local
                // count shadows the page field, hence NotesTools.this.count below.
                int count = Notes_Mgr.sum;//count为服务器总个数，
                System.out.println("count="+count);
                int pages;
                //pages为最大页数
                if (count % pagenumber == 0) {
                    pages = count / pagenumber;
                } else {
                    pages = count / pagenumber + 1;
                }
                System.out.println("pages=="+pages);
                 // With 3 pages, at current page 1 the test 2 < 3 passes and page 2 is fetched; at
                 // page 2 the test 3 < 3 fails and the toast shows.
                 if(	NotesTools.this.count + 1 < pages){//页码从0开始，最后一页为pages-1
                     NotesTools.this.count=NotesTools.this.count+1;
                     System.out.println("当前页=="+NotesTools.this.count);

                     // Rows are appended to the listitems that adapter() created, so the new page
                     // follows the existing rows; pages fills the id argument, which the query
                     // does not use.
                     notes_Mgr.getNotesData(title,user_id, pages, content, NotesTools.this.count, pagenumber, keywords, null);
                }else{
                    Toast.makeText(NotesTools.this,"已加载所有数据了",Toast.LENGTH_LONG).show();
                }
                // Called whether or not a page was requested, so the refresh indicator always
                // stops.
                slv.onRefreshComplete();
            }
        });

//        滑动菜单部分
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single 90dp item, so index 0 is the only case onMenuItemClick
                // handles.
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item width
                openItem.setWidth(dp2px(90));
                // add to menu
                openItem.setIcon(R.drawable.s1);
                menu.addMenuItem(openItem);


            }
        };
// set creator
        lvw.setMenuCreator(creator);
        lvw.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    //删除数据
                    //根据ids删除便签
                    case 0:
                        // position indexes listitems in display order; "ids" holds the Integer
                        // that Notes_Mgr boxed from the note's id.
                        Map<String, Object> map = listitems.get(position);
                        ids = (int) map.get("ids");
                        System.out.println("**ids*********"+ids);
                        // The HTTP call blocks, so it runs off the UI thread; on success
                        // DeleteNotesData starts a new NotesTools, which reloads the list.
                        new Thread() {//提交根据ids删除更新数据
                            public void run() {
                                DeleteNotesData();//提交根据ids删除更新数据

                            }
                        }.start();
                        // Shown as soon as the thread starts, before the server has answered.
                        Toast.makeText(getApplicationContext(), "删除", 1000).show();
                        break;
                }
                return false;
            }
        });
        //注册TextWatcher，用于监听EditText的改变
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//文本改变
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//文本改变之前
            }

            @Override
            public void afterTextChanged(Editable s) {//文本改变之后执行
                keywords = et_search.getText().toString();//获取搜索框输入的文本
                System.out.println("==================keywords================" + keywords);

                // Each edit reloads from page 0 with the new filter, because adapter() replaces
                // the old rows with an empty list.
                adapter();
            }
        });
//        点击listview监听事件 跳转到详情界面
        lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listview点击事件
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {//每条记录点击之后跳转
                // The row's fields and server id go to NotesDetail in a Bundle, and this activity
                // finishes after starting it.
                Intent intent = new Intent(NotesTools.this, NotesDetail.class);

                Map<String, Object> map = listitems
                        .get(position);
                String creat_time = map.get("creat_time").toString();
                String content = map.get("content").toString();
                String title = map.get("title").toString();
                ids = (int) map.get("ids");
                System.out.println("ids----NotesTools页面-------->"+ids);
                Bundle bundle = new Bundle();
                bundle.putString("content", content);
                bundle.putString("creat_time", creat_time);
                bundle.putString("title", title);
                bundle.putInt("id", ids);
                intent.putExtras(bundle);
                startActivity(intent);
                NotesTools.this.finish();
            }
        });

    }


    @Override
    protected void onStart() {
        // Runs on every return to the foreground, so the list is rebuilt from page 0 each time.
        super.onStart();
//        加载数据
        adapter();
    }


    //获取服务器列表数据，填充到null数据控件
    private void adapter() {
        // user_id comes from the "name" entry of the "itcast" preferences, or an empty string when
        // it is absent.
        sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
        user_id = sharedPreferences.getString("name", "");
        // A fresh list, adapter and manager are built on each call; Notes_Mgr appends into this
        // list and notifies this adapter, so all three must share it.
        listitems = new ArrayList<>();
        count = 0;//重新加载从第一页开始
        notesAdapter = new NotesAdapter(this, listitems);//NotesAdapter 实例化
        notes_Mgr = new Notes_Mgr(this, notesAdapter, listitems);//实例化 列表
        notes_Mgr.getNotesData(title,user_id, id, content, count, pagenumber, keywords, null);//获取服务器列表数据，填充到null数据控件
        lvw.setAdapter(notesAdapter);
    }

    //实例化组件findviewbyid
    public void findUI() {
        ib_finish = (ImageButton) findViewById(R.id.ib_finish);//返回
        ib_addnotes = (ImageButton) findViewById(R.id.ib_addnotes);//便签
        lvw = (SwipeMenuListView) findViewById(R.id.listView1);
        et_search = (EditText) findViewById(R.id.et_search);//搜索
        slv = (PullToRefreshScrollView) findViewById(R.id.scrollView1);
        outside = (LinearLayout) findViewById(R.id.outside);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outside://点击屏幕其他地方，隐藏输入法
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                break;
            case R.id.ib_finish://返回
                finish();
                break;
            case R.id.ib_addnotes://启动便签增加页面
                Intent intent = new Intent(this, AddNotes.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }
    /**
     * Converts dp to pixels for this screen's density; 90dp at density 2.0 gives 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    //提交根据id删除更新数据
    private void DeleteNotesData() {
        // Runs on the worker thread started from the swipe menu and blocks until the server
        // answers.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(ConstantTools.getServer() + "/notes/app/Mynotes/deleteMynotes");
            System.out.println(ConstantTools.getServer() + "/notes/app/Mynotes/deleteMynotes");
            // The request body is the JSON object {"id": ids}, sent UTF-8 encoded with an
            // application/json content type.
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("id", ids);

                System.out.println("ids----NotesTools页面-获取到的ids------->"+ids);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringEntity entity = null;
            try {
                entity = new StringEntity(jsonParam.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //        设置 HTTP 请求的其他属性头部信息。
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse response = httpclient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            System.out.println("statusCode==="+statusCode);
            // A status other than 200 ends the method with no message to the user.
            if (statusCode == 200) {
                HttpEntity httpEntity = response.getEntity();
//                获取URL返回的原始数据
                InputStream is = httpEntity.getContent();
//              输入流转换为字符串
                String result = IOUtil.isToStr(is);
                System.out.println("result----->" + result);
//            将返回的字符串转换成JSONObject
                JSONObject jsonObject = new JSONObject(result);
                // The server answers with code and msg; code 1 means the note was deleted, and msg
                // is toasted in both branches.
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                System.out.println("=========code==========="+code);
                System.out.println("=========msg==========="+msg);
                if (code == 1) {
                    // A Toast needs a Looper on this non-UI thread, so one is prepared before
                    // showing it.
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // Starting a new NotesTools and finishing this one reloads the list without
                    // the deleted row.
                    intent.setClass(this, NotesTools.class);
                    startActivity(intent);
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
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager closes this request's connections after success
            // or any caught exception.
            if (httpclient != null) {
//                关闭连接池
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
