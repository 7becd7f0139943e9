/*
 * Robolectric tests of certification, started from HZGeRen's lay_rz entry. A user not yet
 * certified gets HZRZ: they upload pictures by picking and cropping, fill in the form and submit.
 * Afterwards, or for a user already certified, the same entry opens HZRZer with the stored
 * details. Uploaded picture paths sit in the static array Fragmentqyrz.ima, so they outlive the
 * HZRZ screen that filled them.
 */
package tordario.renzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Backend;
import com.example.grzx.HZGeRen;
import com.example.huigaohz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HZRZTest {

	private static HZGeRen geRen(String user, Intent intent) throws Exception {
		// A null user keeps the current login and Backend, so a test can reopen the centre with
		// the intent a finished screen started.
		if (user != null) {
			Backend.start();
			RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit()
					.putString("name", user).putString("mima", "123456").putInt("zt", 1).commit();
		}
		final HZGeRen ge = Robolectric.buildActivity(HZGeRen.class, intent).setup().get();
		// The centre counts as ready once the phone number is shown.
		Backend.waitFor(() -> ((TextView) ge.findViewById(R.id.tv_phone)).length() > 0);
		return ge;
	}

	/** 个人中心的认证入口 */
	private static <T extends Activity> T openRz(HZGeRen ge, Class<T> expected) {
		ge.findViewById(R.id.lay_rz).performClick();
		Intent next = shadowOf(ge).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 相册选图、裁剪，裁剪结果回到本页并上传 */
	private static Bitmap upload(HZRZ rz, ImageView button, int index) throws Exception {
		button.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		// The pick result carries a content Uri, and HZRZ answers it by starting a crop. The
		// crop's result carries the bitmap under "data".
		Intent pick = shadowOf(rz).getNextStartedActivityForResult().intent;
		shadowOf(rz).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(rz).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(rz).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// ima[index] becomes set after the cropped picture is uploaded; in these tests index 0 is
		// imageB and 1 is imageB2.
		Backend.waitFor(() -> Fragmentqyrz.ima[index] != null);
		return picture;
	}

	/** 填写并提交，服务器收下后本页关闭 */
	private static void submit(final HZRZ rz) throws Exception {
		int[] ids = { R.id.edt_yyh, R.id.edt_qyname, R.id.edt_address, R.id.edt_tel, R.id.edt_name };
		String[] values = { "330100000012345", "杭州货运有限公司", "杭州市文三路1号", "13800000001", "张三" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) rz.findViewById(ids[i])).setText(values[i]);
		}
		rz.findViewById(R.id.btn_tj).performClick();
		Backend.waitFor(() -> rz.isFinishing());
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enterpriseCertification() throws Exception {
		HZGeRen ge = geRen("13800000001", null);
		final HZRZ rz = openRz(ge, HZRZ.class);
		rz.findViewById(R.id.btn_tj).performClick();
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		// 营业执照：相册选图、裁剪，裁剪结果回到本页
		ImageView licence = (ImageView) rz.findViewById(R.id.imageB);
		Bitmap picture = upload(rz, licence, 0);
		// assertSame means the ImageView shows the very bitmap the crop returned, not a copy.
		assertSame(picture, ((BitmapDrawable) licence.getDrawable()).getBitmap());
		assertTrue(Fragmentqyrz.ima[0].endsWith("/pic/upload1.jpg"));

		submit(rz);
		// Submitting also finishes the personal centre, so it is rebuilt from the intent HZRZ
		// starts next.
		assertTrue(ge.isFinishing());

		HZRZer er = openRz(geRen(null, shadowOf(rz).getNextStartedActivity()), HZRZer.class);
		assertEquals("正在审核  请耐心等待", text(er, R.id.tv2));
		assertEquals("公司名称：杭州货运有限公司", text(er, R.id.tv_name));
		assertEquals("营业执照注册号：330100000012345", text(er, R.id.tv_id));
		final ImageView image = (ImageView) er.findViewById(R.id.image);
		Backend.waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void secondVisitSubmitsThePictureOfTheFirst() throws Exception {
		HZGeRen ge = geRen("13800000001", null);
		HZRZ first = openRz(ge, HZRZ.class);
		// The first visit uploads only the imageB2 picture and is closed without submitting. The
		// second visit submits with no upload of its own.
		upload(first, (ImageView) first.findViewById(R.id.imageB2), 1);
		first.finish();
		submit(openRz(ge, HZRZ.class));
	}

	@Test
	public void personShowsMaskedIdCard() throws Exception {
		HZRZer er = openRz(geRen("13800000003", null), HZRZer.class);
		assertEquals("您已通过个人实名认证", text(er, R.id.tv2));
		// The id number keeps its first six and last four digits, with eight stars between them.
		assertEquals("身份证号：320106********1234", text(er, R.id.tv_id));
	}
}
