package tordario.hwdw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.huigaohz.R;

/**
 * 货物位置。The map itself is a renderer that is not rebuilt here: a plain TextView
 * (R.id.tv_position) stands in for the map view and shows the coordinates.
 */
public class LocationFilter extends Activity implements View.OnClickListener {
	private ImageButton ibtn;
	// 地图的替代视图
	private TextView tv_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locationfilter);
		ibtn = (ImageButton) findViewById(R.id.imageButton1);
		tv_position = (TextView) findViewById(R.id.tv_position);
		ibtn.setOnClickListener(this);

		// The extras must exist. Missing keys show 0.0 for that coordinate.
		Bundle bundle = getIntent().getExtras();
		double longitude = bundle.getDouble("longitude");
		double latitude = bundle.getDouble("latitude");
		// Each coordinate goes on its own line.
		tv_position.setText("经度：" + longitude + "\n纬度：" + latitude);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only listener, so any click closes the screen.
		finish();
	}
}
