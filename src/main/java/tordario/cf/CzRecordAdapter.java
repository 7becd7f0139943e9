/*
 * Binds a list of recharge record maps to rows showing amount, time and method. The list is held
 * by reference, so changes the caller makes show up once the adapter is notified.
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

/**
 * 充值记录的适配器
 */
public class CzRecordAdapter extends BaseAdapter {

	private List<Map<String, Object>> listitems;
	private Context context;
	private LayoutInflater inflater;

	public CzRecordAdapter(List<Map<String, Object>> listitems, Context context) {
		super();
		this.listitems = listitems;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listitems.size();
	}

	@Override
	public Object getItem(int position) {
		return listitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated once and then reused; the ViewHolder kept in its tag saves the
		// three findViewById lookups on every recycled row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.czrecordadapter, null);
			holder = new ViewHolder();
			holder.tv_cz_money = (TextView) convertView.findViewById(R.id.tv_cz_money);
			holder.tv_cz_time = (TextView) convertView.findViewById(R.id.tv_cz_time);
			holder.tv_cz_type = (TextView) convertView.findViewById(R.id.tv_cz_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Values are joined as objects, so an amount of 100 shows as 充值金额：¥100 and a missing key
		// shows null.
		Map<String, Object> listdata = listitems.get(position);
		holder.tv_cz_money.setText("充值金额：" + "¥" + listdata.get("recharge_amount"));
		holder.tv_cz_time.setText("充值时间：" + listdata.get("recharge_time"));
		holder.tv_cz_type.setText("充值方式：" + listdata.get("recharge_type_name"));
		return convertView;
	}

	/**
	 * Holds one row's three TextViews so a recycled row can be refilled without looking them up
	 * again.
	 */
	class ViewHolder {
		// 充值金额
		public TextView tv_cz_money;
		// 充值时间
		public TextView tv_cz_time;
		// 充值方式
		public TextView tv_cz_type;
	}
}
