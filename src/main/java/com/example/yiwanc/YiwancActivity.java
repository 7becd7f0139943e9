/*
 * Hosts two fragments in a ViewPager under two tab headers. Tapping a header switches the page. A
 * cursor image one tab wide slides under the headers while swiping, and the header text colour
 * marks the selected page. onPageSelected stores mCurrentPageIndex, and onPageScrolled reads it to
 * choose how the cursor margin is computed.
 */
package com.example.yiwanc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huigaohz.R;

import java.util.ArrayList;
import java.util.List;

public class YiwancActivity extends FragmentActivity {
	private LinearLayout lay_chedan,lay_huodan;
	private TextView tv_chedan,tv_huodan;
	private ViewPager mPager;// 页卡内容
	private List<Fragment> mDatas;// Tab页面列表
	private FragmentPagerAdapter mAdapter;
	private ImageView iv_back;
	
	private ImageView cursor;
	/**
	 * Half the screen width, which is one tab's width, not the full width.
	 */
	private int screenW;
	private int mCurrentPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏，
		setContentView(R.layout.yiwanc_main);

		// Sets cursor and screenW, both of which the page listener registered in InitView reads.
		initTabLine();
		InitView();
		
		// iv_back is only looked up inside InitView, so this must come after that call.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				YiwancActivity.this.finish();
			}
		});
	}

	private void initTabLine() {
		cursor = (ImageView) findViewById(R.id.cursor);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		screenW = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = screenW;
		cursor.setLayoutParams(lp);
	}

	private void InitView() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		
		tv_chedan = (TextView) findViewById(R.id.tv_chedan);
		tv_huodan = (TextView) findViewById(R.id.tv_huodan);
		
		lay_chedan = (LinearLayout) findViewById(R.id.lay_chedan);
		lay_huodan = (LinearLayout) findViewById(R.id.lay_huodan);
		
		// The indices match the order in which the fragments are added to mDatas.
		lay_chedan.setOnClickListener(new MyOnClickListener(0));
		lay_huodan.setOnClickListener(new MyOnClickListener(1));
		
		iv_back = (ImageView) findViewById(R.id.ib_back);
		
		mDatas = new ArrayList<Fragment>();
		Yiwancheng_ChedanFragment yiwancheng_ChedanFragment = new Yiwancheng_ChedanFragment();
		Yiwancheng_HuodanFragment yiwancheng_HuodanFragment = new Yiwancheng_HuodanFragment();
		
		mDatas.add(yiwancheng_ChedanFragment);
		mDatas.add(yiwancheng_HuodanFragment);
		
		// Returns the same two fragment instances from mDatas, so the page count is always the
		// list size.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mDatas.get(arg0);
			}
		};
		
		

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffest,
					int positionOffestPx) {
				System.out.println(position + "," + positionOffest + ","
						+ positionOffestPx);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				// Example: on a 1080 px wide screen screenW is 540, so swiping halfway from page 0
				// (offset 0.5) gives a left margin of 270.
				if (mCurrentPageIndex == 0 && position == 0) {// 0->1
					lp.leftMargin = (int) (positionOffest * screenW
							+ mCurrentPageIndex * screenW);
				} 
				else if (mCurrentPageIndex == 1 && position == 0) {// 1->0
					lp.leftMargin = (int) ((mCurrentPageIndex
							* screenW) + (positionOffest - 1) * screenW);
				}
				cursor.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					tv_chedan.setTextColor(Color.parseColor("#33b9f6"));
					
					break;
				case 1:
					tv_huodan.setTextColor(Color.parseColor("#33b9f6"));
					
					break;
				}
				// Stored after the colours are updated; the next onPageScrolled calls use it to
				// pick a branch.
				mCurrentPageIndex = position;
			}

			private void resetTextView() {
				tv_chedan.setTextColor(Color.parseColor("#a8a8a8"));
				tv_huodan.setTextColor(Color.parseColor("#a8a8a8"));
			}
		});
	}
	/**
	 * Holds a fixed page index and jumps the pager straight to that page on tap.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

}
