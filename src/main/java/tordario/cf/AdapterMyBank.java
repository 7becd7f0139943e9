/*
 * Binds a list of bank-card maps to rows of a list view, one row per map. getView reuses a
 * recycled row when the list hands one back, finding its three child views only once and keeping
 * them in a ListItemView stored as the row's tag. Each row shows the bank name, the last four
 * characters of the card number inside a fixed phrase, and a logo chosen by exact match on the
 * bank name. The constructor keeps the caller's list reference, so later changes to that list show
 * after notifyDataSetChanged.
 */
package tordario.cf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huigaohz.R;

import java.util.List;
import java.util.Map;

public class AdapterMyBank extends BaseAdapter {
	private LayoutInflater listConainer;
	private Context context;
	private List<Map<String, Object>> listitems;
	/**
	 * Holder for a row's child views, attached as the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	public final class ListItemView {
		public TextView tv_bankname;
		public TextView tv_card_number;
		public ImageView iv_bank_logo;
	}
	public AdapterMyBank(Context context,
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
		// Every row reports id 0; ids are not derived from the data.
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ListItemView liv = null;
		// A null convertView means there is no row to recycle, so itemmyyh is inflated and its
		// views cached; otherwise the tag set on first inflation already holds them.
		if(convertView==null){
			liv=new ListItemView();
			convertView=this.listConainer.inflate(R.layout.itemmyyh, null);
			liv.tv_bankname=(TextView)convertView.findViewById(R.id.tv_bankname);
			liv.tv_card_number=(TextView)convertView.findViewById(R.id.tv_card_number);
			liv.iv_bank_logo=(ImageView)convertView.findViewById(R.id.iv_bank_logo);
			convertView.setTag(liv);
		}else{
			liv=(ListItemView)convertView.getTag();
		}

		// Each map needs non-null bank_name and bank_no entries, since toString is called on both.
		Map<String, Object> map = this.listitems.get(position);
		String bank_name=map.get("bank_name").toString();
		String bank_no=map.get("bank_no").toString();
		// Keeps the last four characters, so bank_no must be at least four long; for example
		// 6222021234 gives 1234.
		String bank_no_last=bank_no.substring(bank_no.length()-4,bank_no.length());
		liv.tv_bankname.setText(bank_name);
		liv.tv_card_number.setText("尾号为"+bank_no_last+"的银行卡");

		// Names are compared exactly, so another spelling or extra spaces match no branch and
		// leave the logo background as it was, which on a recycled row is the image from the
		// position it showed before.
		if(bank_name.equals("中国银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q02);
		}else if(bank_name.equals("中国农业银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q01);
		}else if(bank_name.equals("中国建设银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q17);
		}else if(bank_name.equals("中国工商银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q16);
		}else if(bank_name.equals("招商银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q03);
		}else if(bank_name.equals("交通银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q04);
		}else if(bank_name.equals("上海浦东发展银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q05);
		}else if(bank_name.equals("中国光大银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q06);
		}else if(bank_name.equals("中信银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q07);
		}else if(bank_name.equals("平安银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q08);
		}else if(bank_name.equals("中国民生银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q09);
		}else if(bank_name.equals("广发银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q10);
		}else if(bank_name.equals("兴业银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q11);
		}else if(bank_name.equals("上海银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q12);
		}else if(bank_name.equals("北京银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q13);
		}else if(bank_name.equals("南京银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q14);
		}else if(bank_name.equals("常熟农商银行")){
			liv.iv_bank_logo.setBackgroundResource(R.drawable.q15);
		}
		return convertView;
	}

}
