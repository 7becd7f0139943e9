/*
 * Runs a two-tab screen: a ViewPager switches between two fragments, and a cursor image half the
 * screen wide slides under the two tab headers as the user swipes. initTabLine must run before any
 * page callback, because it sets cursor and screenW, which onPageScrolled uses to move the cursor.
 * The back listener can only be attached after InitView, because iv_back is looked up there.
 * onPageSelected records the settled page in mCurrentPageIndex, and onPageScrolled reads it to
 * tell which way a swipe is going.
 */
package com.example.tuoyunz;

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
 * 我的页面运行中的货单和车单页面
 * 
 */
public class TuoyunzActivity extends FragmentActivity {
	private ImageView cursor;// 动画图片

	/**
	 * Half the screen width in pixels, which is one tab's width; set in initTabLine and reused as
	 * the cursor's step size.
	 */
	private int screenW;
	private List<Fragment> mDatas;// fragment的集合
	private FragmentPagerAdapter mAdapter;
	private ViewPager mPager;
	private TextView tv_chedan;
	private LinearLayout lay_chedan,lay_huodan;
	// ViewPager当前索引
	private int mCurrentPageIndex;
	private TextView tv_huodan;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tuoyunz_main);

		initTabLine();
		InitView();
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 得到屏幕宽度，初始化动画
	 */
	private void initTabLine() {
		cursor = (ImageView) findViewById(R.id.cursor);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Two equal tabs share the width, so for a 1080 px wide screen the cursor becomes 540 px
		// wide.
		screenW = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = screenW;
		cursor.setLayoutParams(lp);

	}
	/**
	 * 初始化界面
	 */
	private void InitView() {
		// 初始化控件，
		mPager = (ViewPager) findViewById(R.id.vPager);
		tv_chedan = (TextView) findViewById(R.id.tv_chedan);
		tv_huodan = (TextView) findViewById(R.id.tv_huodan);
		lay_chedan = (LinearLayout) findViewById(R.id.lay_chedan);
		lay_huodan = (LinearLayout) findViewById(R.id.lay_huodan);
		// Index 0 and 1 match the order in which the fragments are added to mDatas below, so
		// tapping a header shows its own page.
		lay_chedan.setOnClickListener(new MyOnClickListener(0));
		lay_huodan.setOnClickListener(new MyOnClickListener(1));
		iv_back = (ImageView) findViewById(R.id.ib_back);
		// 2个Fragment
		mDatas = new ArrayList<Fragment>();
		Tuoyunzhong_ChedanFragment tuoyunzhong_ChedanFragment = new Tuoyunzhong_ChedanFragment();
		Tuoyunzhong_HuodanFragment tuoyunzhong_HuodanFragment = new Tuoyunzhong_HuodanFragment();
		
		mDatas.add(tuoyunzhong_ChedanFragment);
		mDatas.add(tuoyunzhong_HuodanFragment);

		// getItem hands back the instances built above instead of creating new ones, so there are
		// always exactly two pages.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}
		};
		mPager.setAdapter(mAdapter);

		// 当viewPager改变的时候
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Both titles are greyed first, so only the newly selected title keeps the
				// highlight colour.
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
				 // The cast requires the cursor's parent in the layout to be a LinearLayout.
				 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						 .getLayoutParams();
						 // When swiping from page 0 toward 1, position stays 0 and positionOffest
						 // rises from 0 to 1, so with screenW 540 an offset of 0.5 gives a left
						 // margin of 270.
						 if (mCurrentPageIndex == 0 && position == 0) // 0->1
						 { 
						 lp.leftMargin = (int) (positionOffest * screenW +
						 mCurrentPageIndex * screenW);
									
						 } else if (mCurrentPageIndex == 1 && position == 0) // 1->0
						 { 
						 // When swiping back from page 1, this is 1*screenW + (offset-1)*screenW,
						 // which equals offset*screenW: an offset of 0.25 with screenW 540 gives
						 // 135, so the cursor slides left as the offset falls.
						 lp.leftMargin = (int) (mCurrentPageIndex * screenW +
						 (positionOffest - 1) * screenW);
							
						 }
						 // 设置动画
						 cursor.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			// 重置文本颜色
			private void resetTextView() {
				tv_chedan.setTextColor(Color.parseColor("#a8a8a8"));
				tv_huodan.setTextColor(Color.parseColor("#a8a8a8"));
				
			}
		});

	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// setCurrentItem scrolls the pager, which then fires onPageSelected, so the title
			// colours update through the same path as a swipe.
			mPager.setCurrentItem(index);
			
		}
	};
}
