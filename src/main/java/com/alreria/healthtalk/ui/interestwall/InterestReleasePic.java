/*
 * Lets the user take or pick one picture, store a large and a small copy of it, add a title,
 * description, label and optional shop link, and upload everything. Picking runs from the popup
 * buttons through startActivityForResult to onActivityResult, which passes a file path to
 * onDecodeImageByPath. That method fills mBigFile, mSmallFile and their size arrays. The confirm
 * button runs onValidator and then onDoUploadImage, which reads those same fields plus mTag and
 * sends them with mHandler. The isCreating flag blocks a second upload until mHandler clears it,
 * and storageFile is kept across recreation so the camera result can still find its file.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.UploadImageEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.salon.SalonInfoForInterestActivity;
import com.alreria.healthtalk.ui.salon.SelectLabelActivity;
import com.alreria.healthtalk.ui.setting.SettingWebUIActivity;
import com.alreria.healthtalk.utils.BitmapUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.WheelUtils;

import java.io.File;
import java.util.HashMap;

import org.cropimage.CropUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

public class InterestReleasePic extends BaseFragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	public static final String TAG = "InterestReleasePic";
	
	/**
	 * Request codes that onActivityResult switches on, so each one must stay distinct from the
	 * other two.
	 */
	private static final int TAG_CHOOSE_INTERESTTAG=2;

	public final int CAMERA_REQUESTCODE = 3;
	private final int PHOTO_PICKED_WITH_DATA = 4;

	private ImageView mPic;
	private EditText mPicName;
	private PopupWindow mPopupWindow;
	private EditText mPicMiaoShu;

	private File mBigFile;
	private File mSmallFile;
	/**
	 * Output file handed to the camera app. It is created before the camera starts and read back
	 * in onActivityResult, and it is saved in the instance state because the activity may be
	 * recreated meanwhile.
	 */
	private File storageFile;

	/**
	 * Label map returned by SelectLabelActivity; onValidator requires its "name" key and
	 * onDoUploadImage sends its "id" value.
	 */
	private HashMap<String, Object> mTag;

	private EditText shopUrl;
	private LinearLayout mShowShopUrl;
	private UploadImageEntity entity;
	
	private Button btnCategory;
	private ToggleButton isFromShop;
	/**
	 * True from the moment validation starts until the upload's success or failure callback runs;
	 * confirm taps made meanwhile are ignored.
	 */
	private boolean isCreating = false;
	private TextView texTcontentLength;
	private RelativeLayout is_from_shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_release_pic);
		initTitle();
		initView();
		// Restores the camera file path so a camera result that arrives after recreation still
		// points at the right file.
		if (savedInstanceState != null) {
			storageFile = StorageUtils.savedFile(savedInstanceState, "storageFile");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		StorageUtils.saveFilePath(outState, "storageFile", storageFile);
	}

	private void initView() {
	    
	    titleLeftBtn.setOnClickListener(this);
	    titleRightBtn2.setText(getString(R.string.sure));
	    titleRightBtn2.setOnClickListener(this);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleTextV.setText(getString(R.string.release_pic));
        texTcontentLength =(TextView) findViewById(R.id.text_content_length);
		mPic = (ImageView) findViewById(R.id.interestpic);
		mPic.setOnClickListener(this);
		btnCategory=(Button) findViewById(R.id.health_topic_info_category2);
		btnCategory.setOnClickListener(this);
		isFromShop = (ToggleButton) findViewById(R.id.is_from_shop);
		isFromShop.setChecked(false);
		isFromShop.setOnCheckedChangeListener(this);
		mShowShopUrl = (LinearLayout) findViewById(R.id.show_shop_url);
		shopUrl = (EditText) findViewById(R.id.shop_url);
		is_from_shop = (RelativeLayout) findViewById(R.id.templayoutid);
		
		mPicName = (EditText) findViewById(R.id.pic_name);
		mPicMiaoShu = (EditText) findViewById(R.id.pic_miaoshu);
		// Caps typed or pasted input at 1000 characters.
		mPicMiaoShu.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				1000) });
		findViewById(R.id.test_button).setOnClickListener(this);
		mPicMiaoShu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 1000) {
					ToastUtil.showBasicShortToast(getApplicationContext(), "文字描述内容限制在1000字以内");;
				}
				texTcontentLength.setVisibility(View.VISIBLE);
				// Shows the live count against the cap, for example 25 characters gives "25/1000".
				texTcontentLength.setText(new StringBuilder().append(s.length()).append("/").append("1000").toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 添加图片pop窗口
	 */
	public void showUploadPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.interest_image_add_action, null);
		View mainView = inflater.inflate(R.layout.interest_content, null);
		// The PopupWindow is created on the first call only and reused afterwards.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		WheelUtils.setPopeWindow(this, mainView, mPopupWindow);
		Button cameraAdd = (Button) view.findViewById(R.id.cameraadd);
		Button galleryAdd = (Button) view.findViewById(R.id.galleryadd);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		cameraAdd.setOnClickListener(this);
		galleryAdd.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the popup so it does not outlive the activity's window.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * Returns the message of the first failing check, in the order written, or null when all pass;
	 * the caller treats null as valid. The two shop checks run only while the toggle is on, so
	 * "shop" fails the dot check while "a.b" passes.
	 */
	public String onValidator() {
        if (this.mSmallFile == null || this.mBigFile == null)
            return "请添加图片";
        
        if(TextUtils.isEmpty(mPicName.getText().toString().trim()))
            return "请输入标题";
        
        if (TextUtils.isEmpty(mPicMiaoShu.getText().toString().trim()))
            return "请输入描述";
        
        if (this.mTag == null || !this.mTag.containsKey("name"))
            return "请选择标签";
        
        if(isFromShop.isChecked() && TextUtils.isEmpty(shopUrl.getText().toString().trim()))
            return "请输入店铺链接地址";
        
        if(isFromShop.isChecked() && !shopUrl.getText().toString().contains("."))
            return "网址格式不正确";
        
        if(mPicMiaoShu.getText().toString().length() > 1000) {
        	return "文字描述内容限制在1000字以内";
        }
        return null;

	}

	public void refreshToast(String msg) {
	    SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), msg);
	}

	/**
	 * The title and description are each written under both a picture key and a group key.
	 * smallpic and largpic are {height, width} pairs built in onDecodeImageByPath, and
	 * userFileName is the current time in milliseconds. On a JSONException the partly filled
	 * object is still returned.
	 */
	private JSONObject buildJsonObject(String userid, String picName,
			String picdesc, String url, String infoId, String custinfo,
			String[] smallpic, String[] largpic) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("custid", userid);
			jsonObject.put("picturename", picName);
			jsonObject.put("picturedesc", picdesc);
			jsonObject.put("groupname", picName);
			jsonObject.put("groupdesc", picdesc);
			jsonObject.put("pictureUrl", url);
			jsonObject.put("infoid", infoId);
			jsonObject.put("inceptflag", "1");
			jsonObject.put("custinfo", custinfo);
			jsonObject.put("userFileName", System.currentTimeMillis() + "");
			jsonObject.put("iconHeight", smallpic[0]);
			jsonObject.put("iconWidth", smallpic[1]);
			jsonObject.put("pictureHeight", largpic[0]);
			jsonObject.put("pictureWidth", largpic[1]);
			jsonObject.put("upperid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	/**
	 * Height and width, as strings, of the saved large and small bitmaps; they stay null until a
	 * decode succeeds.
	 */
	private String [] mBigInfo;
	private String [] mSmallInfo;
	/**
	 * Decodes the chosen image with 960 by 960 bounds into mBigFile, then decodes that saved file
	 * again with 300 by 300 bounds into mSmallFile. Whenever a decode fails or an exception is
	 * thrown, both files are set back to null, so onValidator keeps asking for a picture.
	 */
	private void onDecodeImageByPath(String path) {
		if (StorageUtils.isSDMounted()) {
			try {
				mBigFile = StorageUtils.createImageFile();
				mSmallFile = StorageUtils.createImageFile();

				if (mBigFile == null || mSmallFile == null) {
					refreshToast("保存图片失败");
					return;
				}

				Bitmap bitmap = null;
				bitmap = BitmapUtils.decodeBitmap(path, 960, 960);
				if (bitmap == null) {
					mBigFile = null;
					mSmallFile = null;
					refreshToast("保存图片失败");
					return;
				}
				mBigInfo = new String[]{bitmap.getHeight()+"",bitmap.getWidth()+""};
				StorageUtils.saveImageOnImagsDir(bitmap, mBigFile);
				// The large bitmap is no longer needed once saved, so it is recycled before the
				// second decode to free its memory.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				// The small copy is made from the saved large file, not from the original path.
				bitmap = BitmapUtils.decodeBitmap(mBigFile.getAbsolutePath(),
						300, 300);
				if (bitmap == null) {
					mBigFile = null;
					mSmallFile = null;
					refreshToast("保存图片失败");
					return;
				}
				
				mSmallInfo = new String[]{bitmap.getHeight()+"",bitmap.getWidth()+""};
				StorageUtils.saveImageOnImagsDir(bitmap, mSmallFile);
				// The small bitmap is left unrecycled because the ImageView now draws it.
				mPic.setImageBitmap(bitmap);
			} catch (Exception e) {
				mBigFile = null;
				mSmallFile = null;
				ToastUtil.showLong(getApplicationContext(), "文件创建失败");
			}
		} else {
			refreshToast("sdcard未加载");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;

		case R.id.cancel:
			mPopupWindow.dismiss();
			break;
		case R.id.title_right2:
			  // The flag is set before validation and reset only when validation fails; on
			  // success, mHandler's callbacks reset it.
			  if(!isCreating){
	                isCreating = true;
	                String str = onValidator();
	                if (TextUtils.isEmpty(str)) {
	                    onDoUploadImage();
	                } else {
	                    isCreating = false;
	                    refreshToast(str);
	                }
	            }
			break;
		case R.id.interestpic:
			showUploadPopWindow();
			break;
		case R.id.health_topic_info_category2:
            Intent tagintent = new Intent(this, SelectLabelActivity.class);
            tagintent.putExtra("type", "interestInfoLay");
            startActivityForResult(tagintent, TAG_CHOOSE_INTERESTTAG);
		    
			break;
		case R.id.galleryadd:
			mPopupWindow.dismiss();
			if (StorageUtils.isSDMounted()) {
				intent = CropUtils.createPickForFileIntent();
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} else {
				refreshToast("sdcard未加载");
			}
			break;
		case R.id.cameraadd:
			mPopupWindow.dismiss();
			if (StorageUtils.isSDMounted()) {
				try {
					// The file is created before the intent so the camera writes into storageFile,
					// which onActivityResult then decodes.
					storageFile = StorageUtils.createCameraFile();
					Uri uri = Uri.fromFile(storageFile);
					intent = CropUtils.createPickForCameraIntent(uri);
					startActivityForResult(intent, CAMERA_REQUESTCODE);
				} catch (Exception e) {
					ToastUtil.showLong(getApplicationContext(), "系统相机异常");
				}
			} else {
				refreshToast("sdcard未加载");
			}
			break;
			//预览店铺设置
		case  R.id.test_button:
			// Passes the raw text of the shop field as "url", whatever the toggle state.
			Intent intent1=new Intent(this, SettingWebUIActivity.class);
			intent1.putExtra("url",shopUrl.getText().toString());
			intent1.putExtra("title", "店铺链接预览");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the same label picker as the category button, with the same type extra and request
	 * code.
	 */
	public void onChooseTag() {
        Intent tagintent = new Intent(this, SelectLabelActivity.class);
        tagintent.putExtra("type", "interestInfoLay");
        startActivityForResult(tagintent, TAG_CHOOSE_INTERESTTAG);
	}

	/**
	 * Shows or hides the shop link row and swaps the row background. The toggle's checked state
	 * also decides whether onValidator checks the link and whether onDoUploadImage sends it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.is_from_shop:			
			if (isChecked) {
				mShowShopUrl.setVisibility(View.VISIBLE);
				is_from_shop.setBackgroundResource(R.drawable.textview_background_up);
			} else {				
				mShowShopUrl.setVisibility(View.GONE);
				is_from_shop.setBackgroundResource(R.drawable.text_background_single);
			}
			
			break;

		default:
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case TAG_CHOOSE_INTERESTTAG:
			if(resultCode==RESULT_OK){
				// Expects the result intent to carry a serializable map under "tag" that holds a
				// "name" entry, which becomes the button text.
				mTag = (HashMap<String, Object>) data.getSerializableExtra("tag");
				btnCategory.setBackgroundResource(R.drawable.btn_topic_label_bg);
				btnCategory.setText((CharSequence)mTag.get("name"));
			}
        	break;
        case CAMERA_REQUESTCODE:
            if (resultCode == RESULT_OK) {
                // Uses storageFile as set before the camera started, or as restored in onCreate.
                onDecodeImageByPath(storageFile.getAbsolutePath());
            }
            break;
        case PHOTO_PICKED_WITH_DATA:
            if (resultCode == RESULT_OK && data != null) {

                Uri uri = data.getData();
                String scheme = uri.getScheme();
                String strFilePath;
                // Content URIs are resolved to a file path through MediaStore; any other scheme,
                // such as file, uses the URI path directly.
                if ("content".equals(scheme)) {
                    strFilePath = getImageUrlByAlbum(uri);
                } else {
                    strFilePath = uri.getPath();
                }
                onDecodeImageByPath(strFilePath);
            }
            break;
        default:
            break;
        }
    }

	/**
	 * Returns the DATA column of the first row, or null when the query gives no cursor or no row,
	 * or the column is absent. The cursor comes from managedQuery, so the activity manages it.
	 */
	private String getImageUrlByAlbum(Uri uri) {
		String[] imageItems = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, imageItems, null, null, null);
		if (cursor == null || !cursor.moveToFirst())
			return null;
		int index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (index < 0)
			return null;
		String path = cursor.getString(index);
		return path;
	}

	/**
	 * Copies the form into entity, which is later passed on to the next screen. The link is sent
	 * as an empty string unless the shop toggle is on. The small and large files go with the JSON
	 * fields, and the label's "id" becomes infoid.
	 */
	private void onDoUploadImage() {
		entity = new UploadImageEntity();
		entity.setInfos(mTag);
		entity.setCusid(SmartFoxClient.getLoginUserId());
		entity.setPicname(mPicName.getText().toString());
		entity.setPicdesc(mPicMiaoShu.getText().toString());
		String url;
		if(!isFromShop.isChecked()) {
			url = "";
		}else {
			url=shopUrl.getText().toString();
		}
		JSONObject jsonObject = buildJsonObject(entity.getCusid(),
				entity.getPicname(), entity.getPicdesc(),url ,
				(String)mTag.get("id"), "Y", mSmallInfo, mBigInfo);
		HttpRestClient.doHttpUploadInterestWallImage(
				SmartFoxClient.getLoginUserId(), mSmallFile, mBigFile,
				jsonObject, mHandler);
	}

	public void deleteCallBack() {
		HttpRestClient.doHttpDeleteImageUploadCallBack(mHandler);
	}

	/**
	 * Shared by the upload and by deleteCallBack, so both responses are handled the same way. A
	 * success whose text contains "error_message" shows that message, with a default if the field
	 * is missing. Any other success goes to onUploadSuccees as raw text. Both callbacks clear
	 * isCreating.
	 */
	private final AsyncHttpResponseHandler mHandler = new JsonHttpResponseHandler(
			this) {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			isCreating = false;
			if (response.toString().contains("error_message")) {
			    SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.optString(
						"error_message", "上传失败"));
			} else {
				onUploadSuccees(response.toString());
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			isCreating = false;
		}
	};

	
	/**
	 * 处理上传结果
	 */
	private void onUploadSuccees(String result) {
		// "N" (any case) and "H" are treated as failure replies. Anything else is parsed as JSON
		// for pictureId, and if parsing fails the method returns without showing any message.
		if ("N".equalsIgnoreCase(result)) {
			refreshToast("上传失败，请重试。");
		} else if ("H".equals(result)) {
			refreshToast("上传失败，你的图片空间不足。");
		} else {
			com.alibaba.fastjson.JSONObject json;
			try {
				json = JSON.parseObject(result);
				entity.setPicId(json.getString("pictureId"));
			} catch (Exception e) {
				return;
			}
			
			refreshToast("上传成功");
			// Dismissing the dialog goes back. The other button opens SalonInfoForInterestActivity
			// with entity and the small file's path, then finishes this screen.
			DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(),
			                                    "照片已进入审核状态,审核通过后,将同时为你创建照片评论话题,是否修改话题资料",
			                                    "以后再说",
			                                    "修改话题",
			                                    new DoubleBtnFragmentDialog.OnDilaogClickListener() {
				
				@Override
				public void onDismiss(DialogFragment dialog) {
					onBackPressed();
					
				}
				@Override
				public void onClick(DialogFragment dialog, View v) {
					//补充话题资料
					Intent intent = new Intent(InterestReleasePic.this,SalonInfoForInterestActivity.class);
					intent.putExtra("isFromInterest", 1);
					intent.putExtra("entity", entity);
					intent.putExtra("pic_path", mSmallFile.getAbsolutePath().toString());
					startActivity(intent);
					finish();
				}
			});
			
		}
	}
}
