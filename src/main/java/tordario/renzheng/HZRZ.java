/*
 * Hosts the Fragmentqyrz certification form inside the lay_qyrz container.
 */
package tordario.renzheng;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.example.huigaohz.R;

/**
 * 货主认证：承载认证表单Fragmentqyrz
 */
public class HZRZ extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hzrz);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.lay_qyrz, new Fragmentqyrz()).commit();
		}
	}
}
