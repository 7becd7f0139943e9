/*
 * Shows a two-tab screen whose pages are fragments in a ViewPager, with a highlight bar under the
 * tab labels. initTabLine sets the bar to half the screen width and keeps that width in screenW.
 * InitView wires the labels, the pager adapter and a page listener that recolors the labels when a
 * page is selected and moves the bar through its left margin while pages scroll. Tapping a label
 * switches the page, and the back image closes the activity.
 */
package com.example.jiaoyi;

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

/**
 * 交易列表
 *
 */
public class DealActivity extends  FragmentActivity{
	private TextView tv_chedan, tv_huodan;
	private LinearLayout lay_chedan,lay_huodan;
	private ViewPager mPager;// 页卡内容
	private List<Fragment> mDatas;// Tab页面列表
	private FragmentPagerAdapter mAdapter;

	private ImageView cursor;// 动画图片
	/**
	 * Set only in onPageSelected; onPageScrolled reads it to tell which page a swipe started from.
	 */
	private int mCurrentPageIndex;// 当前页卡编号
	private ImageView iv_back;
	/**
	 * Must be set by initTabLine before any scroll callback, which multiplies by it.
	 */
	private int screenW;// 屏幕宽度的一半，即每个页卡标签的宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deal);
		initTabLine();
		// iv_back is looked up inside InitView, so its listener can only be attached after this
		// call.
		InitView();
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化切换栏，横线跟着滑动
	 */
	private void initTabLine() {
		cursor = (ImageView) findViewById(R.id.cursor);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Example: a display 1080 pixels wide gives screenW 540, the width of one tab and of the
		// bar.
		screenW = outMetrics.widthPixels / 2;
		android.view.ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = screenW;
		cursor.setLayoutParams(lp);
	}

	private void InitView() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		tv_chedan = (TextView) findViewById(R.id.tv_chedan);
		tv_huodan = (TextView) findViewById(R.id.tv_huodan);
		lay_chedan = (LinearLayout) findViewById(R.id.lay_chedan);
		lay_huodan = (LinearLayout) findViewById(R.id.lay_huodan);
		lay_chedan.setOnClickListener(new MyOnClickListener(0));
		lay_huodan.setOnClickListener(new MyOnClickListener(1));
		iv_back = (ImageView) findViewById(R.id.ib_back);
		mDatas = new ArrayList<Fragment>();
		
		ChedanFragment chedanfragment = new ChedanFragment();
		HuodanFragment huodanfragment = new HuodanFragment();
		mDatas.add(chedanfragment);
		mDatas.add(huodanfragment);

		// Pages come straight from mDatas, so page 0 is ChedanFragment and page 1 is
		// HuodanFragment.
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
			public void onPageSelected(int position) {

				// Both labels go grey first, so only the selected one ends up blue.
				resetTextView();
				switch (position) {
				case 0:
					tv_chedan.setTextColor(Color.parseColor("#33b9f6"));
					break;
				case 1:
					tv_huodan.setTextColor(Color.parseColor("#33b9f6"));
					break;
				}
				mCurrentPageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffest,
					int positionOffestPx) {

				System.out.println(position + "," + positionOffest + ","
						+ positionOffestPx);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				// With screenW 540: from page 0 at offset 0.5 the margin is 270; from page 1
				// dragged back so position is 0 at offset 0.5 it is 540 + (0.5 - 1) * 540 = 270.
				// Any other case keeps the previous margin.
				if (mCurrentPageIndex == 0 && position == 0) {
					lp.leftMargin = (int) (positionOffest * screenW + mCurrentPageIndex
							* screenW);
				} else if (mCurrentPageIndex == 1 && position == 0) {
					lp.leftMargin = (int) (mCurrentPageIndex * screenW
							+ (positionOffest - 1) * screenW);
				}
				cursor.setLayoutParams(lp);

			}

			private void resetTextView() {

				tv_chedan.setTextColor(Color.parseColor("#a8a8a8"));
				tv_huodan.setTextColor(Color.parseColor("#a8a8a8"));
			}
		});
	}

	// 头标点击监听
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page passed to the pager: 0 for lay_chedan and 1 for lay_huodan.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			mPager.setCurrentItem(index);
		}

	};

}
