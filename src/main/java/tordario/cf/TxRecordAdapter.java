/*
 * Turns each withdrawal-record map in the shared list into a row showing the amount, the
 * application time, the bank with the card's last four characters and a state label. Tapping the
 * row's detail layout starts TxDetailActivity with that record's cashOrder_number. TxRecordMgr
 * appends maps to the same list instance and then calls notifyDataSetChanged, so rows appear
 * without the adapter copying anything.
 */
package tordario.cf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huigaohz.R;

import java.util.List;
import java.util.Map;

/**
 * 提现记录的适配器
 */
public class TxRecordAdapter extends BaseAdapter {

	private List<Map<String, Object>> listitems;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public TxRecordAdapter(List<Map<String, Object>> listitems, Context context) {
		super();
		this.listitems = listitems;
		this.context = context;
		// from is static, so this call resolves on LayoutInflater itself and does not read the
		// still-null field.
		inflater = inflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tx_record, null);
			holder = new ViewHolder();
			holder.tv_txmoney = (TextView) convertView.findViewById(R.id.tv_tx_money);
			holder.tv_txtime = (TextView) convertView.findViewById(R.id.tv_tx_time);
			holder.tv_tx_type = (TextView) convertView.findViewById(R.id.tv_tx_type);
			holder.tv_tx_status = (TextView) convertView.findViewById(R.id.tv_tx_status);
			holder.lay_detail = (LinearLayout) convertView.findViewById(R.id.lay_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> listdata = listitems.get(position);
		holder.tv_txmoney.setText("提现金额：" + "¥" + listdata.get("cashAmount"));
		// Keeps the first 19 characters; a time string shorter than 19 characters throws
		// StringIndexOutOfBoundsException.
		String timeYMD = listdata.get("applicationTime").toString().substring(0, 19);
		holder.tv_txtime.setText("提现时间：" + timeYMD);
		String card_number = listdata.get("debitCard_number").toString();
		// Keeps the last four characters, e.g. a 16-character number yields characters 12 to 15;
		// fewer than four characters throws.
		card_number = card_number.substring(card_number.length() - 4, card_number.length());
		holder.tv_tx_type.setText("提现方式：" + listdata.get("bank") + "(" + card_number + ")");
		// TxRecordMgr stores this value as a boxed int, so the cast holds; a state other than 0, 1
		// or 2 sets no status text here.
		int withdrawal_state = (Integer) listdata.get("withdrawal_state");
		if (withdrawal_state == 0) {
			holder.tv_tx_status.setText("提现状态：" + "申请中");
		} else if (withdrawal_state == 1) {
			holder.tv_tx_status.setText("提现状态：" + "已提现");
		} else if (withdrawal_state == 2) {
			holder.tv_tx_status.setText("提现状态：" + "已拒绝");
		}
		// A new listener is attached on every bind, so a recycled row opens the record at the
		// position it now shows.
		holder.lay_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read when the click happens, from whatever map sits at this position in the list
				// at that moment.
				String cashOrder_number = listitems.get(position).get("cashOrder_number").toString();
				Intent intent = new Intent(context,TxDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cashOrder_number", cashOrder_number);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder {
		// 提现金额
		public TextView tv_txmoney;
		// 提现时间
		public TextView tv_txtime;
		// 提现方式
		public TextView tv_tx_type;
		// 提现状态
		public TextView tv_tx_status;
		public TextView tv_date;
		// 提现记录条目中的详情布局
		public LinearLayout lay_detail;

	}
}
