/*
 * Runs a question-and-answer chat with a virtual doctor service: each user answer is written into
 * one shared JSON request object, shown as a local bubble, stored through ChatUserHelper and
 * posted with HttpRestClient.doHttpVirtualDoctor. The reply comes back through
 * MJsonHttpResponseHandler, which sets the bubble's send state and passes the reply to
 * onMessageReceive. That method copies the reply's codes and serial back into the request object,
 * then either opens another screen or posts new doctor bubbles to mHandler after a delay. Screens
 * opened for a result (body picker, personal information form) return through onActivityResult,
 * which sends the next request. The inner adapter draws the bubbles, builds clickable spans from
 * JSON link lists and keeps the edit-mode selection used to delete stored messages.
 */
package com.alreria.healthtalk.ui.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.ChatAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoctorChatInputFragment;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.doctor.RecommendDoctorMainUI;
import com.alreria.healthtalk.ui.friend.FriendMainUI;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.ui.salon.ModifyTopicInfoUi;
import com.alreria.healthtalk.ui.salon.TopicSearchResultActivity;
import com.alreria.healthtalk.ui.server.ServerShopSeachActivity;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.FaceParse;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * @explain
 * 虚拟医生聊天界面
 */
public class DoctorChatActivity extends BaseFragmentActivity implements DoctorChatInputFragment.DoctorInputControlListerner, View.OnClickListener{
	private static final String TAG = DoctorChatActivity.class.getName();
	/**
	 * Handler message code that opens DoctorChatMyinformation; it is kept apart from codes 1 to 3,
	 * which mHandler also handles.
	 */
	private static final int JUMP_CUSTOMERINFO = 1001;
	/**
	 * Default delay in seconds before that jump when the reply has no functionparm;
	 * onMessageReceive multiplies it by 1000, so 2 becomes 2000 ms.
	 */
	private static final long JUMP_TIMER= 2; 
	DoctorChatAdapter mAdapter;
	ListView mListView;
	String mUserId;//用户的ID
	/**
	 * Request template built in initData and reused for every request. onMessageReceive copies
	 * each reply's codes into it, the send paths overwrite smsTEXT, and onNewMesgHandler appends
	 * this same object to each doctor bubble's array.
	 */
	JSONObject mJsonObject;
	DoctorChatInputFragment mChatInputFragment;
	CustomerInfoEntity mEntity;
	/**
	 * Fixed peer id: the sender of doctor bubbles, the receiver of user bubbles, and the partner
	 * id in the history query.
	 */
	String mReciverId = "-1";//虚拟医生ID
	/**
	 * Serial of the question being answered, taken from the reply's retserial or from a tapped
	 * bubble; when it is not empty, it is put in front of the text that is sent, with a space
	 * between them.
	 */
	String mRetserial = "";

	private PopupWindow mOptionWindow;
	/**
	 * Last reply object, or the reply behind a tapped disease option. Request 200 in
	 * onActivityResult reads its retCode, retserial, retClass and vpage, so it must be set before
	 * that form returns.
	 */
	private JSONObject mActioncacheJson;
	PullToRefreshListView mPullToRefreshListView;

	// 手势事件处理,长按切换编辑模式
	final GestureDetector mGestureDetector = new GestureDetector(new ChatGestureListener(){
		@Override
		public void onLongPress(MotionEvent e) {
			// A long press on the list turns edit mode on or off through actionDoEditor, which
			// also switches the title button and the input fragment.
			boolean isEditor = mAdapter.isEditor();
			actionDoEditor(!isEditor);
		}
	});

