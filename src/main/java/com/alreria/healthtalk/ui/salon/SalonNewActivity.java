/*
 * Creates a new topic from a name, a description, chosen tags, an optional cropped header image
 * and three toggles, then submits it to the server. onClick handles taps and starts other screens.
 * onActivityResult routes their results by request code: 0 for the description, 1 for the gallery,
 * 3 for the camera, 2 for tags and 3002 for the crop. Gallery and camera images both pass through
 * onHandlerCropImage, which writes the cropped image to headerFile. createGroup validates the
 * fields, builds a JSON body and posts it with headerFile; the response goes through
 * isRequestSuccess to the handler, which opens the new topic and finishes. storageFile and
 * headerFile are saved in onSaveInstanceState and restored in onCreate, so a pending capture or
 * crop survives activity recreation.
 */
package com.alreria.healthtalk.ui.salon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.adapter.salonInfoTypeAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.interestwall.TagChooseActivity;
import com.alreria.healthtalk.utils.BitmapUtils;
import com.alreria.healthtalk.utils.ImageUtils;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.WheelUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cropimage.CropUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

/**
 * 新建话题
 */
public class SalonNewActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener {
	/**
	 * Request code for the camera capture; its result is sent straight on to cropping.
	 */
	public  static final int CAMERA_REQUESTCODE = 3;
	/**
	 * Request codes that onActivityResult tells apart; the description screen uses 0 and the crop
	 * uses 3002 as literals.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final int TAG_CHOOSE_REQUESTCODE = 2;
	/**
	 * Values of Message.what read by handler; a failure with a null obj shows a generic toast, and
	 * one with text shows that text in a dialog.
	 */
	private final int WHAT_SUCC = 1;
	private final int WHAT_FAILE = -1;
	private	Button mTitleBackBtn; //返回按钮
	private TextView mTitle;     //标题
	private Button mCreatSalonBtn;//创建话题按钮
	private EditText mSalonName;  //输入的标题名称
	private Button mSalonDescribe; //描述
	private ToggleButton isDoctorToggleBtn; //是否设置医生话题
	private ToggleButton isOpenToggleButton;   //是否开放话题
	private ToggleButton isAcceptMessageToggleBtn; //是否接收信息
	private PopupWindow mPopupWindow;
	private RelativeLayout isDoctorSalonLinearLayout;
	private RelativeLayout isAcceptMessageLinearLayout;
	private ImageView mInfoHeadIv; //话题头像
	private GridView mGridView; 
	private salonInfoTypeAdapter adapter;
	/**
	 * Collects the upperId values seen while one tag result is processed, so each parent id is
	 * appended to upperId only once; it is cleared after each pass.
	 */
	private Set<String> deleteRepeatSet;//筛选重复标签
	/**
	 * Comma-joined strings rebuilt from every tag chooser result; createGroup sends only tagId and
	 * tagName.
	 */
	private StringBuilder upperId;
    private StringBuilder tagId;
    private StringBuilder tagName;
    /**
     * tags is the last raw chooser result, bufferTags is a copy passed back to the chooser to
     * preselect, and strs holds the names shown in the grid.
     */
    private ArrayList<TagEntity> tags;
	private ArrayList<TagEntity> bufferTags; 
	private List<String> strs;
	/**
	 * storageFile is the camera's output target; headerFile is the crop output uploaded with the
	 * create request.
	 */
	private File storageFile;
	private File headerFile;
	private boolean isDoctorSalon=false;
	private GroupInfoEntity entity;
	private LodingFragmentDialog dialog;
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there; createGroup
	 * and isRequestSuccess post results through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FAILE:
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				if (msg.obj != null)
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), String.valueOf(msg.obj));
				else
					ToastUtil.showShort(SalonNewActivity.this, R.string.groupNewFail);

				break;
			case WHAT_SUCC:
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				// The response is parsed as a list of topic entities and only the first is used;
				// its relation type is updated in the local chat user store before the topic is
				// opened with this activity as the ticket listener.
				GroupInfoEntity entity = (GroupInfoEntity) SalonHttpUtil.jsonAnalysisSalonEntity((String) msg.obj).get(0);
				ChatUserHelper.getInstance().changeRelType(entity);
				SalonHttpUtil.onItemClick(SalonNewActivity.this,
						SalonNewActivity.this,
						SalonNewActivity.this.getSupportFragmentManager(),
						entity, true);
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private String path ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_new_ui);
		initWidget();
		// initWidget must run first, because initData configures the views it looks up.
		initData();
		
		if (savedInstanceState != null) {
			// Restored after initData so the files chosen before recreation replace the initial
			// null values.
			storageFile = StorageUtils.savedFile(savedInstanceState, "storageFile");
			headerFile = StorageUtils.savedFile(savedInstanceState, "headerFile");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		StorageUtils.saveFilePath(outState, "storageFile", storageFile);
		StorageUtils.saveFilePath(outState, "headerFile", headerFile);
	}
	
	/**
	 * 数据初始化
	 */
	private void initData() {
		Intent intent = getIntent();
		if(intent.hasExtra("isDoctorSalon")){																									
			isDoctorSalon = intent.getBooleanExtra("isDoctorSalon", false);
		}
		
		tagId = new StringBuilder();
		tagName = new StringBuilder();		
		upperId = new StringBuilder();
		deleteRepeatSet = new HashSet<String>();
	
		bufferTags = new ArrayList<TagEntity>(); 
		strs = new ArrayList<String>();
		
		// The adapter keeps a reference to strs, so changes to strs appear after
		// notifyDataSetChanged; the visible add button sits after the tags, at position
		// strs.size().
		adapter = new salonInfoTypeAdapter(this, strs);
		adapter.setAddBtnVisable(true);
		mGridView.setAdapter(adapter);
		// Both branches hide the doctor row; the doctor branch also presets the toggle so
		// createGroup sends groupClass 1, and the message row gets the top background when it
		// comes first.
		if(isDoctorSalon){
			isDoctorToggleBtn.setChecked(true);
			isDoctorSalonLinearLayout.setVisibility(View.GONE);
			isAcceptMessageLinearLayout.setBackgroundResource(R.drawable.textview_background_middle);
			isDoctorSalonLinearLayout.setBackgroundResource(R.drawable.textview_background_up);
		}else {
			isDoctorSalonLinearLayout.setVisibility(View.GONE);
			isAcceptMessageLinearLayout.setBackgroundResource(R.drawable.textview_background_up);
		}
	}

	/**
	 * 控件初始化
	 */
	@SuppressLint("ResourceAsColor")
	private void initWidget() {
		mTitle = (TextView) findViewById(R.id.title_lable);
		mTitleBackBtn = (Button) findViewById(R.id.title_back);
		mCreatSalonBtn = (Button) findViewById(R.id.title_right2);
		mSalonName = (EditText) findViewById(R.id.info_name);
		mSalonDescribe = (Button) findViewById(R.id.info_desc);
		isDoctorToggleBtn = (ToggleButton) findViewById(R.id.info_salon_toggleBtn);
		isAcceptMessageToggleBtn = (ToggleButton) findViewById(R.id.message_setting_toggleBtn);
		isOpenToggleButton = (ToggleButton) findViewById(R.id.info_toggleBtn);
		isDoctorSalonLinearLayout = (RelativeLayout) findViewById(R.id.isdoctor_salon);
		isAcceptMessageLinearLayout = (RelativeLayout) findViewById(R.id.message_setting_lin);
		mInfoHeadIv = (ImageView) findViewById(R.id.info_head);

		mGridView = (GridView) findViewById(R.id.label_gv);

		mTitle.setOnClickListener(this);
		mCreatSalonBtn.setOnClickListener(this);
		mTitleBackBtn.setOnClickListener(this);
		mInfoHeadIv.setOnClickListener(this);

		mGridView.setOnItemClickListener(this);
		mSalonDescribe.setOnClickListener(this);

		// The right title button becomes the submit button and routes to createGroup through
		// onClick.
		mCreatSalonBtn.setVisibility(View.VISIBLE);
		mCreatSalonBtn.setText("确定");
		mTitle.setText(getString(R.string.create_salon));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_back: 
			onBackPressed();
			break;
		// The cancel, gallery and camera buttons exist only inside the popup, so mPopupWindow has
		// been created whenever these cases run.
		case R.id.cancel: // 点击取消按钮关闭上传头像弹出窗
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			break;
			
		case R.id.title_right2: //右边完成按钮
			createGroup();
			break;
			
		case R.id.info_head: //点击上传头像
			showuploadPopWindow();
			break;
			
		case R.id.galleryadd: //从相册选择图片
				if (mPopupWindow.isShowing())
					mPopupWindow.dismiss();
				try {
					// Picking needs external storage; the chosen image comes back under
					// PHOTO_PICKED_WITH_DATA.
					if (SystemUtils.getScdExit()) {
						Intent intent = CropUtils.createPickForFileIntent();
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					} else {
						ToastUtil.showSDCardBusy();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			
		case R.id.cameraadd: //拍照选择
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();

			if (SystemUtils.getScdExit()) {
				try {
					// Assigned before the camera starts so the CAMERA_REQUESTCODE result can read
					// the path; it is also saved in instance state in case the activity is
					// destroyed while the camera is in front.
					storageFile = StorageUtils.createImageFile();
					Uri iamgeUri = Uri.fromFile(storageFile);
					Intent intent = CropUtils.createPickForCameraIntent(iamgeUri);
					startActivityForResult(intent, CAMERA_REQUESTCODE);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showCreateFail();
				}

			} else {
				ToastUtil.showSDCardBusy();
			}

			break;

		case R.id.info_desc: //点击话题描述
			Intent descintent = new Intent();
			descintent.setClass(getApplicationContext(), CommonExplainActivity.class);
			descintent.putExtra(CommonExplainActivity.TITLE_NAME, "话题描述");
			// The 1000-character limit matches the description length check in createGroup.
			descintent.putExtra(CommonExplainActivity.TEXT_CONUT, 1000);
			descintent.putExtra(CommonExplainActivity.TEXT_CONTENT, mSalonDescribe.getText().toString());
			startActivityForResult(descintent, 0);
			break;
		default:
			break;

		}

	}

	/**
	 * 点击完成按钮创建新话题  完成创建
	 */
	private void createGroup() {
	
		String name = mSalonName.getText().toString();

		String describe = mSalonDescribe.getText().toString();

		// The checks run in order and the first failure shows a toast and sends nothing; for
		// example, a name of only spaces trims to empty and shows inputThemeName, and a
		// 41-character name shows inputThemeLength.
		if (name.trim().equals("")) {
			ToastUtil.showLong(this, R.string.inputThemeName);
		} else if (name.trim().length() > 40) {
			ToastUtil.showLong(this, R.string.inputThemeLength);
		} else if (describe.trim().length() > 1000) {
			ToastUtil.showLong(this, R.string.inputDescLength);
		} else if (describe.trim().equals("")) {

			ToastUtil.showLong(this, R.string.inputAddDesc);
		} else if (tagId.toString().trim().equals("")) { //请选择类型

			ToastUtil.showShort(getApplicationContext(), "请选择话题类型~");
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("groupId", "");
				json.put("userFileName", "0");
				try {
					json.put("recordName", name);
					json.put("record_desc", describe);
					json.put("infoLayid", tagId.toString().trim()); //话题类型ID
					json.put("limitNumber", "");
					json.put("inceptMessage", isAcceptMessageToggleBtn.isChecked() ? "Y":"N");//是否接收
					json.put("releaseSystemMessage", isOpenToggleButton.isChecked() ? "1" : "0");//是否开放  1--开放 0-未开放
					// Without a logged-in user id, a WHAT_FAILE message with a null obj shows the
					// generic failure toast and no request is sent.
					if(null != SmartFoxClient.getLoginUserId()){
						json.put("custId",SmartFoxClient.getLoginUserId());
					}else{
						Message message=handler.obtainMessage();
						message.what=WHAT_FAILE;
						handler.sendMessage(message);
						return;
					}
					json.put("publicCustInfo", "Y");
					json.put("infoLayName", tagName.toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 1 marks a doctor topic and 2 a normal topic, following the doctor toggle.
				json.put("groupClass",isDoctorToggleBtn.isChecked() ? 1 : 2);//1. 医生话题 2. 普通话题
				// headerFile is null when no image was cropped or the crop was cancelled.
				HttpRestClient.doHttpNewSalon(getApplicationContext(),json.toString(), headerFile,
						new AsyncHttpResponseHandler(SalonNewActivity.this) {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								
								try {
									// A body containing "error_message" is parsed, and only that
									// field is shown; every other body goes to isRequestSuccess.
									if( null != content &&content.contains("error_message")){
										JSONObject key = new JSONObject(content);
										ToastUtil.showToastPanl(key.optString("error_message"));
									}else{
										isRequestSuccess(content);
									}
								} catch (Exception e) {
								}	
							}

						});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	private void isRequestSuccess(String content) {
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
			dialog = null;
		}
		// A null or empty body, or one with no "{", counts as a failure, and the raw text is
		// passed on for the dialog.
		if (content == null || "".equals(content) || !content.contains("{")) {
			Message message = handler.obtainMessage();
			message.what = WHAT_FAILE;
			message.obj = content;
			handler.sendMessage(message);
			return;
		}
		if(path != null){
			ImageUtils.deleBitmap(path);
		}
		Message message = handler.obtainMessage();
		message.obj = content;
		message.what = WHAT_SUCC;
		handler.sendMessage(message);
		
	}
	
    /**
     * 上传头像
     */
   public void showuploadPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(
				R.layout.interest_image_add_action, null);
		View mainView = inflater.inflate(R.layout.interest_content, null);
		// The popup is built once and reused on later taps; the layout params give it full width
		// and content height.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 根据输入法调整
		}
		WheelUtils.setPopeWindow(this, mainView, mPopupWindow);
		// 设置ITEM
		Button cameraAdd = (Button) view.findViewById(R.id.cameraadd);
		Button galleryAdd = (Button) view.findViewById(R.id.galleryadd);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		cameraAdd.setOnClickListener(this);
		galleryAdd.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

    /**
     * 裁剪
     * @param path
     */
	private void onHandlerCropImage(String path) {
		if (SystemUtils.getScdExit()) {
			try {
				// The header file is created before the crop starts, so the 3002 result knows
				// where the cropped image was written.
				headerFile = StorageUtils.createHeaderFile();
				Uri origUri = Uri.fromFile(new File(path));
				Uri saveUri = Uri.fromFile(headerFile);

				Intent cropIntent = CropUtils.createHeaderCropIntent(this,origUri, saveUri, true);
				startActivityForResult(cropIntent, 3002);
			} catch (Exception e) {
				ToastUtil.showCreateFail();
			}
		} else {
			ToastUtil.showSDCardBusy();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 0:
			if (resultCode == RESULT_OK) {
				// The description screen returns its text under "content"; without it the button
				// keeps its old text.
				if (data.hasExtra("content")) {
					mSalonDescribe.setText(data.getExtras().getString("content"));
				}
			}
			break;

		case PHOTO_PICKED_WITH_DATA:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					String scheme = uri.getScheme();
					String src;
					// A content URI is resolved to a file path through MediaStore; any other
					// scheme uses the URI path directly.
					if ("content".equals(scheme)) {
						src = getImageUrlByAlbum(uri);
					} else {
						src = uri.getPath();
					}
					onHandlerCropImage(src);
				}

			}

			break;

		case TAG_CHOOSE_REQUESTCODE:
			if (resultCode == RESULT_OK) {
			     // Rebuilds all tag strings from scratch; for example, A(id 5, upper 1), B(id 0,
			     // upper 1) and C(id 7, upper 2) give tagName "A,B,C", tagId "5,7", upperId "1,2"
			     // and strs [A, B, C].
			     tags= data.getParcelableArrayListExtra("tags");
				bufferTags.clear();
				strs.clear();
				tagId.setLength(0);
				tagName.setLength(0);
				upperId.setLength(0);
				bufferTags.addAll(tags);
				for (TagEntity t : tags) {
	                 /*http request string */  
		             tagName.append(t.getName()).append(",");  
				 	 Boolean b = deleteRepeatSet.add(t.getUpperId()); //返回的是bool 类型
					 if(!(t.getId().equals("0")) &&  !(t.getId().equals("")))
		             tagId.append(t.getId()).append(",");  
					 if(b)
					 upperId.append(t.getUpperId()).append(",");
					 strs.add(t.getName());
				}
				// tagId may be empty when every id was skipped, so its trailing comma is removed
				// only if present.
				if(tagId.length()!= 0){  
                 tagId.deleteCharAt(tagId.length()-1);  
				}
                 // Each tag appends to tagName, and the first tag's upperId is always new to the
                 // set, so both strings end with a comma to strip.
                 tagName.deleteCharAt(tagName.length()-1);  
                 upperId.deleteCharAt(upperId.length()-1);
                 // Clearing the set lets the next chooser result count its parent ids again.
                 deleteRepeatSet.clear();
				adapter.notifyDataSetChanged();
		
			}

			break;

		case CAMERA_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				// storageFile was set when the camera started or restored after recreation.
				String src = storageFile.getAbsolutePath();
				onHandlerCropImage(src);
			}

			break;

		case 3002:
				if (resultCode == RESULT_OK) {
					// The cropped file is decoded with 300 by 300 bounds for the preview; the file
					// itself is what gets uploaded.
					Bitmap bitmaps = BitmapUtils.decodeBitmap(headerFile.getAbsolutePath(),300,300);
					mInfoHeadIv.setImageBitmap(bitmaps);
				} else {
					// On a cancelled crop the file is scheduled for deletion and the reference is
					// dropped, so createGroup uploads no image.
					if (headerFile != null) {
						headerFile.deleteOnExit();
					}
					headerFile = null;
				}

			break;

		default:
			break;

		}

	}
	
	/**
	 * Returns null when the query gives no row or has no DATA column; managedQuery ties the cursor
	 * to the activity's lifecycle.
	 */
	private String getImageUrlByAlbum(Uri uri) {
		String[] imageItems = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, imageItems, null, null, null);
		if (cursor == null || !cursor.moveToFirst())
			return null;
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0)
			return null;
		String path = cursor.getString(column_index);
		return path;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 // Only the add button at position strs.size() opens the chooser; taps on tag cells do
	 // nothing.
	 if(position == strs.size()){
		 Intent intent = new Intent(getApplicationContext(),TagChooseActivity.class);
			// Current tags are sent so the chooser can show them as already selected.
			if(bufferTags != null && bufferTags.size() > 0){
				intent.putParcelableArrayListExtra("tags", bufferTags);
			}
			intent.putExtra("resid", R.xml.salon_label);
			startActivityForResult(intent, TAG_CHOOSE_REQUESTCODE);
	 }
	}
	
	@Override
	public void onTicketHandler(String state,GroupInfoEntity entity) {
		if ("0".equals(state)) {

		} else if ("-1".equals(state)) {
			ToastUtil.showShort(this, "服务器出错");
		} else {

			Intent intent = new Intent();
			intent.putExtra("parame", entity);
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
			
		}
	}
	

}
