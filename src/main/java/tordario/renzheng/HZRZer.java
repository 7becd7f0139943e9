/*
 * Shows the user's verification status from static fields of HZGeRen. ascription 1 shows personal
 * details with a masked ID number, and 0 shows company name and registration number.
 * authentication_status 0 gives the pending texts and 1 the approved ones. A stored image path, if
 * any, is loaded into the ImageView through GetImage, and the top button closes the screen.
 */
package tordario.renzheng;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.grzx.HZGeRen;
import com.example.huigaohz.R;
import com.example.util.GetImage;

@SuppressLint("NewApi")
@TargetApi(11)
public class HZRZer extends Activity {
	TextView tv1;
	TextView tv2;
	TextView tv_name;
	TextView tv_id;
	TextView tv_status;
	SharedPreferences sharedPreferences;
	ImageButton ibtn;
	int status;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hzyrzyi);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_status = (TextView) findViewById(R.id.tv_status);
		image = (ImageView) findViewById(kankan.wheel.R.id.image);
		ibtn = (ImageButton) findViewById(R.id.imageButton1);
		ibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Reads the same "itcast" preferences file that the enterprise form uses for login
		// details.
		sharedPreferences = getSharedPreferences("itcast",
				Context.MODE_PRIVATE);
		sharedPreferences.getInt("rz", 1);
		// (0企业1个人)
		int Ascription = HZGeRen.ascription;

		// 如果是个人
		if (Ascription == 1) {
			String idCard = HZGeRen.idCard;
			// Keeps the first 6 and last 4 characters: an 18-character number shows 6 characters,
			// 8 stars, then 4. A null idCard, or one shorter than 6 characters, throws here.
			String id1 = HZGeRen.idCard.substring(0, 6);
			String id2 = HZGeRen.idCard.substring(idCard.length() - 4,
					idCard.length());
			String id_card = id1 + "********" + id2;

			// A status other than 0 or 1 leaves these TextViews with their layout text.
			if (HZGeRen.authentication_status == 0) {// 正在审核
				tv1.setText("您已提交个人实名认证");
				tv_name.setText("联系人：" + HZGeRen.user_name);
				tv2.setText("正在审核  请耐心等待");
				tv_id.setText("身份证号：" + id_card);
				tv_status.setText("正在审核");

			} else if (HZGeRen.authentication_status == 1) {// 已认证
				tv1.setText("");
				tv_name.setText("联系人：" + HZGeRen.user_name);
				tv2.setText("您已通过个人实名认证");
				tv_id.setText("身份证号：" + id_card);
				tv_status.setText("您已通过个人实名认证");
			}
			if (HZGeRen.idCard_correctSide != null) {
				// Backslashes in the stored path become forward slashes before GetImage loads it.
				String pathImage = HZGeRen.idCard_correctSide.replace('\\', '/');
				GetImage getImage = new GetImage();
				getImage.getData(image, pathImage);
			}
		//如果是企业
		} else if (Ascription == 0) {

			if (HZGeRen.authentication_status == 0) {// 正在审核
				tv1.setText("您已提交企业实名认证");
				tv_name.setText("公司名称：" + HZGeRen.user_name);
				tv2.setText("正在审核  请耐心等待");
				tv_id.setText("营业执照注册号：" + HZGeRen.businessRegistrationNo);
				tv_status.setText("正在审核");

			} else if (HZGeRen.authentication_status == 1) {// 已认证
				tv1.setText("");
				tv_name.setText("公司名称：" + HZGeRen.user_name);
				tv2.setText("您已通过企业实名认证");
				tv_id.setText("营业执照注册号：" + HZGeRen.businessRegistrationNo);
				tv_status.setText("您已通过企业实名认证");
			}
			if (HZGeRen.businessLicencePicUrl != null) {
				String pathImage = HZGeRen.businessLicencePicUrl.replace('\\', '/');
				GetImage getImage = new GetImage();
				getImage.getData(image, pathImage);
			}
		}
	}

}
