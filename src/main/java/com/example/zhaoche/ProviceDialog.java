/*
 * Lists the provinces from a string resource and, on a tap, writes the chosen one into ZhaoChe1's
 * static start or end place and its label, picked by ZhaoChe1.flag, then closes. It depends on
 * that screen having set flag and its static TextViews before the dialog is shown.
 */
package com.example.zhaoche;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.huigaohz.R;

/**
 * 省份选择对话框：选中的省份写入ZhaoChe1的始发地（flag为1）或目的地（flag为2）
 */
public class ProviceDialog extends Dialog {
	private ListView lv_province;
	private String[] provinces;

	public ProviceDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.provicedialog);
		provinces = getContext().getResources().getStringArray(R.array.provinces);
		lv_province = (ListView) findViewById(R.id.lv_province);
		lv_province.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, provinces));
		lv_province.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same array the adapter displays, so row 0 is the first
				// entry of R.array.provinces.
				String province = provinces[position];
				// 先改静态变量，文本改变后监听器再按新地点重新加载列表
				if (ZhaoChe1.flag == 1) {
					ZhaoChe1.start_place = province;
					ZhaoChe1.tv_startplace.setText(province);
				} else if (ZhaoChe1.flag == 2) {
					ZhaoChe1.end_place = province;
					ZhaoChe1.tv_endplace.setText(province);
				}
				// A flag other than 1 or 2 changes nothing, but the dialog still closes.
				dismiss();
			}
		});
	}
}
