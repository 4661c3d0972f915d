/*
 * Screen for editing an existing topic: it loads the topic named by the "topicId" extra from the
 * server, fills the form, and sends the edited fields back. The flow runs onCreate, then initView
 * and initData; the async load then calls initInfo and sets loadSuccessed, and until that happens
 * onClick ignores every control but back. A new head image goes through the popup, then camera or
 * gallery, then onActivityResult, then a crop into headerFile, which createGroup uploads with the
 * JSON. Save and delete replies feed the handler and isModifyed, so leaving afterwards returns
 * RESULT_OK to the caller.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.utils.BitmapUtils;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.WheelUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang.math.NumberRange;
import org.apache.commons.lang.math.NumberUtils;
import org.cropimage.CropUtils;
import org.handmark.pulltorefresh.library.PullToRefreshScrollView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

/**
 * 修改话题界面
 */
public class ModifyTopicInfoUi extends BaseFragmentActivity implements
		View.OnClickListener, SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener, TextView.OnEditorActionListener {
    /**
     * Request codes 0x3, 0x1 and 2, plus the literal 3002 used for cropping, are all distinct, so
     * onActivityResult can route each result by code alone.
     */
    public static final int CAMERA_REQUESTCODE = 0x3;
    private static final int PHOTO_PICKED_WITH_DATA = 0x1;
	private static final int TAG_CHOOSE_TOPICTAG = 2;
	private EditText editTitle;
	private EditText editDesc;
	private EditText editDayPrice;
	private EditText editMonthPrice;
	private ImageView headIcon;
	private Button btnCategory;
	private TextView tvCategory;
	private Button btnDelete;
	private LinearLayout ticketLayout0;
	private LinearLayout ticketLayout1;
	private LinearLayout specialPriceLayout;
	private ToggleButton ticketToggleBtn;
	private ToggleButton receiveToggleBtn;
	/**
	 * Null until the server load succeeds; the loadSuccessed check in onClick keeps handlers that
	 * read it from running earlier.
	 */
	private GroupInfoEntity mSalonEntity;
	/**
	 * Holds the "name" and "id" keys; it is first built from the loaded entity and later replaced
	 * by the SelectLabelActivity result.
	 */
	private HashMap<String, Object> mTag;
	private String topicId;
	private PullToRefreshScrollView mScrollView;
	private PopupWindow mPopupWindow;
    /**
     * Camera output target, created just before the camera starts and read when the result comes
     * back; it is saved in the instance state because the activity may be recreated in between.
     */
    private File storageFile;
	/**
	 * Parsed ticket settings with the min/max charge bounds; createGroup checks prices against
	 * them and overwrites its "ticket" array before sending.
	 */
	private JSONObject ticketMsgObject;
	private ImageLoader mImageLoader;

	/**
	 * Destination of the cropped head image, passed to the save request; it is reset to null when
	 * the crop is cancelled.
	 */
	private File headerFile;
	private String imgPath;
	
	private final int WHAT_FAILE = -1;
	private final int WHAT_SUCC = 1;
	
	private LodingFragmentDialog dialog;
	
	/**
	 * isCreating blocks a second save while one is pending; isModifyed makes back deliver
	 * RESULT_OK; loadSuccessed gates clicks until the topic has loaded.
	 */
	private boolean isDoctor = false;
	private boolean isCreating = false;
	private boolean isModifyed = false;
	private boolean loadSuccessed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_topic_info_create_ui);
		initView();
		initData();
		// Restored after init so a pending camera or crop result still finds its files after
		// recreation.
		if (savedInstanceState != null) {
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
	private void initData(){
		// Decides whether the ticket section is shown and whether ticket data is sent on save.
		isDoctor = SmartFoxClient.getLoginUserInfo().isDoctor();
		// Without a topicId nothing loads, loadSuccessed stays false, and only the back button
		// responds.
		if(getIntent().hasExtra("topicId")){
			topicId = getIntent().getExtras().getString("topicId");
			HttpRestClient.doHttpSalonToId(SmartFoxClient.getLoginUserId(), topicId, new ObjectHttpResponseHandler(ModifyTopicInfoUi.this) {

						@Override
						public Object onParseResponse(String content) {
							// The literal reply "N" is treated as an error; returning null makes
							// the type check in onSuccess skip it.
							if ("N".equals(content)) {//错误的时候
								ToastUtil.showShort(getApplicationContext(), content);
								return null;
							} else {
								return SalonHttpUtil
										.jsonAnalysisSalonEntity(content)
										.get(0);
							}
						}
						
						@Override
						public void onSuccess(int statusCode, Object response) {
							super.onSuccess(statusCode, response);
							// The instanceof check also filters the null returned for an error
							// reply.
							if(response != null && response instanceof GroupInfoEntity){
								mSalonEntity = (GroupInfoEntity)response;
								// Set before initInfo so that controls work once the form has been
								// filled.
								loadSuccessed = true;
								initInfo();
							}
						}
			});
		}
	}
	private void initInfo(){
		mImageLoader = ImageLoader.getInstance();
		editTitle.setText(mSalonEntity.getName());
		editDesc.setText(mSalonEntity.getRecordDesc());
		editTitle.setOnEditorActionListener(this);
		editDesc.setOnEditorActionListener(this);
		mImageLoader.displayImage("4", mSalonEntity.getNormalHeadIcon(), headIcon);
		String layName = mSalonEntity.getInfoLayName();
		// With several labels only the first is shown: "A,B" displays "A", while mTag still keeps
		// the full "A,B" as its name.
		if(layName.contains(",")){//多个标签时只显示第一个
			btnCategory.setText(layName.substring(0, layName.indexOf(',')));
		}else{
			btnCategory.setText(layName);
		}
		// Rebuilt from the entity so that saving without choosing a new category keeps the current
		// one.
		mTag = new HashMap<String,Object>();
		mTag.put("name", mSalonEntity.getInfoLayName());
		mTag.put("id", mSalonEntity.getInfoId());
		if(isDoctor){
			ticketLayout0.setVisibility(View.VISIBLE);
			// Starts unchecked; it becomes checked only if the stored ticket message already
			// contains tickets.
			ticketToggleBtn.setChecked(false);
			if(mSalonEntity.isCharge())
				ticketLayout1.setVisibility(View.VISIBLE);
			if(mSalonEntity.getTicketMsg() != null && mSalonEntity.getTicketMsg().length() != 0)
				try {
					ticketMsgObject = new JSONObject(mSalonEntity.getTicketMsg());
					JSONArray array = ticketMsgObject.getJSONArray("ticket");
					// Entry 0 is read as the day price and entry 1 as the month price, matching
					// the order createGroup writes (ticketType 1, then 2).
					if(array != null && array.length() != 0){
						ticketToggleBtn.setChecked(true);
						editDayPrice.setText(array.getJSONObject(0).getString("charge"));
						editMonthPrice.setText(array.getJSONObject(1).getString("charge"));
					}else{
						// With no tickets yet, the allowed range becomes the hint; dayMinCharge 1
						// and dayMaxCharge 10 give "1-10".
						editDayPrice.setHint(new StringBuilder().append(ticketMsgObject.getString("dayMinCharge")).append("-").append(ticketMsgObject.getString("dayMaxCharge")).toString());
						editMonthPrice.setHint(new StringBuilder().append(ticketMsgObject.getString("monMinCharge")).append("-").append(ticketMsgObject.getString("monMaxCharge")).toString());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		receiveToggleBtn.setChecked(mSalonEntity.isInceptMessage());
	}
	
	private void initView() {
		initTitle();
		// The right title button acts as the save button.
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		
		titleTextV.setText(R.string.modify_salon);
		titleRightBtn2.setText(R.string.store);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		headIcon = (ImageView) findViewById(R.id.health_topic_info_headicon);
		findViewById(R.id.health_topic_info_upload).setVisibility(View.GONE);//添加底图
		editTitle = (EditText) findViewById(R.id.health_topic_info_title2);
		editDesc = (EditText) findViewById(R.id.health_topic_info_des2);//描述
		editDayPrice = (EditText) findViewById(R.id.health_topic_info_day_price);//日票价
		editMonthPrice = (EditText) findViewById(R.id.health_topic_info_monrh_price);//月票价
		
		tvCategory = (TextView) findViewById(R.id.health_topic_info_category);//分类标签名称
		tvCategory.setText(R.string.category);
		btnCategory = (Button) findViewById(R.id.health_topic_info_category2);
		btnCategory.setBackgroundResource(R.drawable.btn_topic_label_bg);
		ticketToggleBtn = (ToggleButton) findViewById(R.id.health_topic_open_ticket_toggleButton);//启用门票
		receiveToggleBtn = (ToggleButton) findViewById(R.id.health_topic_receive_toggleButton);//接收消息
		
		ticketLayout0 = (LinearLayout) findViewById(R.id.health_topic_modify_layout0);//门票标题
		ticketLayout1 = (LinearLayout) findViewById(R.id.health_topic_modify_layout1);//日月票价
		findViewById(R.id.health_topic_modify_layout2).setVisibility(View.VISIBLE);
		specialPriceLayout = (LinearLayout) findViewById(R.id.health_topic_info_special_layout);
		btnDelete = (Button) findViewById(R.id.health_topic_info_delete);//删除按钮
		btnDelete.setVisibility(View.VISIBLE);
		
		btnDelete.setOnClickListener(this);
		btnCategory.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		specialPriceLayout.setOnClickListener(this);
		
		mScrollView.setLayoutInvisible();
		editDesc.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent scroll view from taking the gesture so the description field
				// can scroll its own text; returning false lets the EditText still handle the
				// touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		ticketToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ticketLayout1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Before the load finishes, every click except back returns here, so nothing touches a
		// null mSalonEntity.
		if(!loadSuccessed && v.getId() != R.id.title_back)
			return;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.cancel:
			if (mPopupWindow != null && mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			break;
		case R.id.title_right2:
			// Ignored while a save is in flight, which prevents duplicate requests.
			if(!isCreating)
				createGroup();
			break;
		case R.id.health_topic_info_headicon:
			showuploadPopWindow();
			break;
		case R.id.health_topic_info_category2:
			Intent tagintent = new Intent(this, SelectLabelActivity.class);
			tagintent.putExtra("type", "groupInfoLay");
			startActivityForResult(tagintent, TAG_CHOOSE_TOPICTAG);
			break;
		case R.id.health_topic_info_special_layout:
			Intent specialIntent = new Intent(this, SalonSpecialPeoplesGroupListActivity.class);
			specialIntent.putExtra("groupid", mSalonEntity.getId());
			startActivity(specialIntent);
			break;
		case R.id.health_topic_info_delete:
			DoubleBtnFragmentDialog.
			show(getSupportFragmentManager(),
					getString(R.string.tishi),
					getString(R.string.confirm_to_delete_topic),
					getString(R.string.cancel),
					getString(R.string.sure),
					new DoubleBtnFragmentDialog.OnDilaogClickListener() {
						
						@Override
						public void onDismiss(DialogFragment dialog) {
							
						}
						
						@Override
						public void onClick(DialogFragment dialog, View v) {
							// Only the confirm button deletes; dismissing the dialog does nothing.
							doDeleteTopic();
						}
					});
			break;
		case R.id.galleryadd:
			// These buttons live inside the popup, so mPopupWindow already exists when they are
			// clicked.
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			try {
				if (SystemUtils.getScdExit()) {//打开相册
					Intent picintent = CropUtils.createPickForFileIntent();
					startActivityForResult(picintent, PHOTO_PICKED_WITH_DATA);
				} else {
					ToastUtil.showSDCardBusy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.cameraadd:
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			if (SystemUtils.getScdExit()) {//打开照相厅
				try {
					// The target file is created first so the camera writes into it; the
					// CAMERA_REQUESTCODE branch then reads the same storageFile.
					storageFile  = StorageUtils.createImageFile();
					Uri outUri = Uri.fromFile(storageFile);
					Intent imgintent = CropUtils.createPickForCameraIntent(outUri);
					startActivityForResult(imgintent, CAMERA_REQUESTCODE);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showCreateFail();
				}
			} else {
				ToastUtil.showSDCardBusy();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 删除组
	 */
	private void doDeleteTopic() {
		HttpRestClient.doHttpRequestDeleteTopic(mSalonEntity.getId(), new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject object = new JSONObject(content);
					// An "error_message" reply is only shown; a "message" reply counts as success,
					// sets isModifyed and leaves the screen with RESULT_OK.
					if(object.has("error_message")){
						ToastUtil.showShort(object.optString("error_message"));
					}else if(object.has("message")){
						ToastUtil.showShort(object.optString("message"));
						ModifyTopicInfoUi.this.isModifyed = true;
						onBackPressed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the popup does not outlive the activity's window.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}

	/** 拍照或者从相册选择的弹出窗口 点击触发 */
	public void showuploadPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.interest_image_add_action, null);
		View mainView = inflater.inflate(R.layout.interest_content, null);
		// The popup is created once and reused on later taps.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		WheelUtils.setPopeWindow(ModifyTopicInfoUi.this, mainView, mPopupWindow);
		Button cameraAdd = (Button) view.findViewById(R.id.cameraadd);
		Button galleryAdd = (Button) view.findViewById(R.id.galleryadd);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cameraAdd.setOnClickListener(this);
		galleryAdd.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	/** 截图操作 */
	private void onHandlerCropImage(String path) {
		if (SystemUtils.getScdExit()) {
			try {
				// A fresh header file receives the crop output; its result comes back under
				// request code 3002.
				headerFile = StorageUtils.createHeaderFile();
				Uri outUri = Uri.fromFile(new File(path));
				Uri saveUri = Uri.fromFile(headerFile);
				Intent intent = CropUtils.createHeaderCropIntent(this, outUri, saveUri, true);
				startActivityForResult(intent, 3002);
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
		case PHOTO_PICKED_WITH_DATA:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				String strFilePath = null;
				String scheme = uri.getScheme();
				// A content URI is resolved to a file path through the media store; any other
				// scheme uses the URI path directly.
				if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
					strFilePath = getImageUrlByAlbum(uri);
				} else {
					strFilePath = uri.getPath();
				}
				onHandlerCropImage(strFilePath);
			}
			
			break;
		case TAG_CHOOSE_TOPICTAG:
			if(resultCode == RESULT_OK){
				// Replaces the tag with the selection, so the save sends the new id and name.
				mTag = (HashMap<String, Object>)data.getSerializableExtra("tag");
				btnCategory.setText((CharSequence) mTag.get("name"));
			}
			break;
			case CAMERA_REQUESTCODE:
				if (resultCode == RESULT_OK) {
					// Uses the storageFile set before the camera started, or restored after
					// recreation.
					String strFilePath = storageFile.getAbsolutePath();
					onHandlerCropImage(strFilePath);
				}
				break;
			case 3002:
				if (resultCode == RESULT_OK) {
					// The cropped file becomes the preview; the file itself is uploaded when the
					// user saves.
					Bitmap bitmap = BitmapUtils.decodeBitmap(headerFile.getAbsolutePath(), 300, 300);
					headIcon.setImageBitmap(bitmap);
				} else {
					if (headerFile != null) {
						// On cancel the partial file is marked for deletion and the reference
						// cleared, so the save does not send it.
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
	 * 通过相册的Uri得到文件的路径
	 * @param uri
	 * @return
	 */
	private String getImageUrlByAlbum(Uri uri) {
		String[] imageItems = new String[] { Media.DATA };
		// Returns null when the cursor is missing or empty or lacks the DATA column, so callers
		// may get null.
		Cursor cursor = managedQuery(uri, imageItems, null, null, null);
		if (cursor == null || !cursor.moveToFirst())
			return null;
		int index = cursor.getColumnIndex(Media.DATA);
		if (index < 0)
			return null;
		String path = cursor.getString(index);
		return path;
	}

	/**
	 * 检查输入信息是否完整
	 * 
	 * @return
	 */
	public boolean hasInputBaseInfo() {

		// Checks run in order: empty name, name over 10 characters, description over 1000, empty
		// description, then tag id; only the first failure is toasted. A name of "  " trims to
		// empty and fails the first check.
		boolean isFlag = false;

		String name = editTitle.getText().toString();
		String describe = editDesc.getText().toString();
		if ("".equals(name.trim())) {
			ToastUtil.showLong(this, R.string.inputThemeName);
		} else if (name.trim().length() > 10) {
			ToastUtil.showLong(this, R.string.inputThemeLength);
		} else if (describe.trim().length() > 1000) {
			ToastUtil.showLong(this, R.string.inputDescLength);
		} else if ("".equals(describe.trim())) {
			ToastUtil.showLong(this, R.string.inputAddDesc);
		} else if (mTag != null
				&& !"".equals(mTag.get("id").toString().trim())) {
			isFlag = true;
		} else {
			ToastUtil.showShort(getApplicationContext(), "请选择话题类型~");
		}
		return isFlag;

	}

	/**
	 * 保存话题信息
	 */
	private void createGroup() {
		// Set before validation so repeated taps are ignored; each early return below resets it.
		isCreating = true;//是否正在创建
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// 判断信息是否填完整
		if (!hasInputBaseInfo()) {
			isCreating = false;
			return;
		}
		String name = editTitle.getText().toString();
		String describe = editDesc.getText().toString();

		try {
			JSONObject json = new JSONObject();
			
			// groupId tells the server which existing topic to update.
			json.put("groupId", mSalonEntity.getId());
			json.put("userFileName", "0");
		
			try {
				json.put("recordName", name);
				json.put("record_desc", describe);
				json.put("infoLayid", mTag.get("id").toString().trim());//标签ID
				json.put("limitNumber", "");
				//如果是放弃接收信息的就置为N
				json.put("inceptMessage", receiveToggleBtn.isChecked() ? "Y" : "N");
				json.put("releaseSystemMessage", "0");

				if (SmartFoxClient.getLoginUserId()!= null) {
					json.put("custId", SmartFoxClient.getLoginUserId());
				} else {
					// With no logged-in user id, a failure message with no text makes the handler
					// show the groupNewFail toast.
					Message message = handler.obtainMessage();
					message.what = WHAT_FAILE;
					handler.sendMessage(message);
					isCreating = false;
					return;
				}
				json.put("publicCustInfo", "Y");
				json.put("infoLayName", mTag.get("name").toString().trim());
				//只有是医生登录才会显示日月票
				if(isDoctor){
					JSONArray jsonArray = new JSONArray();
				if (ticketToggleBtn.isChecked()) {
					// Ticketing needs the charge bounds; without them the save fails through the
					// handler.
					if (ticketMsgObject == null) {
						handler.sendEmptyMessage(WHAT_FAILE);
						isCreating = false;
						return;
					}
					// The price must parse as a number and fall inside the inclusive range from
					// optInt (0 when a key is absent). With min 1 and max 10, "12" fails and the
					// toast shows "1-10".
					if(!NumberUtils.isNumber(editDayPrice.getText().toString())
							|| !new NumberRange(ticketMsgObject.optInt("dayMinCharge"), ticketMsgObject.optInt("dayMaxCharge")).containsFloat(NumberUtils.toFloat(editDayPrice.getText().toString()))){
						ToastUtil.showLong(this, "日票设置错误"+ ticketMsgObject.optString("dayMinCharge") + "-" + ticketMsgObject.optString("dayMaxCharge"));
						isCreating = false;
						return;
					}
					if(!NumberUtils.isNumber(editMonthPrice.getText().toString())
							|| !new NumberRange(ticketMsgObject.optInt("monMinCharge"), ticketMsgObject.optInt("monMaxCharge")).containsFloat(NumberUtils.toFloat(editMonthPrice.getText().toString()))){
						ToastUtil.showLong(this, "月票设置错误"+ ticketMsgObject.optString("monMinCharge") +"-" + ticketMsgObject.optString("monMaxCharge"));
						isCreating = false;
						return;
					}
					// Trimmed prices are sent as strings, with type "1" for the day ticket and "2"
					// for the month ticket.
					String dayP = editDayPrice.getText().toString().trim();
					String monthP = editMonthPrice.getText().toString().trim();

					JSONObject obj = new JSONObject();
						obj.put("charge", dayP);
						obj.put("ticketType", "1");
					JSONObject monthTicket = new JSONObject();
						monthTicket.put("charge", monthP);
						monthTicket.put("ticketType", "2");
					jsonArray.put(obj);
					jsonArray.put(monthTicket);
				}
				// When the toggle is off the array stays empty, so an empty ticket list is sent.
				ticketMsgObject.put("ticket", jsonArray);
				json.put("ticketMsg", ticketMsgObject);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Recomputed from the login info: 1 for a doctor, 2 otherwise.
			json.put("groupClass", SmartFoxClient.getLoginUserInfo().isDoctor() ? 1 : 2);// 群类型:医生为1,否则为2

			HttpRestClient.doHttpNewSalon(getApplicationContext(),
					json.toString(), headerFile, new AsyncHttpResponseHandler(ModifyTopicInfoUi.this) {
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							isCreating = false;
							try {
								// A reply that contains "error_message" only shows the text; any
								// other reply marks the topic as modified and is passed on for
								// evaluation.
								if (content != null && content.contains("error_message")) {
									ToastUtil.showToastPanl(new JSONObject(content).optString("error_message"));
								}else{
									isModifyed = true;
									isRequestSuccess(content);
								}
							} catch (Exception e) {
							}
						};

						public void onFailure(Throwable error, String content) {
							// Reset so the user can retry after a failed request.
							isCreating = false;
							super.onFailure(error, content);
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 处理保存结果
	 * 
	 * @param content
	 */
	private void isRequestSuccess(
			String content) {
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
			dialog = null;
		}
		// Any non-empty reply containing "{" counts as success; anything else goes to the failure
		// branch with the raw reply attached.
		if (content != null && !"".equals(content)
				&& content.contains("{")) {
			Message message = handler.obtainMessage();
			message.obj = content;
			message.what = WHAT_SUCC;
			handler.sendMessage(message);
		}else{
			Message message = handler.obtainMessage();
			message.what = WHAT_FAILE;
			message.obj = content;
			handler.sendMessage(message);
			
		}
	}

	/**
	 * Created on the main thread, so the UI work in handleMessage runs there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case WHAT_FAILE:
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				// Failure text, when present, appears in a dialog; without text a generic toast is
				// shown.
				if(msg.obj != null){
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), String.valueOf(msg.obj));
				}else{
					ToastUtil.showShort(ModifyTopicInfoUi.this, R.string.groupNewFail);
				}
				break;
			case WHAT_SUCC:
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				ToastUtil.showShort(getString(R.string.modify_success));
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};
	@Override
	public void onTicketHandler(String state, GroupInfoEntity entity) {
		// State "0" does nothing, "-1" shows a server-error toast, and any other state opens
		// ChatActivity with the entity.
		if (!"0".equals(state)) {
			if ("-1".equals(state)) {
				ToastUtil.showShort(this, "服务器出错");
			} else {
				Intent intent1 = new Intent();
				intent1.putExtra("parame", entity);
				intent1.setClass(this,
						ChatActivity.class);
				startActivity(intent1);
			}

		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 软键盘动作键触发时event为null
		if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
			return true;
		return false;
	}
	@Override
	public void onBackPressed() {
		// RESULT_OK is set before finishing so the caller knows the topic was changed or deleted.
		if(isModifyed){
			setResult(RESULT_OK);
			finish();
		}
		super.onBackPressed();
	}
    
}
