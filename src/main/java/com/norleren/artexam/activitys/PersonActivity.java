/*
 * Edits the signed-in user's profile, prefilled from the "map" extra the caller passes in. Tapping
 * the avatar lets the user pick an image from the album (request 6) or take a photo (request 7);
 * either result is cropped (request 8), and the local path of the crop goes into avatarPath.
 * Submitting checks five text fields, shows a progress dialog, uploads avatarPath through
 * OssUploader, and only after the upload succeeds posts the form through DataCenter. When the
 * server answers with code 0, the activity returns formParams to its caller with RESULT_OK and
 * finishes; the back key and title button ask for confirmation first.
 */
package com.norleren.artexam.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.RawResponseMapHandler;
import com.norleren.artexam.util.AppUtils;
import com.norleren.artexam.util.FileUtils;
import com.norleren.artexam.util.ImageUtils;
import com.norleren.artexam.util.OssUploader;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.UiUtil;
import com.norleren.artexam.views.PhotoPickDialog;
import com.norleren.artexam.views.ProgressDialog;
import com.norleren.artexam.views.RefundDialog;
import com.norleren.artexam.views.RoundImageView;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PersonActivity extends SwipeBackActivity implements
		OnClickListener, OnCheckedChangeListener {

	private EditText nickEdit;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private TextView birthText;
	private RadioGroup sexGroup;
	private RadioButton manRadio;
	private RadioButton womanRadio;
	private RoundImageView headImage;
	private Context context;
	private String avatarUrl;
	private String avatarPath;
	private DataCenter userInfoManager;
	/**
	 * Shared by submit(), which fills it after the upload, and setResultData(), which sends the
	 * same map back to the caller.
	 */
	private Map<String, String> formParams;

	private int pendingCode;
	private ImageLoader imageLoader;
	/**
	 * Default stays "male" until fillForm() or a radio change replaces it; it is posted as-is.
	 */
	private String gender = "male";
	private BaseResponseHandler updateCallback;
	private BaseResponseHandler loadCallback;
	/**
	 * Created in submit() and dismissed by the upload and update callbacks, so those callbacks
	 * rely on submit() having run first.
	 */
	private ProgressDialog progressDialog;
	private Map<String, String> userInfo;
	private String headImgUrl;
	/**
	 * Crop aspect (1 means 1:1) and output edge length in pixels, used by go2PicPicker.
	 */
	private int aspectRatio = 1;
	private int outputSize = 450;
	private String photoFileName;
	private String cropFileName;
	private static final String TAG = "PersonActivity";
	/**
	 * Static, so it is built once when the class loads; every instance and every capture shares
	 * this one file name under /jdzw/camera/.
	 */
	private static final String cameraUriString = "file://"
			+ Environment.getExternalStorageDirectory() + "/jdzw/camera/"
			+ FileUtils.createImageFileName();
	Uri cameraUri = Uri.parse(cameraUriString);
	private Uri pickedUri;
	private String pickedUriString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);

		initData();
		initViews();
		fillForm();
		bindListeners();
		initUploadCallback();
	}

	private void initData() {
		context = this;
		formParams = new HashMap<String, String>();
		userInfoManager = DataCenter.getInstance(this);
		imageLoader = ImageLoader.getInstance();
		// May be null if the caller sent no "map" extra; fillForm() then leaves the form blank.
		userInfo = (Map<String, String>) getIntent().getSerializableExtra("map");
	}

	private void initViews() {
		nickEdit = (EditText) findViewById(R.id.et_nick);
		nameEdit = (EditText) findViewById(R.id.et_name);
		sexGroup = (RadioGroup) findViewById(R.id.rb_sex);
		manRadio = (RadioButton) findViewById(R.id.rb_man);
		womanRadio = (RadioButton) findViewById(R.id.rb_woman);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		addressEdit = (EditText) findViewById(R.id.et_adress);
		birthText = (TextView) findViewById(R.id.tv_birth);
		headImage = (RoundImageView) findViewById(R.id.rv_header);
		((TextView) findViewById(R.id.tv_title_center)).setText("个人资料");
	}

	private void fillForm() {
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.get("head_img")))
				imageLoader.displayImage(userInfo.get("head_img"), headImage);
			// If the stored value is neither "male" nor "female", no radio is checked and gender
			// keeps that stored value until the user picks one.
			gender = userInfo.get("gender");
			if ("male".equals(gender))
				manRadio.setChecked(true);
			else if ("female".equals(gender))
				womanRadio.setChecked(true);
			setTextOrEmpty(userInfo.get("user_name"), nickEdit);
			setTextOrEmpty(userInfo.get("phone"), phoneEdit);
			setTextOrEmpty(userInfo.get("real_name"), nameEdit);
			setTextOrEmpty(userInfo.get("birthday"), birthText);
			setTextOrEmpty(userInfo.get("address"), addressEdit);
		}
	}

	private void setTextOrEmpty(String text, TextView textView) {
		// Maps null and "" to an empty field, so the literal text "null" never appears.
		textView.setText(TextUtils.isEmpty(text) ? "" : text);
	}

	private void bindListeners() {
		birthText.setOnClickListener(this);
		headImage.setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(this);
	}

	private void initUploadCallback() {
		updateCallback = new RawResponseMapHandler(new DataCallback<Map<String, String>>() {

			@Override
			public void onSuccess(Map<String, String> response) {
				// Only code 0 counts as success here; this shows the toast, returns the data and
				// closes the screen.
				int code = Integer.parseInt(response.get("code"));
				if (code == 0) {
					ToastUtil.show(PersonActivity.this, "资料更新成功!");
					setResultData();
					progressDialog.dismiss();
					finish();
				}
			}

			@Override
			public void onFailure(int errcode, String message) {
				ToastUtil.show(PersonActivity.this, message);
				progressDialog.dismiss();
			}
		});
	}

	private void setResultData() {
		Intent intent = new Intent();
		// Adds the local file path of the cropped avatar (null if none was chosen), not the
		// uploaded URL stored under "head_img".
		formParams.put("head_url", avatarPath);
		intent.putExtra("map", (Serializable) formParams);
		this.setResult(RESULT_OK, intent);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			submit();
			break;
		case R.id.rv_header:
			PhotoPickDialog dialog = new PhotoPickDialog(this) {
				@Override
				public void onAlbum() {
					UiUtil.pickOrCaptureImage(0, null,
							null, PersonActivity.this, 6);
				}

				@Override
				public void onCamera() {
					// The name is kept in a field because onActivityResult for request 7 rebuilds
					// the capture's path from it.
					photoFileName = ImageUtils.createImageFileName();
					UiUtil.pickOrCaptureImage(1, null,
							photoFileName, PersonActivity.this, 7);
				}
			};
			// Anchors the pick dialog to the bottom of the screen.
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
			break;
		case R.id.tv_birth:
			showBirthPicker();
			break;
		case R.id.iv_title_left:
			showExitDialog();
			break;

		}
	}

	private void showExitDialog() {
		final RefundDialog dialog = new RefundDialog(this,
				R.style.dialog_style, R.layout.dialog_no_title);
		dialog.setMessageText("还没有保存,确定退出吗?");
		dialog.setConfirmButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls the superclass directly because this class overrides onBackPressed to open
				// this same dialog again.
				PersonActivity.super.onBackPressed();
				dialog.dismiss();
			}
		});
		dialog.setCancelButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showBirthPicker() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The month from the picker starts at 0, hence +1; no zero padding, so 5
						// March 2000 becomes "2000-3-5".
						String date = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						birthText.setText(date);
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle("请选择出生日期");
		dialog.show();
	}

	private void go2Camera() {
		Log.e(TAG, "go2Camera: 拍照" + cameraUri);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to the shared cameraUri file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, 7);
	}

	
	public void go2PicPicker(String action,int requestCode) {
		Intent intent = new Intent(action);
		Log.e(TAG,"go2PicPicker: 裁剪前=="+pickedUri);
		// For a crop, cameraUri is both input and output, so the crop overwrites the captured
		// photo.
		if(action.equals("com.android.camera.action.CROP")){
			Log.e(TAG, "go2PicPicker: 拍照裁剪"+cameraUri);
			intent.setDataAndType(cameraUri, "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		}else if(action.equals(Intent.ACTION_GET_CONTENT)){
			// A new photo URI is made only when the SD card is mounted; otherwise pickedUri keeps
			// its earlier value, which can be null.
			if(AppUtils.isSdCardMounted()){
				pickedUriString = "file://"+Environment.getExternalStorageDirectory()+"/jdzw/photo/"+FileUtils.createImageFileName();
				pickedUri = Uri.parse(pickedUriString);
			}
			Log.e(TAG, "go2PicPicker: 相册裁剪"+pickedUri);
			intent.setType("image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, pickedUri);
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectRatio);
		intent.putExtra("aspectY", aspectRatio);
		intent.putExtra("outputX", outputSize);
		intent.putExtra("outputY", outputSize);
		intent.putExtra("scale", true);
		// With return-data false, the cropper writes a JPEG to EXTRA_OUTPUT and does not return
		// the bitmap in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	

	private void submit() {
		// Fields are trimmed and checked in form order; the first empty one shows its prompt and
		// stops the submit, so nothing is uploaded.
		final String nick = nickEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.show(PersonActivity.this, "请填写昵称");
			return;
		}
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(PersonActivity.this, "请填写手机号码");
			return;
		}

		final String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(PersonActivity.this, "请填写真实姓名");
			return;
		}

		final String birth = birthText.getText().toString().trim();
		if (TextUtils.isEmpty(birth)) {
			ToastUtil.show(PersonActivity.this, "请选择出生时间");
			return;
		}

		final String address = addressEdit.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			ToastUtil.show(PersonActivity.this, "请填写地址");
			return;
		}

		// Upload the avatar first, then submit the profile with the uploaded object key
		SaveCallback listener = new SaveCallback() {

			@Override
			public void onFailure(String objectKey, OSSException exception) {
				// Both upload callbacks go through runOnUiThread before they touch the dialog, the
				// form map or the views.
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.show(PersonActivity.this, "头像上传失败，请重试");
						progressDialog.dismiss();
					}
				});
			}

			@Override
			public void onSuccess(String objectKey) {
				runOnUiThread(new Runnable() {
					public void run() {
						formParams.clear();
						formParams.put("gender", gender);
						formParams.put("user_name", nick);
						formParams.put("phone", phone);
						formParams.put("real_name", name);
						formParams.put("birthday", birth);
						formParams.put("address", address);
						// An empty key leaves "head_img" out of the request, so the server
						// receives no new avatar; otherwise the public URL is accessUrl + "/" +
						// key.
						if (!TextUtils.isEmpty(objectKey)) {
							headImgUrl = OssUploader.accessUrl + "/"
									+ objectKey;
							formParams.put("head_img", headImgUrl);
						} else {
							headImgUrl = null;
						}
						// The response arrives in updateCallback, which dismisses the dialog that
						// was shown before the upload.
						userInfoManager.postUserInfo(formParams, updateCallback);
					}
				});
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {

			}
		};
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在保存个人资料");
		progressDialog.show();
		// The upload runs before any profile data is sent; if it fails, the form is never posted.
		OssUploader.uploadImage(avatarPath, "avatar", listener);

	}

	private void checkNotEmpty(String content, TextView text, String prompt) {
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(PersonActivity.this, prompt);
			text.setFocusable(true);
			return;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_woman:
			// Only the gender field matters for submit; the setChecked calls keep the buttons in
			// step with it.
			gender = "female";
			womanRadio.setChecked(true);
			break;
		case R.id.rb_man:
			gender = "male";
			manRadio.setChecked(true);
			break;
		}
	}

	// 7: photo captured, 6: image picked, both are cropped next; 8: cropped image ready
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so avatarPath stays as it was.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 7) {
				// Expects the captured photo at artexam_data/photoFileName on external storage,
				// the name set in onCamera.
				File upload = new File(new File(
						Environment.getExternalStorageDirectory(),
						"artexam_data"), photoFileName);
				// Each crop gets a new file name, so cropFileName must survive until the request 8
				// result arrives.
				cropFileName = ImageUtils.createImageFileName();
				Uri uri = Uri.fromFile(upload);
				File cacheFile = new File(
						Environment.getExternalStorageDirectory(),
						"artexam_data/" + cropFileName);
				UiUtil.cropImage(cacheFile, uri, this, 8, 200);
			}
			 else if (requestCode == 6) {
			 cropFileName = ImageUtils.createImageFileName();
			 File cacheFile = new File(Environment.getExternalStorageDirectory(), "artexam_data/" + cropFileName);
			 // For an album pick, the source is the content URI the picker returns, not a file.
			 UiUtil.cropImage(cacheFile,data.getData(),this,8,200);
			 }
			else if (requestCode == 8) {
				File uploadFile = new File(
						Environment.getExternalStorageDirectory(),
						"artexam_data/" + cropFileName);
				avatarPath = uploadFile.getAbsolutePath();
				imageLoader.displayImage("file://" + avatarPath, headImage);
			}

		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page tracking for this screen; onPause ends it with the same page name.
		com.umeng.analytics.MobclickAgent.onPageStart("个人资料");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("个人资料");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

}
