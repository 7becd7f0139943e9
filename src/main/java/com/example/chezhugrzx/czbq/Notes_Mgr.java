/*
 * Fetches one page of a user's notes from the server and appends its rows to a list shared with a
 * NotesAdapter. The constructor keeps the context, adapter and list that the caller also holds.
 * getNotesData builds a query string and sends it through RequestTask; in the callback each note
 * becomes a map that is added to that list before the adapter is notified. The response's total
 * record count goes into the static sum, which NotesTools reads to decide whether more pages
 * exist.
 */
package com.example.chezhugrzx.czbq;

import android.content.Context;

import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class Notes_Mgr {
   private Context context;
    private NotesAdapter notesAdapter;
    private List<Map<String, Object>> listitems;
    /**
     * Total from the latest response, shared by all instances; it stays 0 until the first response
     * arrives.
     */
    public static int sum;
    public Notes_Mgr(Context context, NotesAdapter notesAdapter, List<Map<String, Object>> listitems) {
        this.context = context;
        this.notesAdapter = notesAdapter;
        this.listitems = listitems;
    }
    //获取服务器列表数据
    public void getNotesData(String title,String user_id, int id, String content, int count, int pagenumber,final String keyWords,final PullToRefreshListView pullToRefreshListView) {
                // With no network access the method returns without requesting or notifying
                // anything.
                if (HttpUtil.getInstance().isNetWorkAccess(context)) {
                    try {
                        // title, user_id and keyWords are encoded twice, so "a b" becomes "a+b"
                        // and then "a%2Bb"; id and content always go as empty values, and count is
                        // the zero-based page index.
                        String purl = "?title=" + URLEncoder.encode(URLEncoder.encode(title, "UTF-8"), "UTF-8")+ "&user_id=" + URLEncoder.encode(URLEncoder.encode(user_id, "UTF-8"), "UTF-8")
                                + "&id=" + URLEncoder.encode("", "UTF-8")+ "&content=" + URLEncoder.encode("", "UTF-8")+ "&count=" + URLEncoder.encode(Integer.toString(count), "UTF-8")
                                + "&pagenumber=" + URLEncoder.encode(Integer.toString(pagenumber), "UTF-8")+ "&keyWords=" + URLEncoder.encode(URLEncoder.encode(keyWords, "UTF-8"), "UTF-8");
                        RequestTask.getInstance().requestBase(ConstantTools.getServer() + "/notes/app/Mynotes/getMynotes" + purl, null, new IHandlerBack() {
                            @Override
                            public void iHandlerBack(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // If records or Mynotes is missing, the JSONException is
                                    // printed and no rows are added.
                                    sum = jsonObject.getInt("records");
                                    JSONArray Mynotes = jsonObject.getJSONArray("Mynotes");
//	    					用集合去存储
                                    for (int i = 0; i < Mynotes.length(); i++) {
                                        String content = Mynotes.getJSONObject(i).getString("content");
                                        String creat_time = Mynotes.getJSONObject(i).getString("creat_time");
                                        String title = Mynotes.getJSONObject(i).getString("title");
                                        String user_id = Mynotes.getJSONObject(i).getString("user_id");
                                        int ids=Mynotes.getJSONObject(i).getInt("id");
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("content", content);
                                        map.put("creat_time", creat_time);
                                        map.put("title", title);
                                        map.put("user_id", user_id);
                                        map.put("ids", ids);
                                        listitems.add(map);
                                    }
                                    // Both calls in NotesTools pass null here, so this step is
                                    // skipped for them.
                                    if (pullToRefreshListView != null) {
                                        pullToRefreshListView.onRefreshComplete();
                                    }
                                    // The adapter holds the same list object, so the appended rows
                                    // appear once it is notified.
                                    notesAdapter.notifyDataSetChanged();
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
