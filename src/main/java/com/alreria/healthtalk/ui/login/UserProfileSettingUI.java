/*
 * Lets a newly registered user pick an avatar, nickname and sex, then sends them to the server.
 * Tapping the head image opens a popup whose camera and album buttons come back into onClick. The
 * camera writes into cameFile, and an album pick returns a Uri that is resolved to a file path;
 * either path then goes to onHandlerCropImage, which crops into headerFile. Request codes 3000,
 * 3001 and 3002 tie each started activity to its branch in onActivityResult. Both files are kept
 * in the saved state so that a recreated activity still finds them when a result arrives. On
 * confirm, the form and the user id from the launching intent are posted, and the success dialog
 * moves on to UserDoctorRegisteUI.
 */
package com.alreria.healthtalk.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.BitmapUtils;
import com.alreria.healthtalk.utils.PopWindowUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.cropimage.CropUtils;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

/**
 * 用户详细信息设置
 *
 */
public class UserProfileSettingUI extends BaseFragmentActivity implements View.OnClickListener{
	EditText mNickName;
	RadioGroup mSexGroup;
	ImageView mHeadView;

	
	/**
	 * Set only by onHandlerCropImage and cleared when a crop is cancelled; when non-null at
	 * confirm time, it is uploaded as the avatar.
	 */
	File headerFile;//截取的头像
	File cameFile;//相机截取的照片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_setting_ui);
		initUI();
		// Camera and crop results can arrive after the activity has been recreated, so both file
		// references are restored here.
		if (savedInstanceState != null) {
			cameFile = StorageUtils.savedFile(savedInstanceState, "cameFile");
			headerFile = StorageUtils.savedFile(savedInstanceState, "headerFile");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		StorageUtils.saveFilePath(outState, "cameFile", cameFile);
		StorageUtils.saveFilePath(outState, "headerFile", headerFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3000:// 本地相册
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri uri = data.getData();
				String scheme = uri.getScheme();
				String strFilePath;
				// A content Uri has to be looked up in MediaStore to get a file path, while a file
				// Uri already carries its path.
				if ("content".equals(scheme)) {
					strFilePath = getImageUrlByAlbum(uri);
				} else {
					strFilePath = uri.getPath();
				}
				// Null when the query finds no row or no DATA column; the pick is then dropped
				// without a message.
				if (strFilePath != null)
					onHandlerCropImage(strFilePath);
			}
			break;
		case 3001:// 照相
			if (resultCode == Activity.RESULT_OK && cameFile != null) {
				String strFilePath = cameFile.getAbsolutePath();
				onHandlerCropImage(strFilePath);
			}
			break;
		case 3002:// 剪切
			if (resultCode == Activity.RESULT_OK && headerFile != null) {
				// 300 and 300 are passed as the decode bounds for the cropped file before it is
				// shown in the head view.
				Bitmap bitmap = BitmapUtils.decodeBitmap(headerFile.getAbsolutePath(), 300, 300);
				mHeadView.setImageBitmap(bitmap);
			} else {
				// On cancel, the crop target is scheduled for deletion when the VM exits and
				// dropped, so onChangeUserProfile will not upload it.
				if(headerFile!=null)
					headerFile.deleteOnExit();
				headerFile = null;
			}
			break;
		default:
			break;
		}

	}
  
	@Override
	public void onBackPressed() {
		// The back key does nothing, so this screen is not closed by back.
		return;
	}
   
	private void initUI() {
		mHeadView = (ImageView) findViewById(R.id.user_head);
		mSexGroup = (RadioGroup) findViewById(R.id.sex);
		mHeadView.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		Intent intent = getIntent();
		TextView textView = (TextView) findViewById(R.id.duomei_num);
		// Shows the number passed in by UserRegisteUI.onUserProfileSet.
		textView.setText(intent.getStringExtra("duomeinum"));
		mNickName = (EditText) findViewById(R.id.nick_name);
	}

	// 获取图片的真实路径
	private String getImageUrlByAlbum(Uri uri) {

		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		if (cursor == null || !cursor.moveToFirst())
			return null;
		int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (columnIndex < 0)
			return null;
		String picturePath = cursor.getString(columnIndex);
		return picturePath;
	}

	/*
	 * 处理图像裁剪
	 */
	private void onHandlerCropImage(String filePath) {
		if (!SystemUtils.getScdExit()) {
			ToastUtil.showSDCardBusy();
		} else {
			try {
				// A fresh target file is created for every crop, replacing any earlier reference.
				headerFile = StorageUtils.createHeaderFile();
				File inFile = new File(filePath);
				Uri outUri = Uri.fromFile(inFile);
				Uri saveUri = Uri.fromFile(headerFile);
				Intent intent = CropUtils.createHeaderCropIntent(this, outUri, saveUri, true);
				startActivityForResult(intent, 3002);
			} catch (Exception e) {
				ToastUtil.showCreateFail();
			}

		}
	}

	/*设置用户详细网络请求*/
	private void onChangeUserProfile() {
		RadioButton seButton = (RadioButton) mSexGroup.findViewById(mSexGroup.getCheckedRadioButtonId());
		RequestParams params = new RequestParams();
		// If an avatar was chosen but storage is unavailable, the request is abandoned before any
		// field is read.
		if(headerFile!=null&&!SystemUtils.getScdExit()){
			ToastUtil.showSDCardBusy();
			return;
		}
		if (TextUtils.isEmpty(mNickName.getEditableText())) {
			mNickName.setError("昵称不能为空");
			return;
		}
		if(headerFile!=null&&headerFile.exists()){
			try {
				params.put("header", headerFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			// With no cropped avatar, or when the file no longer exists, the header part is added
			// through putNullFile.
			params.putNullFile("header", new File(""));
		}
		params.put("customerNickname", ((TextView) findViewById(R.id.nick_name)).getText().toString());
		// The button text "男" maps to "1"; any other checked button maps to "2".
		params.put("customerSex", seButton.getText().equals("男") ? "1" : "2");
		params.put("customerId", getIntent().getStringExtra("userid"));

		HttpRestClient.doHttpUpdateCustomerSexOrPic(params, new JsonsfHttpResponseHandler(UserProfileSettingUI.this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// A server-side failure arrives as a successful response that carries an
				// error_message key.
				if (response.containsKey("error_message")) {
					ToastUtil.showToastPanl(response.getString("error_message"));
				} else {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"修改成功",new SingleBtnFragmentDialog.OnClickSureBtnListener() {
						@Override
						public void onClickSureHander() {
							Intent intent = new Intent(UserProfileSettingUI.this,UserDoctorRegisteUI.class);
							// Forwards all extras from UserRegisteUI (userid, duomeinum, passwd)
							// to the next screen.
							intent.putExtras(getIntent().getExtras());
							startActivity(intent);
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paizhao:// 去照相
			if (!SystemUtils.getScdExit()) {
				ToastUtil.showSDCardBusy();
			} else {
				try {
					// The target file is created before the camera starts, so case 3001 can read
					// the photo from cameFile.
					cameFile = StorageUtils.createImageFile();
					Uri outUri = Uri.fromFile(cameFile);
					Intent intent = CropUtils.createPickForCameraIntent(outUri);
					startActivityForResult(intent, 3001);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showCreateFail();
				}

			}
			break;
		case R.id.bendifenjian:// 本地
			try {
				if (!SystemUtils.getScdExit()) {
					ToastUtil.showSDCardBusy();
				} else {
					Intent intent = CropUtils.createPickForFileIntent();
					startActivityForResult(intent, 3000);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.btn_ok:// 确定
			onChangeUserProfile();
			break;
		case R.id.user_head:
			SystemUtils.hideSoftBord(UserProfileSettingUI.this, mNickName);
			// This activity is passed as the popup's listener, so the paizhao and bendifenjian
			// clicks come back to this switch.
			PopWindowUtil.showWindow(v, this, getLayoutInflater(), R.layout.personal_photo_check, this);
			break;
		default:
			break;
		}

	}

}
