/*
 * Binds a list of order maps to rows showing the goods name, transport money, information fee and
 * a payment status label. Rows are recycled through a ListItemView holder kept in each row's tag,
 * so child views are looked up only when itemmycaifu is first inflated. The status text is derived
 * from order_state_id alone.
 */
package tordario.cf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.huigaohz.R;

import java.util.List;
import java.util.Map;

public class AdapterMyFinance extends BaseAdapter {
	private LayoutInflater listConainer;
	private Context context;
	private List<Map<String, Object>> listitems;
	public final class ListItemView {
		public TextView tv_orderinfo;
		public TextView tv_yunfei;
		public TextView tv_chargefee;
		public TextView tv_status;
	}
	public AdapterMyFinance(Context context,
			List<Map<String, Object>> listitems) {
		this.context = context;
		this.listConainer = LayoutInflater.from(context);
		this.listitems = listitems;
	}
	@Override
	public int getCount() {
		return this.listitems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ListItemView liv = null;
		// A fresh row is inflated and its four views cached in the tag; a reused row gets them
		// back from the tag.
		if(convertView==null){
			liv=new ListItemView();
			convertView=this.listConainer.inflate(R.layout.itemmycaifu, null);
			liv.tv_orderinfo=(TextView)convertView.findViewById(R.id.tv_orderinfo);
			liv.tv_yunfei=(TextView)convertView.findViewById(R.id.tv_yunfei);
			liv.tv_chargefee=(TextView)convertView.findViewById(R.id.tv_chargefee);
			liv.tv_status=(TextView)convertView.findViewById(R.id.tv_status);
			convertView.setTag(liv);
		}else{
			liv=(ListItemView)convertView.getTag();
		}
		Map<String, Object> map = this.listitems.get(position);
		// These three entries must be present and non-null, as toString is called on each.
		liv.tv_orderinfo.setText(map.get("goods_name").toString());
		liv.tv_yunfei.setText(map.get("transport_money").toString());
		liv.tv_chargefee.setText(map.get("information_fee").toString());
		// The unboxing cast needs an Integer in the map; any other type throws ClassCastException.
		// Values below 3, for example 2, give the unpaid label, exactly 9 gives the completed
		// label, and every other value, such as 3 or 10, gives the paid label.
		int order_state_id=(Integer)map.get("order_state_id");
		if(order_state_id<3){
			liv.tv_status.setText("未支付");	
		}else if(order_state_id==9){
			liv.tv_status.setText("已完成");
		}else{
			liv.tv_status.setText("已支付");
		}
		return convertView;
	}

}