	/**
	 * Delayed UI work posted from the network and setup paths: 1 opens the body screen, 2 adds a
	 * doctor bubble from a reply, 3 adds the opening greeting, and JUMP_CUSTOMERINFO opens the
	 * personal information form.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1://跳转到人体界面
				// This check is needed because the message arrives 2 s after the reply, when the
				// activity may already be closing.
				if(!isFinishing())
					onStartBoadyActivity(msg.arg1, (String) msg.obj);
				break;
			case 2://本地新消息
				if(!isFinishing()){
					// msg.obj is the three-entry array built by onNewMesgHandler. State 1 marks
					// the bubble as delivered, and a send flag of false puts it on the left side.
					MessageEntity messageEntity = new MessageEntity();
					messageEntity.setSendState(1);
					messageEntity.setSenderId(mReciverId);
					messageEntity.setReceiverId(mUserId);
					messageEntity.setType(4);
					messageEntity.setSendFlag(false);
					messageEntity.setContentJsonArray((JSONArray) msg.obj);
					// onDataChange writes the entity to the database before adding it to the list.
					mAdapter.onDataChange(messageEntity);
					mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
				break;
			// Opening greeting from initData. It already has a time-based id, but onDataChange
			// replaces that with the database id.
			case 3:
				mAdapter.onDataChange((MessageEntity) msg.obj);
				break;
			case JUMP_CUSTOMERINFO:
				if(isFinishing()) break;
				Intent intent = new Intent(DoctorChatActivity.this, DoctorChatMyinformation.class);
				intent.putExtra("modify_Content", String.valueOf(msg.obj));
				// Request code 200 sends the returned form data to onActivityResult, which passes
				// it on to the virtual doctor.
				startActivityForResult(intent,200);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.chat_doctor_layout);
		// The user id and profile are read before initView and initData, because the template
		// stores the id and the adapter uses the profile for the right-hand avatar.
		mUserId = SmartControlClient.getControlClient().getUserId();
		mEntity = SmartControlClient.getControlClient().getInfoEntity();
		initView();//初始化界面
		// initData must run after initView, because the greeting it posts goes through mAdapter.
		initData();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as a closed screen, sends nothing.
		if(null == data){
			return ;
		}
		switch (requestCode) {
		// Answer from the body screen: the bubble shows the fixed phrase "就是这些症状了", while the
		// request carries the chosen value.
		case 100://人体跳转
			String value = null;
			try {
				value = data.getStringExtra("parame");
				if(null != value && value.length() != 0){
					// This is put before the copy on the next line, so the copy (the bubble's
					// first entry) holds the display phrase; the live object is changed afterwards
					// to carry the real answer.
					mJsonObject.put("smsTEXT", "就是这些症状了");
					JSONObject jsonObject = new JSONObject(mJsonObject.toString());
					mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					// Example: with mRetserial "S1" and value "头痛", smsTEXT "S1 头痛" is sent; with
					// no serial, only the value is sent.
					if(!"".equals(mRetserial)){
						mJsonObject.put("smsTEXT", mRetserial+" "+value);
					}else {
						mJsonObject.put("smsTEXT", value);
					}
					// Array order matters: entry 0 is the snapshot the adapter reads for display,
					// and entry 1 is the sent request; getReplyType and getRetserial read entry 0.
					JSONArray array = new JSONArray();
					array.put(jsonObject); 
					array.put(mJsonObject);
					MessageEntity messageEntity = new MessageEntity();
					messageEntity.setSendState(2);
					messageEntity.setSenderId(mUserId);
					messageEntity.setReceiverId(mReciverId);
					messageEntity.setType(4);
					messageEntity.setSendFlag(true);
					messageEntity.setContentJsonArray(array);
					mAdapter.onDataChange(messageEntity);
					// Each request gets its own handler holding this entity, so the reply updates
					// the right bubble's send state.
					HttpRestClient.doHttpVirtualDoctor(mJsonObject, new MJsonHttpResponseHandler(messageEntity));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
			break;
		// Form result: Modify_flag 1 and the returned json tell the server that personal data was
		// edited; the codes come from mActioncacheJson, the reply that asked for the form.
		case 200: //用户信息跳转

			try {
				mJsonObject.put("Modify_flag", "1");
				mJsonObject.put("Modify_Content", data.getStringExtra("json"));
				mJsonObject.put("smsTEXT", mRetserial+" "+data.getStringExtra("json"));
				mJsonObject.put("smsCode", mActioncacheJson.optString("retCode"));
				mJsonObject.put("smsserial", mActioncacheJson.optString("retserial"));
				mJsonObject.put("smsClass", mActioncacheJson.optString("retClass"));
				mJsonObject.put("vpage", mActioncacheJson.optString("vpage"));
				// The bubble shows this fixed question text, not the form data that is sent.
				sendMessage(mJsonObject, "您看填的对不对?");
			} catch (JSONException e) {
			}

			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;	
		// Delete button: the first press turns on edit mode, and a later press selects every
		// message.
		case R.id.title_right2:
			mChatInputFragment.hideSoftBord();
			managerDeleteLayout();
			break;
		default:
			break;
		}
	}
	//能编辑所有的聊天状态
	private void managerDeleteLayout(){
		if(null != mOptionWindow && mOptionWindow.isShowing()){
			mOptionWindow.dismiss();
		}
		// Either way the input fragment ends in edit mode; in this class only actionDoEditor turns
		// edit mode off.
		boolean isEditor = mAdapter.isEditor();
		if(isEditor){
			onSelectAll();
		}else{
			// setEditor(true) clears any earlier selection when it switches mode.
			mAdapter.setEditor(true);
			titleRightBtn2.setText("全选");
			titleRightBtn2.setBackgroundDrawable(null);
			
		}
		mChatInputFragment.onChangeEditorMode(true);
	}
	//具体实现是否开启编辑模式	
	public void actionDoEditor(boolean isEditor){
		// Keeps the adapter, the title button and the input fragment in step: in edit mode the
		// button reads "全选"; otherwise it shows the delete icon with no text.
		if(isEditor){
			mAdapter.setEditor(true);
			titleRightBtn2.setText("全选");
			titleRightBtn2.setBackgroundDrawable(null);
			mChatInputFragment.onChangeEditorMode(true);
		}else{
			mAdapter.setEditor(false);
			titleRightBtn2.setBackgroundResource(R.drawable.ig_delete);
			titleRightBtn2.setText("");
			mChatInputFragment.onChangeEditorMode(false);
		}
	}
	/**
	 * 开启人体动画
	 * @param sex
	 * @param code
	 */
	private void onStartBoadyActivity(int sex,String code){
		// Request code 100 brings the picked symptoms back through onActivityResult; sex comes
		// from the reply's retsex, and code from the cont of the first retlist entry.
		Intent intent = new Intent(this, HumanBodyActivity.class);
		intent.putExtra("sex",sex);
		intent.putExtra("code",code);
		startActivityForResult(intent, 100);	
	}
	/**
	 * 发送消息
	 * @param content
	 */
	@Override
	public void onMessageSend(String content) {
		// Empty input is ignored only when no question serial is pending; with a serial, empty
		// input is answered with a stock phrase.
		if("".equals(content)&&"".equals(mRetserial)){
			return;
		}
		
		try {
			// For empty input, these return codes show a stock "no more symptoms" or "understood"
			// phrase. The code is read from smsCode, which holds the last reply's retCode; initData puts it.
			if(content.length() == 0){
				String retCode = mJsonObject.getString("smsCode");
				// If the code matches none of these, smsTEXT keeps the text it last held, and that
				// text becomes the bubble.
				if("ZJBB001".equals(retCode)||"ZJBB0012".equals(retCode)||"ZJBB021".equals(retCode)||"ZJBB011".equals(retCode)){
					mJsonObject.put("smsTEXT", "我没有其他症状了");
				}else if("ZJBB002".equals(retCode)){
					mJsonObject.put("smsTEXT", "这个问题我清楚了");
				}

				// The display snapshot is taken before smsTEXT is replaced by the serial and the
				// fixed token 777, so the bubble shows the phrase while the request carries the
				// token.
				JSONObject jsonObject = new JSONObject(mJsonObject.toString());
				MessageEntity messageEntity = new MessageEntity();
				messageEntity.setSendState(2);
				messageEntity.setSenderId(mUserId);
				messageEntity.setReceiverId(mReciverId);
				messageEntity.setType(4);
				messageEntity.setSendFlag(true);
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				// Without a serial, the request sends the same stock phrase that the bubble shows.
				if(!"".equals(mRetserial)){
					mJsonObject.put("smsTEXT", mRetserial+" "+"777");
				}
				JSONArray array = new JSONArray();
				array.put(jsonObject); 
				array.put(mJsonObject);
				// No setContent here, so the adapter later reads the text from the snapshot's
				// smsTEXT and stores it on the entity.
				messageEntity.setContentJsonArray(array);
				mAdapter.onDataChange(messageEntity);
				HttpRestClient.doHttpVirtualDoctor(mJsonObject, new MJsonHttpResponseHandler(messageEntity));
				
			}else{
				// Typed answer: the snapshot and the request both start with the text, and only
				// the request gets the serial prefix.
				mJsonObject.put("smsTEXT", content);
				JSONObject jsonObject = new JSONObject(mJsonObject.toString());
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				if(!"".equals(mRetserial)){
					mJsonObject.put("smsTEXT", mRetserial+" "+content);
				}
				JSONArray array = new JSONArray();
				array.put(jsonObject); 
				array.put(mJsonObject);
				MessageEntity messageEntity = new MessageEntity();
				messageEntity.setSendState(2);
				messageEntity.setSenderId(mUserId);
				messageEntity.setReceiverId(mReciverId);
				messageEntity.setType(4);
				messageEntity.setSendFlag(true);
				messageEntity.setContentJsonArray(array);
				// Content is set, so the adapter shows this text directly and skips the JSON link
				// parsing.
				messageEntity.setContent(content);
				mAdapter.onDataChange(messageEntity);
				HttpRestClient.doHttpVirtualDoctor(mJsonObject, new MJsonHttpResponseHandler(messageEntity));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送新消息到服务器
	 * @param content
	 * @param json 
	 */
	private void sendMessage(JSONObject json, String content){
		// Sends a prepared request object: a copy becomes the display snapshot, and content is the
		// bubble text, so the request's smsTEXT is not shown.
		try {
			JSONObject jsonObject = new JSONObject(json.toString());
			mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			JSONArray array = new JSONArray();
			array.put(jsonObject); 
			array.put(json);
			MessageEntity messageEntity = new MessageEntity();
			messageEntity.setSendState(2);
			messageEntity.setSenderId(mUserId);
			messageEntity.setReceiverId(mReciverId);
			messageEntity.setType(4);
			messageEntity.setSendFlag(true);
			messageEntity.setContentJsonArray(array);
			messageEntity.setContent(content);
			// Keeps the entity returned by onDataChange, which now has the database id that
			// onFinish uses to store the send state.
			messageEntity = mAdapter.onDataChange(messageEntity);
			HttpRestClient.doHttpVirtualDoctor(json, new MJsonHttpResponseHandler(messageEntity));
		} catch (JSONException e) {
		}
	}
	/**
	 * @explain 进入聊天界面
	 * @param jsonObject
	 */
	private void onFindEntityToChat(final JSONObject jsonObject){
		// Replies with retflag 3 carry a real doctor's id; the lookup below turns it into a
		// profile for the ordinary chat screen.
		String contactId = jsonObject.optString("layinfofunctionid");//医生id
		String customId = SmartFoxClient.getLoginUserId();//用户id
		HttpRestClient.doHttpFindCustomerInfoByCustId(null, null, contactId, customId, new ObjectHttpResponseHandler(this){
			@Override
			public Object onParseResponse(final String content) {
				// An empty body or "N" means there is no profile: a toast is shown and null is
				// returned, so onSuccess opens nothing. A body that fails to parse also returns
				// null, but with no toast.
				if(TextUtils.isEmpty(content)||content.equalsIgnoreCase("N")){
					ToastUtil.showShort(DoctorChatActivity.this.getApplicationContext(), R.string.request_error);
				}else{
					try {
						return DataParseUtil.jsonToCustmerInfo(new JSONObject(content));
					} catch (JSONException e) {
					}
				}
				return null;
			}

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if(null != response){
					CustomerInfoEntity entity = (CustomerInfoEntity) response;
					Intent intent = new Intent(DoctorChatActivity.this, ChatActivity.class);//跳转到普通聊天
					// The reply's greeting is passed on to the chat screen.
					intent.putExtra("retgretting", jsonObject.optString("retgretting"));
					intent.putExtra("parame", entity);
					startActivity(intent);
				}
			}
		});
	}



	/**
	 * @explain 消息分发
	 * @param jsonObject
	 */
	private void onMessageReceive(JSONObject jsonObject){
		// Stored first, so a later form result (request 200) can read this reply's codes.
		mActioncacheJson = jsonObject;
		try {
			// Every reply resets the modify flag, so only the request sent from the form result
			// carries 1.
			mJsonObject.put("Modify_flag", "0");
			if(3 == jsonObject.optInt("retflag")){//直接跳到聊天界面
				onFindEntityToChat(jsonObject);
			}else{
				// Copies the reply's state into the template so the next answer continues this
				// dialogue. getString throws on any missing key; the catch below then skips the
				// rest of this reply, and bubbles already posted stay.
				mJsonObject.put("zjbb_jump", jsonObject.getString("zjbb_jump"));
				mJsonObject.put("smsfeature", jsonObject.getString("retfeature"));
				mJsonObject.put("smsClass", jsonObject.getString("retClass"));
				mJsonObject.put("smsCode", jsonObject.getString("retCode"));
				mJsonObject.put("vpage", jsonObject.getString("vpage"));
				// Serial of the new question; answers get it as a prefix until another reply or a
				// tapped bubble changes it.
				mRetserial = jsonObject.getString("retserial");
				mJsonObject.put("smsserial", jsonObject.getString("retserial"));
				mJsonObject.put("redflag", jsonObject.getString("redflag"));
				mJsonObject.put("singlemultiple", jsonObject.getString("singlemultiple"));
				mJsonObject.put("Modify_Content", jsonObject.getString("modify_Content"));

				// Tells the input fragment whether this question takes one choice or several.
				mChatInputFragment.mChoiceType = jsonObject.getString("singlemultiple");
				int manflag = jsonObject.getInt("manflag");
				int retsex = jsonObject.getInt("retsex");
				jsonObject.getString("redflag");
				// manflag 4 opens a result list instead of showing bubbles. With no serial it is a
				// shop search for the cont of the first retlist entry; otherwise it is the
				// medicinal list for the serial, titled with the last bubble's content.
				if(manflag == 4){
					if(null == mRetserial || "".equals(mRetserial.trim())){
						Intent intent = new Intent(this, ServerShopSeachActivity.class);
						intent.putExtra("name", new JSONArray(jsonObject.getString("retlist")).getJSONObject(0).getString("cont"));
						intent.putExtra("type", -2);
						startActivity(intent);
					}else{
						Intent intent = new Intent(this, ChatMedicinalListActivity.class);
						intent.putExtra("code", mRetserial);
						intent.putExtra("title", mAdapter.mList.get(mAdapter.mList.size() - 1).getContent());
						startActivity(intent);
					}
				}else if(manflag == 1 || manflag == 3){
					Message message = mHandler.obtainMessage();
					message.arg1 = retsex;
					String tmp = new JSONArray(jsonObject.getString("retlist")).getJSONObject(0).getString("cont");
					message.obj = tmp;
					message.what = 1;
					mHandler.sendMessageDelayed(message, 2000);
				}else{
					// Otherwise up to four doctor bubbles are posted in this order: the
					// retclientstr text, the retclient list, the retlist options, the retgretting
					// text. Each is a three-entry array: a snapshot with smsTEXT set, the raw
					// reply, and the template itself.
					if(!"".equals(jsonObject.getString("retclientstr")))
					{
						//判断是否包含关键字
						String content=jsonObject.getString("retclientstr");
						JSONArray array = jsonObject.optJSONArray("retclientstr_keywords");
						
						mJsonObject.put("smsTEXT", content);
						mJsonObject.put("redflag", "0");
						JSONObject jsonObject2 = new JSONObject(mJsonObject.toString());
						// Keywords make the adapter turn this plain text into link spans; without
						// them, the adapter shows it as plain text.
						if(null != array && array.length() > 0){
							jsonObject2.put("keyWords", array);
						}
						JSONArray array1 = new JSONArray();
						array1.put(jsonObject2);
						array1.put(jsonObject);
						onNewMesgHandler(array1);
					}
					if(jsonObject.getJSONArray("retclient").length()!=0)
					{
						// The retclient array is stored as its JSON text; the adapter parses it
						// back into link entries when it draws the bubble.
						String content=jsonObject.getJSONArray("retclient").toString();
						mJsonObject.put("smsTEXT", content);
						mJsonObject.put("redflag", "0");
						JSONObject jsonObject2 = new JSONObject(mJsonObject.toString());
						JSONArray array1 = new JSONArray();
						array1.put(jsonObject2);
						array1.put(jsonObject);
						onNewMesgHandler(array1);
					}
					// retlist holds a JSON array of option entries as a string.
					if(!"".equals(jsonObject.getString("retlist")))
					{

						String content = jsonObject.getString("retlist");
						JSONArray jsonArrays = new JSONArray(content);
						// The adapter makes the same change from type 3 to type 4 when it parses
						// the snapshot text, and type 4 entries become clickable disease options.
						for (int i = 0; i < jsonArrays.length(); i++) {
							JSONObject contentJsonObject = jsonArrays.getJSONObject(i);
							if(contentJsonObject.has("type") && 3 == contentJsonObject.getInt("type")){
								contentJsonObject.put("type", 4);
							}
						}
						jsonObject.put("retlist", content.toString());
						mJsonObject.put("smsTEXT", content);
						JSONObject jsonObject2 = new JSONObject(mJsonObject.toString());
						JSONArray array1 = new JSONArray();
						array1.put(jsonObject2);
						array1.put(jsonObject);
						// redflag 1 on the snapshot makes the bubble tappable in onBindData, which
						// loads this question's codes and serial back into the template and
						// switches the input fragment.
						jsonObject2.put("redflag", "1");
						onNewMesgHandler(array1);
					}
					if(!"".equals(jsonObject.getString("retgretting")))
					{
						String content=jsonObject.getString("retgretting");
						mJsonObject.put("smsTEXT", content);
						mJsonObject.put("redflag", "0");
						JSONObject jsonObject2 = new JSONObject(mJsonObject.toString());
						JSONArray array1 = new JSONArray();
						array1.put(jsonObject2);
						array1.put(jsonObject);
						onNewMesgHandler(array1);
					}
					// getInt throws if customer_info is missing; that skips only this last step,
					// because the bubbles were already posted.
					int customer_info = jsonObject.getInt("customer_info");
					// customer_info 1 opens the personal information form after functionparm
					// seconds: for example, functionparm 3 waits 3000 ms, and a missing value uses
					// JUMP_TIMER, which gives 2000 ms.
					if(1 == customer_info){
						mRetserial = jsonObject.optString("retserial");
						Message msg = Message.obtain();
						msg.what = JUMP_CUSTOMERINFO;
						msg.obj  = jsonObject.getString("modify_Content");
						long timer = jsonObject.optLong("functionparm", JUMP_TIMER);
						mHandler.sendMessageDelayed(msg, 1000*timer);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends the template as the third entry; a tapped option in ClickMessageSpan later fills
	 * that entry and sends it. The array is then posted as handler code 2 after 1000 ms.
	 */
	private void onNewMesgHandler(JSONArray object){
		object.put(mJsonObject);
		Message message = mHandler.obtainMessage();
		message.obj = object;
		message.what = 2;
		mHandler.sendMessageDelayed(message, 1000);
	}

	/**
	 * @method 初始化界面
	 */
	private void initView(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		setTitle(getString(R.string.virtualDoctor));
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_delete);
		titleRightBtn2.setOnClickListener(this);
		mChatInputFragment = (DoctorChatInputFragment) getSupportFragmentManager().findFragmentById(R.id.input_control);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mListView = (ListView) mPullToRefreshListView.getRefreshableView();
		// The adapter is created here and kept for the activity's life; initData and mHandler add
		// messages to it.
		mListView.setAdapter(mAdapter =  new DoctorChatAdapter(this));
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down loads older stored messages above the current ones.
				onLoadHistoryMesgs();
			}
		});
		//事件处理
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes through the gesture detector for the long press, and its result
				// is returned as whether the touch was used.
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
	/**
	 * @explain 异步方式加载历史消息
	 */
	private void onLoadHistoryMesgs(){
		// The id of the oldest editable message on screen is the paging anchor; it is read on the
		// UI thread before the background query starts.
		final String id = mAdapter.getFirstMesgId();
		new AsyncTask<Void, Void, List<MessageEntity>>(){
			@Override
			protected List<MessageEntity> doInBackground(Void... params) {
				// Queries the database off the UI thread for up to "10" messages between this user
				// and the virtual doctor, relative to the anchor id.
				return ChatUserHelper.getInstance().queryChatMessageByAfterId(mUserId,mReciverId,false,id,"10");
			}
			@Override
			protected void onPostExecute(List<MessageEntity> result) {
				//获取当前选中的位置
				int top = 0;
				// The top row's offset is saved before the list changes, so the view can be put
				// back where the user was.
				View v = mListView.getChildAt(0);
				if(null != v){
					top = v.getTop();//被选中的top位置
				}
				// The task may finish after the activity closes; in that case nothing is changed.
				if(!isFinishing()){//判断是否还在此界面上
					if(result.size() != 0){
						// NORMAL mode keeps the added rows from forcing a jump to the bottom, as
						// ALWAYS_SCROLL would.
						mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
						mAdapter.onPullDataChange(result);
					}else{
						ToastUtil.showShort(getApplicationContext(), "没有更多内容");
					}
					//更新刷新页面
					mPullToRefreshListView.onRefreshComplete();
					// After n rows are added in front, the old first row sits at index n: for
					// example, 10 loaded rows move it to 10, which is then restored at its old top
					// offset.
					if(result.size() != 0)//重新设置选中的位置
						mListView.setSelectionFromTop(result.size(), top);
				}
			}

		}.execute();
	}
	/**
	 * @explain 初始化数据
	 */
	private void initData(){
		//初始化虚拟医生数据包
		try {
			// Fresh template holding every key that the send paths and onMessageReceive read;
			// Modify_flag starts at 0 and the codes start empty.
			mJsonObject = new JSONObject();
			mJsonObject.put("Customerid", mUserId);
			mJsonObject.put("terminalid", "");
			mJsonObject.put("smsrail", "");
			mJsonObject.put("smsType", "CLIENT");
			mJsonObject.put("smsCode", "");
			mJsonObject.put("retCode", "");
			mJsonObject.put("smsClass", "");
			mJsonObject.put("retClass", "");
			mJsonObject.put("smsfeature", "1");
			mJsonObject.put("smsTEXT", "");
			mJsonObject.put("vpage", "");
			mJsonObject.put("singlemultiple", "0");
			mJsonObject.put("zjbb_jump", "");
			mJsonObject.put("Modify_Content", "");
			mJsonObject.put("Modify_flag", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Greeting bubble from the doctor's side, shown after 1500 ms through handler code 3.
		MessageEntity messageEntity = new MessageEntity();
		messageEntity.setSendState(1);
		messageEntity.setSenderId(mReciverId);
		messageEntity.setReceiverId(mUserId);
		messageEntity.setType(4);
		messageEntity.setSendFlag(false);
		messageEntity.setContent(getFirstWord());
		messageEntity.setId(String.valueOf(System.currentTimeMillis()));
		Message msg = mHandler.obtainMessage();
		msg.obj = messageEntity;
		msg.what = 3;
		mHandler.sendMessageDelayed(msg, 1500);//延迟显示
	}
	/**
	 * 获取首条消息
	 * @return
	 */
	private String getFirstWord(){
		// Picks one greeting at random; index 0 falls through to the default greeting.
		int index = new Random().nextInt(5);
		String greeting;
		switch (index) {
		case 1:
			greeting = "您好，您有什么不舒服的吗？";
			break;
		case 2:
			greeting = "您好，身体有什么不适吗？";
			break;
		case 3:
			greeting = "你好，哪不舒服？";
			break;
		case 4:
			greeting = "见到您很高兴，身体怎样，有什么问题吗？";
			break;
		case 5:
			greeting = "欢迎您光临，身体有什么不舒服吗？";
			break;
		case 6:
			greeting = "您好！我是小壹，您有什么不舒服的吗？";			
			break;
		default:
			greeting = "您好，最近怎样？身体有什么不适症状吗？";
			break;
		}
		return greeting;
	}

	/**
	 * These three methods hand the work to the adapter; onDeletAll and onDeletSelect also remove
	 * rows from the database.
	 */
	public void onSelectAll(){
		mAdapter.onSelectAll();
	}
	public void onDeletAll(){
		mAdapter.onDeletAll();
	}
	public void onDeletSelect(){
		mAdapter.onDeletSelect();
	}
	/**
	 * @explain 虚拟医生 - 科室疾病 - 跳转/医生群/名医圈 统计
	 * @param json
	 * @param id
	 */
	private void responseDataFlage(JSONObject json,String id){
		//11 - 医生圈
		//12 - 名医圈
		//13 - 话题
		RequestParams params = new RequestParams();
		// Records which of the jumps was taken (id "11", "12" or "13"), with the office code and
		// disease name from the reply; the handler is null, so the response is not read.
		params.put("customerId",SmartFoxClient.getLoginUserId());
		params.put("HopLinkID",id);
		params.put("HoplinkOfficeCode",json.optString("retOfficeCode"));
		params.put("HoplinkDiseaseName",json.optString("retDiseaseName"));
		HttpRestClient.doHttpJUMPRECORD(params, null);
	}
	/**
	 * @method 自定义可点击Span
	 *
	 */
	class ClickMessageSpan extends ClickableSpan {
		int type;
		String id;
		String name;
		/**
		 * A weak reference is used because spans are kept in a message's stored text; onClick does
		 * nothing once the activity is gone.
		 */
		WeakReference<Activity> mReference;
		Activity mActivity;
		MessageEntity entity;
		/**
		 * 
		 * @param activity 当前的Activity,防止内存泄露
		 * @param type 1 - 圈子,2 - 人,3 - 商业链接,4 - 疾病链接
		 * @param id
		 * @param name
		 * @param entity
		 */
		public ClickMessageSpan(Activity activity,int type,String id,String name,MessageEntity entity) {
			this.type = type;
			this.id = id;
			// name must not be null; both callers pass an optString result with a default value.
			this.name = name.trim();
			mReference = new WeakReference<Activity>(activity);
			this.entity = entity;
		}
		@Override
		public void onClick(View widget) {
			Activity activity;
			if((activity = mReference.get()) == null)
				return;
			switch (type) {
			case 1:
				Intent intent = new Intent(activity, ModifyTopicInfoUi.class);
				intent.putExtra("topicId", id);
				activity.startActivity(intent);
				break;
			case 2:
				String customerId = SmartFoxClient.getLoginUserId();
				// Both branches open PersonInfoActivity; only another user's id is passed as an
				// extra.
				if(customerId.equals(id)){
					intent = new Intent(activity, PersonInfoActivity.class);
				}else{
					intent = new Intent(activity, PersonInfoActivity.class);
					intent.putExtra("id", id);
				}
				activity.startActivity(intent);
				break;
			case 3://商业链接
				intent = new Intent(activity, ServerShopSeachActivity.class);
				intent.putExtra("name", name);
				// A shop link passes type -1 here, while manflag 4 replies in onMessageReceive
				// pass -2.
				intent.putExtra("type", -1);
				activity.startActivity(intent);
				break;
			case 4: //疾病链接
				try {
					// Entry 1 of the bubble's array is the raw reply that produced these options.
					JSONObject json = entity.getContentJsonArray().getJSONObject(1);
					// Option id "2" on a reply with customer_info 2 opens the personal information
					// form; its result comes back as request 200 with this reply's codes.
					if(json.has("customer_info") && 2 == json.optInt("customer_info",-100) && "2".equals(id)){
						mRetserial = json.optString("retserial");
						mActioncacheJson = json;
						Intent intent2 = new Intent(DoctorChatActivity.this, DoctorChatMyinformation.class);
						intent2.putExtra("modify_Content",json.getString("modify_Content"));
						startActivityForResult(intent2,200);
					}else if(json.has("retJBTZGN") && json.optInt("retJBTZGN") == 1){

						// On a reply with retJBTZGN 1, ids 11, 12 and 13 record the jump and open
						// the doctor circle, the famous doctor circle or the topic search; any
						// other id is sent as an answer.
						if("11".equals(id)){//医生圈	
							responseDataFlage(json,"11");
							intent = new Intent(DoctorChatActivity.this, RecommendDoctorMainUI.class);
							Bundle bundle = new Bundle();
							bundle.putString("officeCode",json.optString("retOfficeCode"));
							bundle.putString("name",json.optString("retDiseaseName"));
							//声明是从“虚拟医生”那边跳转过来的
							bundle.putInt("isFrom", 1);
							intent.putExtras(bundle);
							startActivity(intent);
						}else if("12".equals(id)){//名医圈
							responseDataFlage(json,"12");
							intent = new Intent(activity, FriendMainUI.class);
							startActivity(intent);
						}else if("13".equals(id)){//话题
							responseDataFlage(json,"13");
							intent = new Intent(DoctorChatActivity.this, TopicSearchResultActivity.class);
							intent.putExtra("secondName", json.getString("retDiseaseName"));
							intent.putExtra("searchType", 2);
							startActivity(intent);
						}else{
							// Entry 2 is the template appended by onNewMesgHandler. It gets the
							// reply's codes and "serial id" as smsTEXT: serial "S1" and id "5"
							// send "S1 5", while the bubble shows the option name.
							JSONObject jsonObject = entity.getContentJsonArray().getJSONObject(2);
							if(null != jsonObject){
								jsonObject.put("smsTEXT", json.optString("retserial")+" "+id);//用户选择
								jsonObject.put("smsCode", json.optString("retCode"));
								jsonObject.put("smsserial", json.optString("retserial"));
								jsonObject.put("smsClass", json.optString("retClass"));
								jsonObject.put("vpage", json.optString("vpage"));
								jsonObject.put("zjbb_jump", json.optString("zjbb_jump"));
								sendMessage(jsonObject,name);
							}
						}
					}else{
						JSONObject jsonObject = entity.getContentJsonArray().getJSONObject(2);
						if(null != jsonObject){
							jsonObject.put("smsTEXT", json.optString("retserial")+" "+id);//用户选择
							jsonObject.put("smsCode", json.optString("retCode"));
							jsonObject.put("smsserial", json.optString("retserial"));
							jsonObject.put("smsClass", json.optString("retClass"));
							jsonObject.put("vpage", json.optString("vpage"));
							jsonObject.put("zjbb_jump", json.optString("zjbb_jump"));
							sendMessage(jsonObject,name);
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * @method 适配器
	 *	
	 */
	class DoctorChatAdapter extends BaseAdapter{
		final int VIEWTYPE_COUNT = 5;
		final LayoutInflater mInflater;
		/**
		 * Formats for the time header: hour only for today, yesterday and the day before, and the
		 * full date for older messages.
		 */
		private final SimpleDateFormat hourSdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		private final SimpleDateFormat yearSdf = new SimpleDateFormat("yy年-MM月-dd日 HH:mm", Locale.getDefault());
		/**
		 * Messages in display order, oldest first: history is added at the front, and new messages
		 * at the end.
		 */
		final List<MessageEntity> mList = new ArrayList<MessageEntity>();
		ConcurrentHashMap<String,Object> mInfoHashMap;
		Drawable leftDrawable;
		final Context mContext;
		/**
		 * Send-state labels are read once; getSendStateStr maps states 0, 1 and 2 to them.
		 */
		final String SEND_OK;
		final String SEND_PROCESING;
		final String SEND_FAIL;
		private FaceParse mChatFaceParse;
		private final ImageLoader mImageLoader;
		public DoctorChatAdapter(Context context){
			mContext = context;
			mInfoHashMap = HTalkApplication.getAppData().cacheInformation;
			mImageLoader = ImageLoader.getInstance();
			mInflater = LayoutInflater.from(context);
			leftDrawable = mContext.getResources().getDrawable(R.drawable.home_icondoctress);
			SEND_OK = getString(R.string.chatting_send_over);
			SEND_PROCESING = getString(R.string.chatting_sending);
			SEND_FAIL = getString(R.string.chatting_send_fail);
			mChatFaceParse = FaceParse.getChatFaceParse(context);
		}
		/**
		 * 改变List
		 * @param list
		 */
		public void onPullDataChange(List<MessageEntity> list){
			// Older messages go in front, so the list stays in order from oldest to newest.
			mList.addAll(0,list);
			notifyDataSetChanged();
		}
		/**
		 * 改变List
		 * @param messageEntity
		 * @return　转化后的MessageEntity
		 */
		public MessageEntity onDataChange(MessageEntity messageEntity){
			// The database row is written before the item is shown; its returned id replaces any
			// earlier id and is later used for paging and for the send-state update.
			long id = ChatUserHelper.getInstance().insertChatMessageDoctor(messageEntity);
			messageEntity.setId(String.valueOf(id));
			mList.add(messageEntity);
			notifyDataSetChanged();
			return messageEntity;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public MessageEntity getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		private boolean isEditor;
		/**
		 * Messages selected in edit mode, keyed by the entity itself; values() is what
		 * onDeletSelect removes from the database and from the list.
		 */
		private final LinkedHashMap<MessageEntity, MessageEntity> mChoosedMap = new LinkedHashMap<MessageEntity, MessageEntity>();
		public boolean isEditor(){
			return isEditor;
		}
		//删除所有的消息
		public void onDeletAll(){
			// Gives the whole list to the database helper for deletion, then empties the list and
			// sets the selected count to 0.
			ChatUserHelper.getInstance().deleteChatMessageDoctor(mList);
			mList.clear();
			notifyDataSetChanged();
			mChatInputFragment.onUpdateSelectedNumber(0);
		}
		//删除选中的
		public void onDeletSelect(){
			// The same collection goes to the database and to removeAll, so only the selected
			// messages are removed.
			final Collection<MessageEntity> collection = mChoosedMap.values();
			ChatUserHelper.getInstance().deleteChatMessageDoctor(collection);//删除所有的key - value
			mList.removeAll(collection);//删除
			mChoosedMap.clear();
			notifyDataSetChanged();
			mChatInputFragment.onUpdateSelectedNumber(0);
		}
		//全选
		public void onSelectAll(){
			// Adds every row, so the count sent to the input fragment equals the list size.
			for (MessageEntity msg : mList) {
				mChoosedMap.put(msg, msg);
			}
			notifyDataSetChanged();	
			mChatInputFragment.onUpdateSelectedNumber(mChoosedMap.size());
		}
		/**
		 * @explain 获取第一个Id,用来加载更多消息使用
		 * @return
		 */
		public String getFirstMesgId(){
			// Scans from the oldest row for the first one whose type is not 0; its id marks where
			// the next history page starts.
			String id = null;
			for (MessageEntity msg : mList) {
				if(msg.getType() != 0){//非背景可编辑
					id = msg.getId();
					break;
				}
			}
			if(id == null){//如果没有 则使用当前Id获取最新数据
				id = String.valueOf(Long.MAX_VALUE);
			}
			return id;
		}
		/**
		 * This reader and the other single-key readers below return "" when the key is missing,
		 * after printing the stack trace.
		 */
		public String getContent(JSONObject jsonObject){
			String string = "";
			try {
				string =  jsonObject.getString("smsTEXT");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}
		public String getSmsClass(JSONObject jsonObject){
			String string = "";
			try {
				string =  jsonObject.getString("smsClass");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}
		public String getSmsCode(JSONObject jsonObject){
			String string = "";
			try {
				string =  jsonObject.getString("smsCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}
		/**
		 * 获取消息内容数组中的第一个对象
		 * @param entity
		 * @return
		 */
		private JSONObject getJsonObject(MessageEntity entity){
			// Entry 0 is the display snapshot; this returns null for a missing or empty array, and
			// callers check for that.
			JSONObject jsonObject = null;
			try {
				if(null != entity.getContentJsonArray() && entity.getContentJsonArray().length() != 0)
				jsonObject = entity.getContentJsonArray().getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		/**
		 * (获取消息整个消息的类型)
		 * @param messageEntity
		 * @return
		 */
		public String getReplyType(MessageEntity messageEntity){
			// redflag "1" marks a tappable option bubble (see onBindData); the result is null when
			// there is no snapshot or no key.
			JSONObject jsonObject = getJsonObject(messageEntity);
			if(null != jsonObject && jsonObject.has("redflag")){
				try {
					return jsonObject.getString("redflag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		/**
		 *获取消息的smsserial
		 * @param messageEntity
		 * @return
		 */
		public String getRetserial(MessageEntity messageEntity){
			JSONObject jsonObject = getJsonObject(messageEntity);
			if(null != jsonObject && jsonObject.has("smsserial")){
				try {
					return jsonObject.getString("smsserial");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		public String getRedflag(JSONObject jsonObject){
			String string = "";
			try {
				string =  jsonObject.getString("redflag");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}

		/**
		 * Send states: 0 is failed, 1 is sent, 2 is sending; any other value gives null.
		 */
		public String getSendStateStr(int itemType){
			if(itemType == 0)
				return SEND_FAIL;
			else if(itemType == 1)
				return SEND_OK;
			else if(itemType == 2)
				return SEND_PROCESING;
			return null;
		}
		/**
		 * @explain
		 * 将Item分成多个种类来处理
		 */
		@Override
		public int getItemViewType(int position) {
			// Received type-4 messages get -4, so they use the white left-hand layout; sent type-4
			// messages keep 4 for the blue right-hand layout. Other types pass through unchanged.
			MessageEntity entity = getItem(position);
			int type = entity.getType();
			switch (type) {
			case 4:
				if(entity.isSendFlag() == false){//如果是对方发来的消息
					return -4;
				}
				break;
			default:
				break;
			}
			return  type;
		}
		@Override
		public int getViewTypeCount() {
			return VIEWTYPE_COUNT;
		}
		/**
		 * 开启编辑模式
		 * @param isEditor
		 */
		public void setEditor(boolean isEditor){
			// Only a real change redraws the list, and entering edit mode starts with an empty
			// selection.
			if(this.isEditor != isEditor){
				this.isEditor = isEditor;
				if(isEditor) mChoosedMap.clear();
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			final MessageEntity entity = getItem(position);
			ChatAdapter.ViewHolder viewHodler;
			if(convertView == null){
				// A new row is inflated for its view type with a fresh holder; a reused row takes
				// the holder stored as its tag.
				convertView = onCreateView(type,viewHodler = new ChatAdapter.ViewHolder());
				// The entity keeps a weak link to its current holder, so the network handler can
				// update the send state without a rebind.
				entity.viewHolder = new WeakReference<ChatAdapter.ViewHolder>(viewHodler);
			}else{
				viewHodler = (ChatAdapter.ViewHolder) convertView.getTag();
				entity.viewHolder = new WeakReference<ChatAdapter.ViewHolder>(viewHodler);
			}
			// Sent messages show the user's avatar from the profile, or the default for sex "-1"
			// when there is no profile; received messages show the doctor drawable.
			if(entity.isSendFlag()){
				//设置头像
				if(mEntity != null){
					mImageLoader.displayImage(mEntity.getSex(), mEntity.getNormalHeadIcon(),viewHodler.headerImageV);
				}else{
					mImageLoader.displayImage("-1", viewHodler.headerImageV);
				}
			}else{
				viewHodler.headerImageV.setImageDrawable(leftDrawable);
			}
			//设置信息
			onBindData(type,position,(MessageEntity)getItem(position),viewHodler);
			// The previous row's time decides whether the time header shows; row 0 is compared
			// with 0, so its gap is large and its header shows.
			long lastTime = 0;
			if(position > 0){//大于0的位置
				MessageEntity temEntity = getItem(position - 1);
				lastTime = temEntity.getDate(); 
			}
			setChatTime(viewHodler.timeTextV,lastTime,entity.getDate());
			if(viewHodler.chooseBox != null){
				if(isEditor){
					if(viewHodler.chooseBox.getVisibility() != View.VISIBLE)
						viewHodler.chooseBox.setVisibility(View.VISIBLE);
					// The checkbox is reset on every bind because rows are reused for other
					// messages.
					viewHodler.chooseBox.setChecked(mChoosedMap.containsValue(entity));
					// A tap only updates the map and the count sent to the input fragment; the row
					// is not redrawn.
					viewHodler.chooseBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mChoosedMap.containsValue(entity)){
								mChoosedMap.remove(entity);
							}else{
								mChoosedMap.put(entity,entity);
							}
							mChatInputFragment.onUpdateSelectedNumber(mChoosedMap.size());
						}
					});
				}else{
					viewHodler.chooseBox.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		//设置时间
		private void setChatTime(TextView textView,long lastTime,long nextTime){	
			// Headers appear only for gaps of more than two minutes in either direction: rows at
			// 10:00:00 and 10:01:30 (90 s) share one header, while a row at 10:03:00 after
			// 10:00:00 shows its own.
			long intervalTime = nextTime - lastTime;
			if(Math.abs(intervalTime) <= 2*60*1000){//默认两个时间太近,不显示时间
				textView.setVisibility(View.GONE);
			}else{
				try {
					final Date nextday = new Date(nextTime);
					// TimeUtil.getChatTime puts the time into today (0), yesterday (1), the day
					// before (2) or older; for example, a message at 09:05 today shows "今天 09:05".
					int chatTimeType = TimeUtil.getChatTime(nextTime);
					String timeStr;
					switch(chatTimeType){
					case 0:
						timeStr = "今天 " + hourSdf.format(nextday);
						break;
					case 1:
						timeStr = "昨天 " + hourSdf.format(nextday);
						break;
					case 2:
						timeStr = "前天" + hourSdf.format(nextday);
						break;
					default:
						timeStr = yearSdf.format(nextday);
						break;
					}
					textView.setVisibility(View.VISIBLE);
					textView.setText(timeStr);
				} catch (Exception e) {
					e.printStackTrace();
					textView.setVisibility(View.GONE);
				}
			}
		}
		/**
		 * 个性化Item数据
		 * @param type
		 * @param position
		 * @param entity
		 * @param viewHolder
		 */
		private void onBindData(int type,int position,MessageEntity entity,ChatAdapter.ViewHolder viewHolder){
			CharSequence content = entity.getContent();
			JSONObject object = getJsonObject(entity);
			//遍历链接情况
			if(entity.getContentJsonArray() != null && entity.getContentJsonArray().length() == 3 && content == null && object != null && !object.has("keyWords")){
				try {
					JSONArray jsonArray = new JSONArray(entity.getContentJsonArray().getJSONObject(0).getString("smsTEXT"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject contentJsonObject = jsonArray.getJSONObject(i);
						if(contentJsonObject.has("type")){
							// Type 3 entries become type 4 here, so onParseLinkTxt builds
							// disease-option spans from them.
							if(contentJsonObject.optInt("type") == 3){
								contentJsonObject.put("type", 4);
							}
						}
					}
					viewHolder.contentTextV.setMovementMethod(LinkMovementMethod.getInstance());
					// Spans are built once and stored on the entity, and later binds reuse them.
					if(null == entity.contCharSequence){
						entity.contCharSequence = onParseLinkTxt(entity,jsonArray,viewHolder);
					}
					viewHolder.contentTextV.setText(entity.contCharSequence);
				} catch (Exception e) {
					try {
						viewHolder.contentTextV.setText(entity.getContentJsonArray().getJSONObject(0).getString("smsTEXT"));
					} catch (JSONException e1) {
					}
				}
			}else if(content == null){
				if(object.has("keyWords") && object.optJSONArray("keyWords").length() > 0){//存在超链接关键字
					viewHolder.contentTextV.setMovementMethod(LinkMovementMethod.getInstance());
					if(null == entity.contCharSequence){
						// The keyWords array is passed to onParseLinkTxt as the link list.
						entity.contCharSequence = onParseLinkTxt(entity,object.optJSONArray("keyWords"),viewHolder);
					}
					viewHolder.contentTextV.setText(entity.contCharSequence);
				}else{
					String string = getContent(object);
					// Storing the text as content makes later binds take the plain path below.
					entity.setContent(string);
					viewHolder.contentTextV.setText(mChatFaceParse.parseSmileTxt(string));
				}
			}else{
				viewHolder.contentTextV.setText(mChatFaceParse.parseSmileTxt(content));
			}
			String repType = getReplyType(entity);//获取消息类型
			// Positive view types are right-hand rows, and those have a state box.
			if(type > 0 && viewHolder.stateCheckbV != null){//右边的
				viewHolder.stateCheckbV.setText(getSendStateStr(entity.getSendState()));
				viewHolder.stateCheckbV.setChecked(entity.getSendState() == 1);
			}
			// Bubbles with redflag "1" become tappable; other bubbles drop any listener left from
			// a reused row.
			if(repType != null && "1".equals(repType))//回复单条消息的信息
			{
				viewHolder.contentTextV.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						//设置选中
						MessageEntity messageEntity = mAdapter.getItem(position);
						String type = mAdapter.getReplyType(messageEntity);
						JSONObject jsonObject = getJsonObject(messageEntity);
						String code = mAdapter.getSmsClass(jsonObject);
						String smsCode = mAdapter.getSmsCode(jsonObject);
						try {
							// The tapped question's codes and serial replace the template's, so
							// the next answer is sent for that question.
							mJsonObject.put("smsCode", smsCode);
							mJsonObject.put("smsClass", code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mRetserial = mAdapter.getRetserial(messageEntity);
						//单选和多选
						mChatInputFragment.mChoiceType = jsonObject.optString("singlemultiple", "1");
						mChatInputFragment.onSoftBordChange(type);
						// Selection is set again after 800 ms on whatever view then holds the
						// entity, through its weak holder link.
						v.setSelected(true);
						//800毫秒后再次设置选中
						new Handler(){
							@Override
							public void handleMessage(android.os.Message msg) {
								if(null != messageEntity.viewHolder && null != messageEntity.viewHolder.get().contentTextV)
									messageEntity.viewHolder.get().contentTextV.setSelected(true);
							}
						}.sendEmptyMessageDelayed(1, 800);
					}
				});
			}else{
				viewHolder.contentTextV.setOnClickListener(null);
			}
		}
		/**
		 * @method 创建View
		 * @param type
		 * @return
		 */
		private View onCreateView(int type,ChatAdapter.ViewHolder viewHolder){
			// Only types -4 and 4 are inflated, and each stores its holder as the view tag for
			// reuse.
			View convertView = null;
			switch(type){
			case -4://白色 
				convertView = mInflater.inflate(R.layout.chat_left_txt_white_item, null);
				convertView.setTag(viewHolder);
				viewHolder.headerImageV = (ImageView) convertView.findViewById(R.id.chat_head);
				viewHolder.contentTextV = (TextView) convertView.findViewById(R.id.chat_content);
				viewHolder.timeTextV = (TextView) convertView.findViewById(R.id.chat_time);
				viewHolder.chooseBox = (CheckBox) convertView.findViewById(R.id.selected);
				viewHolder.headerImageV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				if(viewHolder.contentTextV != null)
					viewHolder.contentTextV.setLineSpacing(5, 1.1f);
				break;
			case 4:
				convertView = mInflater.inflate(R.layout.chat_right_txt_blue_item_duomei, null);
				convertView.setTag(viewHolder);
				viewHolder.headerImageV = (ImageView) convertView.findViewById(R.id.chat_head);
				viewHolder.contentTextV = (TextView) convertView.findViewById(R.id.chat_content);
				viewHolder.stateCheckbV = (CheckBox) convertView.findViewById(R.id.msg_state);
				viewHolder.timeTextV = (TextView) convertView.findViewById(R.id.chat_time);
				viewHolder.chooseBox = (CheckBox) convertView.findViewById(R.id.selected);
				// Tapping the user's own avatar opens the personal info screen without an id
				// extra.
				viewHolder.headerImageV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DoctorChatActivity.this, PersonInfoActivity.class);
						startActivity(intent);						
					}
				});
				if(viewHolder.contentTextV != null)
					viewHolder.contentTextV.setLineSpacing(5, 1.1f);
				break;
			}
			return convertView;
		}
		/**
		 * 解析带链接的信息
		 * @param entity
		 * @param jsonArray 
		 * @param holder 
		 * @return
		 */
		private CharSequence onParseLinkTxt(MessageEntity entity,JSONArray jsonArray,ChatAdapter.ViewHolder holder) {
			CharSequence spannableString = "";
			// A null list gives empty text; otherwise entries are appended in array order.
			if(jsonArray == null) return spannableString;
			SpannableStringBuilder builder = new SpannableStringBuilder();
			spannableString = builder;
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int type = jsonObject.getInt("type");
					// Entry types: 1 is plain text from cont, 2 is skipped, 3 is a link whose
					// linkType chooses group, person or shop, and 4 is a disease option whose id
					// is sent when it is tapped.
					if(type == 1){
						String name = jsonObject.getString("cont");
						builder.append(name);
					}else if(type == 2){
						//忽略此类型
					}else if(type == 3){//链接
						String name = jsonObject.optString("cont", "  ");
						// Missing fields default to two spaces, so the span always has text to
						// cover.
						String firstId = jsonObject.optString("customerId", "  ");
						String linkType = jsonObject.optString("linkType", null);
						int typeTmp = 0;
						if("group".equals(linkType)){//1 - 圈
							typeTmp = 1;
						}else if("customer".equals(linkType)){//2 - 人
							typeTmp = 2;
						}else{//3 - 商品
							typeTmp = 3;
						}
						//自定义Span处理
						final ClickMessageSpan clickSpan = new ClickMessageSpan(DoctorChatActivity.this,typeTmp,firstId,name,entity){
							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(Color.rgb(15, 136, 206));
								ds.setUnderlineText(false);
							}
						};


						SpannableString spannableStr = new SpannableString(name);
						int length = spannableStr.length();
						// The span covers the whole name, and EXCLUSIVE_EXCLUSIVE keeps text
						// appended later out of it.
						spannableStr.setSpan(clickSpan, 0, length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannableStr);
					}else if(type == 4){//本地消息中重新生成的链接
						String name = jsonObject.optString("cont", "  ");
						//自定义Span处理
						final ClickMessageSpan clickSpan = new ClickMessageSpan(DoctorChatActivity.this,4,jsonObject.getString("id"),name,entity){
							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(Color.argb(255, 19, 109, 215));
								ds.setUnderlineText(false);
							}
						};
						SpannableString spannableStr = new SpannableString(name);
						int length = spannableStr.length();
						spannableStr.setSpan(clickSpan, 0, length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(spannableStr);
					}
				} catch (JSONException e1) {
					// A bad entry is skipped, and the rest are still appended.
					e1.printStackTrace();
				}
			}
			return spannableString;
		}
	}
	/**
	 * @method 对聊天的信息进行状态处理
	 */
	class MJsonHttpResponseHandler extends JsonHttpResponseHandler{
		/**
		 * Entity of the bubble this request belongs to.
		 */
		final MessageEntity mEntity;
		public MJsonHttpResponseHandler(MessageEntity entity){
			mEntity = entity;
			// An id is given here only when the entity has none yet, so the id from onDataChange
			// is kept for onFinish to store the send state.
			if(null == mEntity.getId())
				mEntity.setId(String.valueOf(System.currentTimeMillis()));
		}
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// Any success callback marks the message as sent, even when the reply body is not
			// handled.
			mEntity.setSendState(1);
			if(!isFinishing()){
				// The holder is updated directly so the state shows at once; notifyDataSetChanged
				// then redraws the other rows.
				ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) mEntity.viewHolder.get();
				if(null != holder){
					holder.stateCheckbV.setText(mAdapter.getSendStateStr(1));
					holder.stateCheckbV.setChecked(true);
				}
				mAdapter.notifyDataSetChanged();
				// Only a 200 reply with a body continues the dialogue through onMessageReceive.
				if(statusCode == 200 && response != null){//数据正常返回
					onMessageReceive(response);
				}

			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			// State 0 shows the failure label and leaves the box unchecked; no new attempt is made
			// here.
			mEntity.setSendState(0);
			if(!isFinishing()){
				ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) mEntity.viewHolder.get();
				if(null != holder){
					holder.stateCheckbV.setText(mAdapter.getSendStateStr(0));
					holder.stateCheckbV.setChecked(false);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		@Override
		public void onFinish() {
			// Stores the state that onSuccess or onFailure set, using the entity's id.
			ChatUserHelper.getInstance().updateChatMessageSendState(mEntity);//更新数据库
		} 
	}

}
