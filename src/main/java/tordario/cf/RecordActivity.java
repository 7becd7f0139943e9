/*
 * Shows recharge and withdrawal records as two swipeable fragment pages, with one tab label and a
 * sliding cursor for each page. initTabLine sizes the cursor to half the screen width before
 * InitView wires the pager. As a page scrolls, the cursor's left margin follows the scroll offset,
 * and selecting a page highlights its label and stores its index for the next scroll. Tapping a
 * tab layout jumps the pager to that page.
 */
package tordario.cf;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huigaohz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: RecordActivity
 * @Description: 充值/提现记录 活动
 */
public class RecordActivity extends FragmentActivity {

	private TextView tv_cz_record;
	private TextView tv_tx_record;
	private LinearLayout lay_cz_record;
	private LinearLayout lay_tx_record;
	private ImageButton ib_back;
	
	private ViewPager mPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mDatas;

	// TabLine 

	private ImageView cursor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record);

		// 初始化游标
		initTabLine();

		// 初始化UI实例
		InitView();

		ib_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void initTabLine() {
		cursor = (ImageView) findViewById(R.id.cursor);

		// 获取手机屏幕分辨率
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// 设置初始的游标长度为手机宽的一半
		screenW = outMetrics.widthPixels / 2;
		
		//初始化游标，
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = screenW;
		cursor.setLayoutParams(lp);

	}

	/**
	 * 初始化UI实例
	 */
	private void InitView() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		tv_cz_record = (TextView) findViewById(R.id.tv_cz_record);
		tv_tx_record = (TextView) findViewById(R.id.tv_tx_record);
		lay_cz_record = (LinearLayout) findViewById(R.id.lay_cz_record);
		lay_tx_record = (LinearLayout) findViewById(R.id.lay_tx_record);
		// Index 0 is the recharge page and index 1 is the withdrawal page, matching the order in
		// which the fragments are added to mDatas.
		lay_cz_record.setOnClickListener(new MyOnClickListener(0));
		lay_tx_record.setOnClickListener(new MyOnClickListener(1));

		ib_back = (ImageButton) findViewById(R.id.imageButton1);

		mDatas = new ArrayList<Fragment>();
		Cz_RecordFragment cz_RecordFragment = new Cz_RecordFragment();
		Tx_RecordFragment tx_RecordFragment = new Tx_RecordFragment();
		mDatas.add(cz_RecordFragment);
		mDatas.add(tx_RecordFragment);

		// Both fragments are created once and kept in mDatas, so getItem always hands back the
		// same instance for each position.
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

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Both labels are greyed first, so only the newly selected label ends up
				// highlighted.
				resetTextView();
				switch (position) {
				case 0:
					tv_cz_record.setTextColor(Color.parseColor("#33b9f6"));
					break;
				case 1:
					tv_tx_record.setTextColor(Color.parseColor("#33b9f6"));
					break;
				default:
					break;
				}
				// onPageScrolled reads this value to tell which direction the swipe started from.
				mCurrentPageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffest,
					int positionOffestPx) {
				System.out.println(position + "," + positionOffest + ","
						+ positionOffestPx);
				/**
				 * 按滑动偏移移动游标
				 */

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();

				// Swiping from page 0 toward page 1: with screenW 540 and offset 0.5, leftMargin =
				// 0.5*540 + 0 = 270.
				if (mCurrentPageIndex == 0 && position == 0)// 1 ->2
				{
					lp.leftMargin = (int) (positionOffest * screenW + mCurrentPageIndex
							* screenW);
				} else if (mCurrentPageIndex == 1 && position == 0)// 2 ->1
				{
					// Swiping from page 1 back toward page 0, where position is 0 and the offset
					// falls toward 0: with offset 0.25, leftMargin = 540 + (0.25-1)*540 = 135.
					// When position is 1, neither branch runs and the margin stays as it was.
					lp.leftMargin = (int) (mCurrentPageIndex * screenW + (positionOffest - 1)
							* screenW);
				}
				cursor.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			private void resetTextView() {
				tv_cz_record.setTextColor(Color.parseColor("#a8a8a8"));
				tv_tx_record.setTextColor(Color.parseColor("#a8a8a8"));
			}
		});
	}

	/**
	 * 记录当前页索引
	 */
	private int mCurrentPageIndex;
	private int screenW;

	/**
	 * 
	 * @ClassName: MyOnClickListener
	 */
	public class MyOnClickListener implements OnClickListener {
		/**
		 * The page index this tab moves the pager to, fixed when the listener is created.
		 */
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);// 修改ViewPager的index，就能将ViewPager滑动到新跳到的item项
		}
	};

}
