/*
 * Shows one order's details to the doctor and offers the actions its service status allows: delay,
 * stop, agree to or refuse a customer's delay, agree to or refuse an unsubscribe request, and
 * chat. onCreateView inflates the layout and wires the back and delay buttons. onActivityCreated
 * reads the order and customer ids from the "entity" argument and requests the order details. On
 * success, initDataView fills the fields, picks the visible buttons and the Type action, then
 * requests the unsubscribe content. Actions that finish the host activity set RESULT_OK on its
 * intent first.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog.OnDilaogClickListener;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.comm.ZoomImgeDialogFragment;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorOrderDeatils;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorServiceActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 医生端延时或停止界面
 *
 */
public class DoctorServiceDelayOrStopDoctor extends RootFragment implements OnClickListener {
	/**
	 * Null until the details request succeeds and parses; the delay button's handler checks it
	 * before showing a dialog.
	 */
	private DoctorOrderDeatils deatils;
	 public TextView titleTextV;
	 private View mView;
	 private JSONObject mEntity;
	 /**
	  * Read from the "entity" argument once and reused by every request this fragment sends.
	  */
	 private String mOrderId,mCustomerId;
	 /**
	  * Looked up in onActivityCreated before any request starts, so initView(String) can fill it
	  * when the unsubscribe content arrives.
	  */
	 private TextView mTuiDingContent;
	 /**
	  * Action name that delay() sends to the server. It stays empty until initDataView sets it
	  * from the status, and the refuse-delay button overwrites it with "RefusedToDelay".
	  */
	 private String Type = "";
	 private Button delayButton;
	 
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		 // Inflated without a parent; initView must run before returning because it looks views up
		 // in mView.
		 mView= inflater.inflate(R.layout.doctor_service_delayorstop, null);
		 initView();
		return mView;
	}
	 
	  
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The serializable argument is turned into a string and parsed as JSON. Any exception,
			// such as a missing argument or bad JSON, is swallowed, so no request is sent and the
			// screen stays empty.
			mEntity = new JSONObject(getArguments().getSerializable("entity").toString());
			if (mEntity != null) {
				mTuiDingContent = (TextView) mView.findViewById(R.id.tuiding_content);
				mOrderId = mEntity.optString("orderId");
				mCustomerId = mEntity.optString("customerId");
				initData(mOrderId,mCustomerId);
			}
		} catch (Exception e) {}
	}
	 
	 /**
	  * Only the back and delay buttons are wired here; the chat, refund and refuse buttons get
	  * listeners later, depending on the status.
	  */
	 private void initView() {
	     delayButton = (Button) mView.findViewById(R.id.delay_button);
		delayButton.setOnClickListener(this);
		mView.findViewById(R.id.title_back).setOnClickListener(this);
		
	}

	     /**
	      * These three names are the type argument of initData(String), which branches on them:
	      * load the unsubscribe reason, agree to unsubscribe, or refuse it.
	      */
	     private final String LOOK_CONTENT ="findcustomerBackOrder";
		private final String SUMINT_EXIT = "doctorBackOrder";
		private final String SUMINT_REFUSE ="updateOrderStatus" ;
		private void initDataView(DoctorOrderDeatils deatils) {
		  
		   ViewFinder viewFinder = new ViewFinder(mView);
		   viewFinder.setText(R.id.service_type, deatils.getSERVICE_TYPE_SUB());
		   viewFinder.setText(R.id.service_name, deatils.getPATIENT_NAME());
		   viewFinder.setText(R.id.service_price, deatils.getSERVICE_GOLD()+"元");
		   viewFinder.setText(R.id.service_status, deatils.getSERVICE_STATUS());
		String timetemp = "";
		String endTem= "";
		// A blank service start falls back to the order creation time as the start of the
		// displayed range.
		if (TextUtils.isEmpty(deatils.getSERVICE_START().trim())) {
			timetemp = TimeUtil.getFormatTime(deatils.getORDER_CREATE_TIME());
			// The last three characters of the formatted time are cut off before display.
			timetemp = timetemp.substring(0, timetemp.length() - 3);
		} else {
			timetemp = TimeUtil.getFormatTime(deatils.getSERVICE_START());
			timetemp = timetemp.substring(0, timetemp.length() - 3);
		}
		endTem = TimeUtil.getFormatTime(deatils.getSERVICE_END());
		endTem = endTem.substring(0, endTem.length() - 3);
		// A formatted end longer than 10 characters adds only its last five characters after a
		// dash; a shorter one is appended directly with no separator.
		if (endTem.length() > 10) {
			viewFinder.setText(R.id.service_time, timetemp+"-" + endTem.substring(endTem.length() - 5, endTem.length()));
		} else {
			viewFinder.setText(R.id.service_time, timetemp + endTem);
		}
		    ((TextView) mView.findViewById(R.id.title_lable)).setText("订单详情");
		    
			TextView prompt = (TextView) mView.findViewById(R.id.prompt);
			mView.findViewById(R.id.chat_button).setOnClickListener(this);
			String strName="";
			// The customer name in the prompts is the nickname, or the account when the nickname
			// is empty.
			if(!TextUtils.isEmpty(mEntity.optString("customerNickname"))){
				strName = mEntity.optString("customerNickname");
				}else{
					strName = mEntity.optString("customerAccounts");
				}
			switch (Integer.valueOf(deatils.getSERVICE_STATUS())) {
			// Status 10 hides both the delay and chat buttons.
			case 10:
				delayButton.setVisibility(View.GONE);
				mView.findViewById(R.id.chat_button).setVisibility(View.GONE);//聊天按钮
				break;
			case 180:
			case 175:
				delayButton.setVisibility(View.GONE);
				break;
			// Status 185 turns the delay button into a stop-service button.
			case 185:
				
				Type = "DoctorStopService";
				delayButton.setText("停止服务");
				//聊天按钮
				mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.chat_button).setOnClickListener(this);
				break;
			// Status 60 shows the unsubscribe prompt, the agree/refuse row and the picture row,
			// and hides the delay button.
			case 60://客户申请退订
				prompt.setVisibility(View.VISIBLE);
			 	prompt.setText(strName+"向您申请退订请求，请您及时处理!");
			 	mView.findViewById(R.id.agree_tuiding).setOnClickListener(this);
			 	mView.findViewById(R.id.tuiding_line).setVisibility(View.VISIBLE);
			 	 mView.findViewById(R.id.refuse_tuiding).setOnClickListener(this);
				delayButton.setVisibility(View.GONE);
				mView.findViewById(R.id.tuiding_pic_line).setVisibility(View.VISIBLE);
				break;
			// Statuses 70 and 155 allow one doctor-initiated extension, only while EXTEND_FLAG is
			// "0".
			case 70:
			case 155:
			   if("0".equals(deatils.getEXTEND_FLAG())){
				delayButton.setText("延时服务");
				Type = "DoctorsActiveDelay";
			   }else{
				   delayButton.setVisibility(View.GONE);
			   }
				mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				//聊天按钮
				mView.findViewById(R.id.chat_button).setOnClickListener(this);
				break;
			// Status 150 relabels the delay button as "agree to delay" and shows a separate refuse
			// button.
			case 150: //对于客户的延时
				Type = "AgreedToDelay";
				delayButton.setText("同意延时服务请求");
				prompt.setVisibility(View.VISIBLE);
				prompt.setText("客户"+strName+"向您申请延时请求，请您及时处理!");
				mView.findViewById(R.id.refuse_delay_button).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.refuse_delay_button).setOnClickListener(this);
				break;
			case 160:
			case 170:
				//延时按钮
				delayButton.setVisibility(View.GONE);
				//聊天按钮
				mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				break;
			// Status 50 acts like 70/155 only once the start time is at or before SYSTEMTIME. For
			// example, start 1000 and system time 1200 count as started. Otherwise the button
			// becomes INVISIBLE, which keeps its layout space, unlike GONE.
			default:
				
				if(Integer.valueOf(deatils.getSERVICE_STATUS())==50){
					//服务已开始
					if (!TextUtils.isEmpty(deatils.getSERVICE_START().trim()) && Long.valueOf(deatils.getSERVICE_START()) <=Long.valueOf(deatils.getSYSTEMTIME())) {
						if ("0".equals(deatils.getEXTEND_FLAG())) {
							//未延时
							Type = "DoctorsActiveDelay";
							delayButton.setText("延时服务");
						} else {
							//已延时
							delayButton.setVisibility(View.GONE);
						}
						//聊天按钮
						mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
						mView.findViewById(R.id.chat_button).setOnClickListener(this);
					} else {
						delayButton.setVisibility(View.INVISIBLE);
					}
				}else{
					delayButton.setVisibility(View.INVISIBLE);
				}
				break;
			}
		
	    // Sent for every status, not only 60, once the layout has been set up.
	    initData(LOOK_CONTENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
		getActivity().onBackPressed();
		break;
		case R.id.service_content:
			Intent intent = new Intent(getActivity(), DoctorServiceActivity.class);
			intent.putExtra("ORIDERID", mOrderId);
			startActivity(intent);
		break;
		case R.id.chat_button:
			CustomerInfoEntity entity =new CustomerInfoEntity();
			entity.setId(mCustomerId);
			entity.setName(mEntity.optString("customerNickname"));
			FriendHttpUtil.onItemClick(getActivity(), entity);
		break;
		case R.id.delay_button:
			if (deatils != null) {
				// Status 150's label "同意延时服务请求" contains "延时服务", so it also takes this
				// confirmation path while Type stays "AgreedToDelay". Only status 185's "停止服务"
				// reaches the stop dialog.
				if ("".equals(Type)||delayButton.getText().toString().contains("延时服务")) {
					String time = new String("3");
					// The dialog names the patient, or the paying account when the patient name is
					// empty.
					String ser = !"".equals(deatils.getPATIENT_NAME())?deatils.getPATIENT_NAME():deatils.getPAY_ACCOUNT();
					DoubleBtnFragmentDialog.showDefault(getChildFragmentManager(), "您确定将"+ser+"的服务时间延长"+time+"小时吗？", "取消", "确定", new OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment fragment) {
							fragment.dismissAllowingStateLoss();
						}
						@Override
						public void onClick(DialogFragment fragment, View v) {
							// Both dialogs call the same delay(); the server action comes from
							// Type, not from which dialog was confirmed.
							delay(deatils.getSERVICE_CUSTOMER_ID(), deatils.getORDER_ID());
						}
					});
				} else {
					DoubleBtnFragmentDialog.showDefault(getChildFragmentManager(), "您确定要停止服务吗?", "取消", "停止", new OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment fragment) {

						}
						@Override
						public void onClick(DialogFragment fragment, View v) {
							delay(deatils.getSERVICE_CUSTOMER_ID(), deatils.getORDER_ID());
						}
					});
				}
			}
			break;
		case R.id.refuse_delay_button:
			// Refusing a delay sends the request at once, with no confirmation dialog.
			Type = "RefusedToDelay";
			delay(deatils.getSERVICE_CUSTOMER_ID(), deatils.getORDER_ID());
			break;
		case R.id.agree_tuiding:
			initData(SUMINT_EXIT);
			
			break;
		case R.id.refuse_tuiding:
			initData(SUMINT_REFUSE);
			break;
		}

	}

	/**
	 * 延时
	 * 
	 * @param DOCTORID
	 * @param ORDER_ID
	 */
	protected void delay(String DOCTORID, String ORDER_ID) {
		// The request carries Type, the logged-in user id, the enjoying customer id and ORDER_ID;
		// the DOCTORID argument is not passed on.
		HttpRestClient.doHttpAgreedToDelay("", Type, SmartFoxClient.getLoginUserId(), deatils.getENJOY_CUSTOMER_ID(), ORDER_ID, new AsyncHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(String content) {
				try {
					// A body that fails to parse is swallowed, so no toast appears and the
					// activity stays open.
					JSONObject json = new JSONObject(content);
					if (json.has("error_message")) {
						ToastUtil.showBasicShortToast(getActivity(), json.optString("error_message"));
					} else {
						ToastUtil.showBasicShortToast(getActivity(), "处理成功");
						// This runs only when no error_message was present and parsing succeeded,
						// so the caller gets RESULT_OK only on success.
						getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
						getActivity().finish();
					}
				} catch (Exception e) {}
			}
		});

	}

	/**
	 * 获取订单详情
	 * 
	 * @param ORDER_ID
	 *            订单ID
	 * @param CUSTOMER_ID
	 *            客户ID
	 */
	private void initData(String ORDER_ID, String CUSTOMER_ID) {
		// A response containing "error_message" anywhere is ignored with no feedback. A body that
		// parses to null is routed to the handler's onFailure.
		HttpRestClient.doHttpLookOrderDetails(ORDER_ID, CUSTOMER_ID, SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(String content) {
				if (!content.contains("error_message")) {
					deatils = DoctorOrderDeatils.parsToEntity(content);
					if (deatils == null) {
						onFailure(null);
					} else {
						initDataView(deatils);
					}
				}
			}
		});
	}
	/**
	 *  退订相关请求：查看退订内容、同意退订或拒绝退订
	 * @param type
	 */
    private void initData(String type) {
    	HttpRestClient.doHttpLookDoctorClientExit(mOrderId, SmartFoxClient.getLoginUserId(), mCustomerId, type, new AsyncHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// LOOK_CONTENT only fills the view. The other two types parse a JSON result
					// and close the activity when it has no error_message.
					if (type.equals(LOOK_CONTENT)) {
						//退订申请内容
						initView(content);
					} else if(type.equals(SUMINT_EXIT)){
						  //同意退订
						JSONObject jsonObject = new JSONObject(content);
					    if(jsonObject.has("error_message")){
						    ToastUtil.showBasicShortToast(getActivity(), jsonObject.getString("error_message"));
					    }else{
					    	ToastUtil.showShort(getActivity(), jsonObject.getString("message"));
				    		getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
							getActivity().finish();
							// The back-transition animation is applied right after finish so the
							// exit animates in reverse.
							getActivity().overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
					    }
					}else {
						//拒绝退订
						JSONObject jsonObject = new JSONObject(content);
					    if(jsonObject.has("error_message")){
						    ToastUtil.showBasicShortToast(getActivity(), jsonObject.getString("error_message"));
					    }else{
							ToastUtil.showToastPanl("已拒绝");
							// Refusal adds "isTrue" to the returned intent, which is the only
							// thing separating it from an agreed unsubscribe, since both return
							// RESULT_OK.
							getActivity().getIntent().putExtra("isTrue", true);
							getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
							getActivity().finish();
							getActivity().overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
					    }
					}
					
				} catch (Exception e) {
					// Any exception, including a missing "message" key, is routed to the handler's
					// failure path.
					onFailure(null);
				}
			
			}
		});
		
		
	}
	/**
	 * Parses the unsubscribe content: BACK_REASON goes to the reason text, each PICS entry to an
	 * image slot, and BACK_MESG to the description.
	 */
	private void initView(String con) {
		
		try {
			ImageLoader inistance = ImageLoader.getInstance();
		    JSONObject jsonobj = new JSONObject(con);
		    mTuiDingContent.setText(jsonobj.getString("BACK_REASON"));
		    ImageView view = null;
		    // Pictures fill pic1 to pic3 in order, so the loop relies on PICS holding at most
		    // three entries; unused slots keep their layout visibility.
		    int[] dpicId = {R.id.pic1,R.id.pic2,R.id.pic3};
		     JSONArray optJSONArray = jsonobj.getJSONArray("PICS");
		    for(int i = 0; i< optJSONArray.length();i++ ){
		    	view = (ImageView) mView.findViewById(dpicId[i]);
		    	view.setVisibility(View.VISIBLE);
		    	// Captured as final so that each image's click listener opens the zoom dialog with
		    	// its own URL.
		    	final String pic = ((JSONObject)optJSONArray.get(i)).getString("BACK_PIC");
		    	inistance.displayImage(pic,view );
		    	view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ZoomImgeDialogFragment.show(pic, getChildFragmentManager());
					}
				});
		    }
		    // A JSONException stops at the first missing key. For example, without BACK_MESG the
		    // reason and pictures are already shown but the description stays unset.
		    TextView contentmesga = (TextView) mView.findViewById(R.id.tuiding_miaoshu);
		    contentmesga.setText(jsonobj.getString("BACK_MESG"));
		} catch (JSONException e) {}
		
	}
	
	
}
