/*
 * Confirms a newly added bank card by showing the bank name and the card's last four digits from
 * the Intent extras. The finish button opens MyZhangHao and closes both this screen and the
 * Addaccount screen held in its static instance field.
 */
package tordario.cf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.huigaohz.R;

/**
 * 添加银行卡成功页面
 */
public class Addaccount_next extends Activity implements OnClickListener {
	private TextView tv_bankname;
	private TextView tv_card_number;
	private Button btn_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addaccount_next);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);

		String bank_name = getIntent().getStringExtra("bank_name");
		String bank_no = getIntent().getStringExtra("bank_no");
		if (bank_name != null) {
			tv_bankname.setText(bank_name);
		}
		if (bank_no != null && bank_no.length() >= 4) {
			// Takes the last four characters, so 1234567890123456 shows 3456; a missing number or
			// one shorter than four leaves the layout's text in place.
			String bank_no_last = bank_no.substring(bank_no.length() - 4, bank_no.length());
			tv_card_number.setText("尾号为" + bank_no_last + "的银行卡");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			Intent intent = new Intent(this, MyZhangHao.class);
			startActivity(intent);
			// Finishing that form as well keeps Back from returning to it; the null check covers
			// the case where no instance is held.
			if (Addaccount.instance != null) {
				Addaccount.instance.finish();
			}
			finish();
			break;
		default:
			break;
		}
	}
}
