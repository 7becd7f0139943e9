/*
 * Fragment listing a user's recharge records in a pull-to-refresh list, six per page. It reads the
 * user id from preferences, creates the shared list, adapter and CzRecordMgr, requests page 0 and
 * attaches the adapter. Each pull requests the next page if the total in czRecordMgr.sum says one
 * remains, or shows a toast when all pages are loaded.
 */
package tordario.cf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cz_RecordFragment extends Fragment {
	private PullToRefreshListView lv_cz_record;
	SharedPreferences sharedPreferences;
	private String user_id;
	private  CzRecordMgr czRecordMgr;
	/**
	 * Index of the last page requested, starting at 0.
	 */
	private int count=0;
	/**
	 * Records per page, sent to the server and used in the page count.
	 */
	private int pagenumber=6;
	private CzRecordAdapter czRecordAdapter;	
	private List<Map<String, Object>> listitems;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		 View view= inflater.inflate(R.layout.fragment_cz_record,null);
		initView(view);
		sharedPreferences=getActivity().getSharedPreferences("itcast", Context.MODE_PRIVATE); 
		user_id=sharedPreferences.getString("name", "");
		
		listitems = new ArrayList<Map<String, Object>>();
		czRecordAdapter=new CzRecordAdapter(listitems,getActivity());
		// The adapter and the manager share one list, so records the manager appends show up
		// through this adapter.
		czRecordMgr=new CzRecordMgr(getActivity(),czRecordAdapter,listitems);
		//把user_id,count,pagenumber传出去
		czRecordMgr.getCzRecordData(user_id, count, pagenumber, null);
		//把加载到的数据给lv_cz_record
		lv_cz_record.setAdapter(czRecordAdapter);
		
	    lv_cz_record.setOnRefreshListener(new OnRefreshListener<ListView>() {
	 	   //下拉刷新
	 	    @Override
	 	    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	 	    	int pageall;
	            int sum = czRecordMgr.sum;
	            // pageall is sum divided by pagenumber, rounded up: 14 records give 14/6 = 2
	            // remainder 2, so 3 pages; 12 records give exactly 2. Before the first response
	            // sum is 0, so pageall is 0 and a pull only shows the toast.
	            if(sum%pagenumber==0){
	            	pageall=sum/pagenumber;
	            }else{
	            	pageall=sum/pagenumber+1;
	            }
	            if(count+1<pageall){// count从0开始，最后一页为pageall-1
 	              count++;
 	              czRecordMgr.getCzRecordData(user_id, count, pagenumber, null);
	            }else{
	            	Toast.makeText(getActivity(), "已加载所有数据了", Toast.LENGTH_LONG).show();
	            }
	 	    	// null is passed for the list view, so CzRecordMgr never finishes the gesture; it
	 	    	// is finished here as soon as the request is issued or refused.
	 	    	lv_cz_record.onRefreshComplete();
	         }
	    });
		return view;
	}
	private void initView(View view) {
		lv_cz_record= (PullToRefreshListView) view.findViewById(R.id.lv_cz_record);
	}

}
