/*
 * Turns each order map in a caller-owned list into a row of the dealhuozhu_item layout: order id,
 * user name, weight, volume, destination, time and a photo loaded through ImageLoader. The list is
 * read afresh on every getView, so adding maps and calling notifyDataSetChanged is enough to
 * update the rows. The keys it reads are the ones YiwanchengListHuozhu_Mgr writes.
 */
package com.example.yiwanc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huigaohz.R;
import com.example.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class YiwanchengHuozhuAdapter extends BaseAdapter{
	private Context context;					        //运行上下文  
    private List<Map<String, Object>> listitems;	    //订单信息集合  
    private LayoutInflater listConainer;		        //视图容器  
	private ImageLoader mImageLoader; 
	/**
	 * Holds the row being bound. It is reassigned on every getView call, so it is only meaningful
	 * within that call.
	 */
	ViewHolder vHolder = null;	
	class ViewHolder{ 
		public  ImageView iv_tx;
		public  TextView tv_order_id;
		public  TextView tv_name;
		public  TextView tv_zl;
		public  TextView tv_tj;
		public  TextView tv_address;
		public  TextView tv_time; 
	}	
	
		public YiwanchengHuozhuAdapter(Context context ,List<Map<String, Object>> listitems){  
			this.context =  context;               
		    this.listConainer = LayoutInflater.from(context);   
		    this.listitems = listitems;
		    mImageLoader = ImageLoader.getInstance(3,ImageLoader.Type.LIFO);
		} 
		
		
		
		
		@Override
		public int getCount() {
			return listitems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listitems.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so callers must rely on the position rather than the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout once and stores its child views in a ViewHolder tag. A
			// recycled row reuses that tag and skips the lookups.
			if (convertView == null) {  
				vHolder = new ViewHolder(); 
				convertView = listConainer.inflate(R.layout.dealhuozhu_item, null); 
				vHolder.iv_tx = (ImageView) convertView.findViewById(R.id.iv_tx);  
				vHolder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);  
				vHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);  
				vHolder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);  
				vHolder.tv_tj = (TextView) convertView.findViewById(R.id.tv_tj);  
				vHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);  
				vHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time); 
				convertView.setTag(vHolder); 
			}else {  
				vHolder = (ViewHolder) convertView.getTag(); 
				 }
			Map<String, Object> map = listitems.get(position);
			// Each key must be present, since calling toString on a missing key's null value
			// throws. Weight and volume are stored as Integers and print as plain numbers.
			vHolder.tv_order_id.setText(map.get("order_id").toString());
			vHolder.tv_name.setText(map.get("user_name").toString());
			vHolder.tv_zl.setText("重量："+map.get("order_weight").toString()+"kg");
			vHolder.tv_tj.setText("体积："+map.get("order_volume").toString()+"m³");
			vHolder.tv_address.setText(map.get("end").toString());
			vHolder.tv_time.setText(map.get("order_time").toString());
			
			if(map !=null){
				String  photopath	= map.get("photo").toString();
				if(photopath !=null){
					 String photo =	photopath.replace('\\', '/');
					 // Backslashes become forward slashes before the path goes to the loader along
					 // with the target image view.
					 mImageLoader.loadImage(photo,vHolder.iv_tx, true);
				}
				
				
			}
		
	
			return convertView;
		}
	
}
