/*
 * Collects an enterprise verification form of five text fields and three certificate images, and
 * sends it to the server on background threads. Each image button stores its slot in imageIndex
 * and opens a bottom popup offering camera, gallery or cancel. The chosen picture goes through a
 * 250×250 crop activity, is shown on its button, and is posted Base64-encoded to that slot's
 * upload endpoint; the returned url is stored in the static ima array at the same slot. Submitting
 * checks the text fields, reads mobile and password from the "itcast" preferences and posts
 * everything as JSON; code 1 opens HZGeRen and finishes both activities.
 */
package tordario.renzheng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.grzx.HZGeRen;
import com.example.huigaohz.R;
import com.example.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class Fragmentqyrz extends Fragment {
	/** 取得一个申请认证页面输入的信息 值 */
	private EditText edt_yyh;
	private EditText edt_qyname;
	private EditText edt_address;
	private EditText edt_tel;
	private EditText edt_name;

	// 一个图片点击事件图片(营业执照)
	private ImageButton ima2;
	// (税务登记证)
	private ImageButton ima3;
	// (组织机构代码)
	private ImageButton ima4;

	private LinearLayout lay;

	/** 底部出现的三个选项部件对象 **/
	private Button btn_pick_photo, btn_cancel, btn_take_photo;
	/** 判断是否选择的变量 fasle为没选择 true为以选择 **/
	private boolean flag = false;
	/** 提交信息 的按钮 */
	Button btn_tj;
	/***************** 上传照片 start ******************/
	// 上传服务器参数
	private Bitmap bitmap;
	private String photourl;

	/**
	 * Request codes passed to startActivityForResult and dispatched in onActivityResult; camera
	 * and gallery results both lead on to a PHOTO_REQUEST_CUT request.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * One fixed name in the external storage root: the camera writes it and the camera branch of
	 * onActivityResult reads it back for cropping.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * Assigned only after a camera result and deleted once the cropped image has been handed to
	 * upload.
	 */
	private File tempFile;// 图片源文件
	/**
	 * Slot 0, 1 or 2 (business licence, tax registration, organization code); the same value picks
	 * the button that shows the bitmap, the upload URL and the ima entry, so it must be set before
	 * the popup opens.
	 */
	int imageIndex;
	/***************** 上传照片end ********************/
	/***************** 上传信息 参数 start ************/
	String mobile;// 手机号
	String password;// 密码
	String user_name;// 公司名称
	String linkman;// 电话
	String contactUser_name;// 联系人姓名
	String companyAddress;// 企业地址
	String businessRegistrationNo;// 营业执照注册号
	String businessLicencePicUrl;// 营业执照
	String taxRegistrationCertificatePicUrl;// 税务登记证
	String organizationCodeCertificatePicUrl;// 组织机构代码
	/** 保存登陆信息 手机号和密码 **/
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/****************上传信息参数end ******************/

	// 图像url数组:
	public static String ima[] = new String[3];

	// 初始化控件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.qyrz, container, false);

		// 控件初始化
		initView(v);

		// 提交信息事件start
		btn_tj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// length() counts characters, so a field holding only spaces still passes.
				if (edt_yyh.length() == 0 || edt_qyname.length() == 0
						|| edt_address.length() == 0 || edt_tel.length() == 0
						|| edt_name.length() == 0) {

					Toast.makeText(getActivity(), "请填写完整", Toast.LENGTH_LONG)
							.show();
				} else {
					// 从sp中取出手机号和密码
					sharedPreferences = getActivity().getSharedPreferences(
							"itcast", Context.MODE_PRIVATE);
					// Missing keys fall back to empty strings, which are sent to the server
					// unchanged.
					mobile = sharedPreferences.getString("name", "");
					password = sharedPreferences.getString("mima", "");
					user_name = edt_qyname.getText().toString();// 公司名称
					businessRegistrationNo = edt_yyh.getText().toString();// 营业执照注册号
					companyAddress = edt_address.getText().toString();// 企业地址
					contactUser_name = edt_name.getText().toString();// 联系人姓名
					linkman = edt_tel.getText().toString();// 电话
					businessLicencePicUrl = ima[0];// 营业执照
					taxRegistrationCertificatePicUrl = ima[1];// 税务登记证
					organizationCodeCertificatePicUrl = ima[2];// 组织机构代码
					// Network calls cannot run on the main thread; the fields assigned just above
					// are read by getInternetData on this thread.
					new Thread() {
						public void run() {
							getInternetData();
						};
					}.start();
				}

			}
		});
		// 提交信息事件end
		// 三个上传图片事件start

		// 【营业执照图片事件】点击出弹窗的对象start
		ima2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				imageIndex = 0;
				showPopupWindow(arg0);
			}
		});
		// 【税务登记证图片事件】点击出弹窗的对象start
		ima3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				imageIndex = 1;
				showPopupWindow(arg0);
			}
		});
		// 【组织机构代码图片事件】点击出弹窗的对象start
		ima4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				imageIndex = 2;
				showPopupWindow(arg0);
			}
		});
		// 三个上传图片事件end

		return v;

	}

	// 控件初始化
	private void initView(View v) {
		edt_yyh = (EditText) v.findViewById(R.id.edt_yyh);
		edt_qyname = (EditText) v.findViewById(R.id.edt_qyname);
		edt_address = (EditText) v.findViewById(R.id.edt_address);
		edt_tel = (EditText) v.findViewById(R.id.edt_tel);
		edt_name = (EditText) v.findViewById(R.id.edt_name);
		btn_tj = (Button) v.findViewById(R.id.btn_tj);

		ima2 = (ImageButton) v.findViewById(R.id.imageB);
		ima3 = (ImageButton) v.findViewById(R.id.imageB2);
		ima4 = (ImageButton) v.findViewById(R.id.imageB3);

	}

	/** 弹窗方法 **/
	private void showPopupWindow(View view) {
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.alert_dialog, null);
		btn_pick_photo = (Button) popupView.findViewById(R.id.btn_pick_photo);
		btn_take_photo = (Button) popupView.findViewById(R.id.btn_take_photo);
		btn_cancel = (Button) popupView.findViewById(R.id.btn_cancel);
		// The final true makes the popup focusable, so it takes input while it is shown.
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Anchored at the bottom of the window that holds the tapped button, spanning its full
		// width.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false lets touches go on to the popup's own views and buttons.
				return false;
				// 这里如果返回true的话，touch事件将被拦截
			}
		});
		popupWindow.showAsDropDown(popupView);

		// 设置按钮事件
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// When storage is not mounted the camera gets no output file, and the camera
				// branch of onActivityResult then shows a toast instead of cropping.
				if (hasSdcard()) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									PHOTO_FILE_NAME)));
				}
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
				// upload() shows a prompt instead of posting unless this is true; nothing in the
				// class sets it back to false.
				flag = true;
				// 销毁弹出框
				popupWindow.dismiss();
			}
		});

		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				intent = new Intent(Intent.ACTION_PICK);
				// Limits the picker to image content.
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				flag = true;
				// 销毁弹出框
				popupWindow.dismiss();
			}
		});

		popupWindow.showAsDropDown(popupView);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				popupWindow.dismiss();
			}
		});

		// Handles touches on the popup background that the three buttons did not take, closing the
		// popup; false keeps the event unconsumed.
		popupView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;

			}
		});
	}

	/*****************************上传照片start *******************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果是直接从相册获取
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// resultCode is not checked here; a cancelled pick gives null data, which this check
			// skips.
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {// 如果是调用相机拍照时
			// The photo exists at the fixed path only if storage was mounted when the camera was
			// started.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));

			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {// 取得裁剪后的图片

			try {
				// Present because crop() asks for return-data; a missing Intent or extra ends in
				// the catch below.
				bitmap = data.getParcelableExtra("data");

				if (imageIndex == 0) {
					ima2.setImageBitmap(bitmap);
				} else if (imageIndex == 1) {
					ima3.setImageBitmap(bitmap);
				} else if (imageIndex == 2) {
					ima4.setImageBitmap(bitmap);
				}

				// upload() reads the bitmap field and imageIndex, so both must be set before this
				// call.
				upload();
				if (tempFile != null) {// 从相册选择时没有拍照文件
					tempFile.delete();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compresses the cropped bitmap and posts it for the current slot, storing the returned url in
	 * ima on success.
	 */
	public void upload() {

		if (!flag) {
			new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("请选择晒单图片!")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else {

			// Each of the three indexes maps to its own endpoint.
			String URL = null;
			if (imageIndex == 0) {
				URL = ConstantTools.getServer() + "/service/app/user/BusinessLicenceUplod";// 营业执照
			} else if (imageIndex == 1) {
				URL = ConstantTools.getServer() + "/service/app/user/TaxRegistCertificateUpload"; // 税务登记证
			} else if (imageIndex == 2) {
				URL = ConstantTools.getServer() + "/service/app/user/OrganizCodeCertificateUplod";// 组织机构代码
			}
			final HttpPost request = new HttpPost(URL);

			// bitmap--->byte[]

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 100 JPEG; the 250×250 crop keeps the payload small.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try {
				out.flush();
				out.close();
			} catch (IOException e1) {

				e1.printStackTrace();
			}
			// Base64.DEFAULT wraps lines every 76 characters; the body is this Base64 text itself,
			// with no JSON object around it.
			byte[] encode = Base64.encode(out.toByteArray(),
					android.util.Base64.DEFAULT);

			final String photo = new String(encode);

			// 设置编码
			try {
				final StringEntity entity = new StringEntity(photo.toString(),
						"utf-8");
				// set entity content-encoding to 'UTF-8'
				entity.setContentEncoding("UTF-8");
				// and entity content-type to 'application/json'
				entity.setContentType("application/json");
				request.setEntity(entity);
			} catch (UnsupportedEncodingException e2) {

				e2.printStackTrace();
			}

			HttpClient client = new DefaultHttpClient();
			// Example: tapping the licence button (0) and then the tax button (1) before the first
			// response arrives still stores the first url in ima[0].
			final int index = imageIndex;// 上传期间可能又点了别的图片

			new Thread() {
				public void run() {

					try {
						HttpResponse response = client.execute(request);

						// Any non-200 status is dropped without a message and the slot keeps its
						// previous url.
						if (response.getStatusLine().getStatusCode() == 200) {

							final String data = EntityUtils.toString(response
									.getEntity());// 获取返回的

							JSONObject jsonObject = new JSONObject(data);
							int result = jsonObject.getInt("code");
							// Code 1 means success with the image url under "url"; any other code
							// shows a toast on the UI thread.
							if (result == 1) {

								photourl = jsonObject.getString("url");

								// Written on the upload thread and read later by getInternetData
								// on the submit thread.
								ima[index] = photourl;

							} else {
								// Toast只能在主线程中显示
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getActivity(), "上传失败",
												Toast.LENGTH_LONG).show();
									}
								});

							}

						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				};
			}.start();

		}

	}

	// 裁剪图片方法实现
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// A 1:1 crop box with 250×250 output; return-data puts the bitmap in the result Intent,
		// where onActivityResult reads it.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/*********************** 上传照片end ************************/

	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 提交企业认证信息并处理服务器返回的Json结果
	private void getInternetData() {
		// A new client per submission; the finally block shuts down its connection manager.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			/******************* 数据提交 start ****************/
			HttpPost httpPost = new HttpPost(
					ConstantTools.getServer() + "/service/app/user/enterpriseAuthentication");
			final JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("mobile", mobile);
				jsonParam.put("password", password);
				jsonParam.put("user_name", user_name);
				jsonParam.put("linkman", linkman);
				jsonParam.put("businessRegistrationNo", businessRegistrationNo);
				jsonParam.put("contactUser_name", contactUser_name);
				jsonParam.put("companyAddress", companyAddress);

				// An empty or null url goes to JSONObject.put with a null value, which in org.json
				// removes the key, so that field is left out of the request.
				if (ima[0] != null && !ima[0].equals("")) {
					jsonParam.put("businessLicencePicUrl", ima[0]);// 营业执照
				} else {
					jsonParam.put("businessLicencePicUrl", null);// 营业执照

				}

				if (ima[1] != null && !ima[1].equals("")) {
					jsonParam.put("taxRegistrationCertificatePicUrl", ima[1]);// 税务
				} else {
					jsonParam.put("taxRegistrationCertificatePicUrl", null);// 税务
				}

				if (ima[2] != null && !ima[2].equals("")) {
					jsonParam.put("organizationCodeCertificatePicUrl", ima[2]);// 组织机构
				} else {
					jsonParam.put("organizationCodeCertificatePicUrl", null);// 组织机构
				}

			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			StringEntity entity = null;
			try {
				entity = new StringEntity(jsonParam.toString(), "utf-8");
			} catch (UnsupportedEncodingException e2) {

				e2.printStackTrace();
			}
			// entity would be null only if the "utf-8" charset were unsupported.
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);

			/******************** 数据提交 end ******************/

			HttpResponse response = httpclient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			// Non-200 responses end the method with no user feedback.
			if (statusCode == 200) {
				// statusCode等于200表示提交数据成功
				// 获取返回的数据
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				String str = IOUtil.isToStr(is);
				JSONObject jsonObject = new JSONObject(str);
				int result = jsonObject.getInt("code");
				final String strMsg = jsonObject.getString("msg");
				if (result == 1) {// result等于1表示提交成功 跳转到主角页面啊
					// A Toast created on a worker thread needs a Looper on that thread; each
					// submission thread calls prepare once.
					Looper.prepare();

					Toast.makeText(getActivity(), strMsg, Toast.LENGTH_LONG)
							.show();
					// The static i is set to 2 before HZGeRen is started.
					HZGeRen.i = 2;
					Intent intent = new Intent(getActivity(), HZGeRen.class);
					startActivity(intent);

					// Closes the activity held in HZGeRen.instance and this fragment's host, so
					// Back does not return to the form.
					HZGeRen.instance.finish();
					getActivity().finish();

				} else {// result不等于1表示提交失败
					Looper.prepare();

					Toast.makeText(getActivity(), strMsg, Toast.LENGTH_LONG)
							.show();

					Looper.myLooper().quit();
					Looper.loop();
				}
				Looper.myLooper().quit();// 先结束消息队列，loop()随即返回，线程才能结束并关闭连接
				Looper.loop();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
	}

}
