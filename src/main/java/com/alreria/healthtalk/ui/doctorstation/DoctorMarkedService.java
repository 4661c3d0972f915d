/*
 * Shows one service order to the logged-in doctor and offers only the actions its status allows.
 * onActivityCreated reads the order entity from the arguments, loads the avatar and requests the
 * order details. The parsed reply goes to initDataView, which fills the fields and, by
 * SERVICE_STATUS, shows or hides buttons and sets the shared Type string. onClick then routes
 * presses through agreeToDelay, the reason screen or straight to delay, which posts Type to the
 * server and finishes the host activity on success; detail-based clicks need deatils to be loaded
 * first.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorOrderDeatils;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorServiceActivity;
import com.alreria.healthtalk.ui.friend.ServicePayMainUi;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class DoctorMarkedService extends Fragment implements View.OnClickListener {
	private View mView;
	/**
	 * Parsed order details, null until the queryOrderMessage reply arrives; the click handlers
	 * read it without a null check.
	 */
	private DoctorOrderDeatils deatils;
	private Button mButton;
	/**
	 * Operation name that delay() sends; empty means no action is chosen, and delay() then sends
	 * nothing. initDataView sets it from the status and onClick may overwrite it.
	 */
	private String Type = "";
	private JSONObject mEntity;
	private TextView prompt;
	/**
	 * Text returned by the reason screen (request 5000); stays null until that screen returns
	 * non-empty text, and is sent with every delay() request.
	 */
	private String CANCEL_REASON;
	private Button agreeYanshi;
	private Button refuseYanshi;
	/**
	 * Raw detail reply, handed unchanged to the payment screen.
	 */
	private String jsonData;
	private CustomerInfoEntity mCustomerInfoEntity;
	/**
	 * True only after status 60 and false after 150; it picks which operation the agree and refuse
	 * buttons send.
	 */
	private boolean isYanShi = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.doctor_marked_service, null);
		initView();
		return mView;
	}

	/**
	 * Chat, pay and delete get their listeners later in initDataView, and only for the statuses
	 * that show them.
	 */
	private void initView() {
		mView.findViewById(R.id.title_back).setOnClickListener(this); 										//返回
		mButton = (Button) mView.findViewById(R.id.cancle_mark);  											//延时服务/取消预约
		mButton.setOnClickListener(this);
		agreeYanshi = (Button) mView.findViewById(R.id.agree_yanshi);
		refuseYanshi = (Button) mView.findViewById(R.id.refuse_yanshi);
		agreeYanshi.setOnClickListener(this);
		refuseYanshi.setOnClickListener(this);
		mView.findViewById(R.id.service_content).setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The "entity" argument's toString must be JSON text; a missing argument or bad JSON
			// is swallowed by the empty catch, leaving the screen unfilled.
			mEntity = new JSONObject(getArguments().getSerializable("entity").toString());
			mCustomerInfoEntity=DataParseUtil.jsonToCustmerInfo(mEntity);
			if (mEntity != null) {
				ImageLoader loader = ImageLoader.getInstance();
				ImageView view = (ImageView) mView.findViewById(R.id.header_image);
				loader.displayImage(mEntity.optString("customerSex"), mEntity.optString("clientIconBackground"), view);
				// The entity's orderId and customerId drive the detail query.
				initData(mEntity.optString("orderId"),mEntity.optString("customerId"));
			}
		} catch (Exception e) { }
	}

	/**
	 * Asks for queryOrderMessage with the logged-in user as DOCTORID; the reply is kept in
	 * jsonData and parsed into deatils.
	 */
	private void initData(String ORDER_ID,String CUSTOMER_ID) {
		RequestParams params = new RequestParams();
		params.put("DOCTORID", SmartFoxClient.getLoginUserId());
		params.put("CUSTOMER_ID", CUSTOMER_ID);
		params.put("ORDER_ID", ORDER_ID);
		params.put("Type", "queryOrderMessage");
		HttpRestClient.doHttpServiceSetServletRJ320(params,
				new AsyncHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(String content) {
						jsonData = content;
						// Any body containing "error_message" is shown as a toast; a reply that
						// parses to null leaves the view empty.
						if (content != null&&content.contains("error_message")) {
							ToastUtil.showShort(com.alibaba.fastjson.JSONObject.parseObject(content).getString("error_message"));
						} else {
							deatils = DoctorOrderDeatils
									.parsToEntity(content);
							if (deatils != null) {
								initDataView(deatils);
							}
						}
					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentActivity activity = getActivity();
		if (resultCode == activity.RESULT_OK) {
			// Only request 5000, the cancellation-reason screen, is handled.
			switch (requestCode) {
			case 5000:
				String content = data.getStringExtra("content");
				// A missing or empty reason sends nothing, so a cancellation always carries a
				// reason.
				if (content != null && !"".equals(content)) {
					CANCEL_REASON = content;
					delay(deatils.getSERVICE_CUSTOMER_ID(), deatils.getORDER_ID());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 界面赋值
	 * @param deatils
	 */
	private void initDataView(DoctorOrderDeatils deatils) {
		TextView mOriderName = (TextView) mView.findViewById(R.id.name);
		mOriderName.setText(mEntity.optString("customerNickname"));
		TextView mOriderPrice = (TextView) mView.findViewById(R.id.price);
		// SERVICE_GOLD is shown with a yuan suffix.
		mOriderPrice.setText(deatils.getSERVICE_GOLD() + "元");
		TextView mOriderTime = (TextView) mView.findViewById(R.id.time);
		mOriderTime.setText(TimeUtil.getDemo(deatils.getSERVICE_START(),deatils.getSERVICE_END()));
		TextView mOriderContent = (TextView) mView.findViewById(R.id.content);
		mOriderContent.setText(deatils.getADVICE_CONTENT());
		
		TextView ServiceTitle = (TextView) mView.findViewById(R.id.service_title);
		ServiceTitle.setText(deatils.getSERVICE_CONTENT());
		prompt = (TextView) mView.findViewById(R.id.prompt);
		String strName;
		// Prompts name the patient, or the paying account when PATIENT_NAME is empty.
		if(!"".equals(deatils.getPATIENT_NAME())){							//谁的服务
			strName=deatils.getPATIENT_NAME();
		}else{
			strName=deatils.getPAY_ACCOUNT();
		}
		// Service type "2" hides phone and address; every other type shows them.
		if ("2".equals(deatils.getSERVICE_TYPE_ID())) {
			mView.findViewById(R.id.layout_phone).setVisibility(View.GONE);
			mView.findViewById(R.id.layout_address).setVisibility(View.GONE);

		} else {
			mView.findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
			TextView mOriderPhone = (TextView) mView.findViewById(R.id.phone);
			mOriderPhone.setText(deatils.getPATIENT_PHONE());
			TextView mOriderAddress = (TextView) mView.findViewById(R.id.address);
			mOriderAddress.setText(deatils.getSERVICE_PLACE());
		}
		((TextView) mView.findViewById(R.id.title_lable)).setText("订单详情");
		TextView type = (TextView) mView.findViewById(R.id.service_type);
		type.setText(deatils.getSERVICE_TYPE());

		// Each status case sets which buttons are visible and what Type the main, agree and refuse
		// buttons will send; a non-numeric status throws here.
		switch (Integer.valueOf(deatils.getSERVICE_STATUS())) {
		// Unpaid-style view: main and chat hidden, pay and delete shown with listeners.
		case 10:
			mButton.setVisibility(View.GONE);
			mView.findViewById(R.id.chat_button).setVisibility(View.GONE);
			View pay = mView.findViewById(R.id.pay_button);
			pay.setVisibility(View.VISIBLE);
			pay.setOnClickListener(this);
			View delete = mView.findViewById(R.id.delete_button);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);
			break;
		case 50:
			// Started when the start time is non-empty and not after the server time, compared as
			// raw numbers.
			if (!"".equals(deatils.getSERVICE_START().trim()) && Long.valueOf(deatils.getSERVICE_START()) <= Long.valueOf(deatils.getSYSTEMTIME())) {
				// EXTEND_FLAG "0" allows a delay; any other value hides the button.
				if ("0".equals(deatils.getEXTEND_FLAG())) {
					mButton.setText("延时服务");
					Type = "DoctorsActiveDelay";
				} else {
					mButton.setVisibility(View.GONE);//不能进行延时操作
				}
				mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.chat_button).setOnClickListener(this);
			} else {
				// Not yet started: if the start is less than two hours (7,200,000 ms) away,
				// cancelling is blocked; e.g. server 10:00, start 11:30 gives 1.5 h, so the prompt
				// shows instead of the button.
				if (TimeUtil.formatMillion(deatils.getSERVICE_START()) > TimeUtil.formatMillion(deatils.getSYSTEMTIME()) && 
						TimeUtil.formatMillion(deatils.getSERVICE_START())< (TimeUtil.formatMillion(deatils.getSYSTEMTIME())+60*60*2*1000)) {
					mButton.setVisibility(View.GONE);//当前时间距预约服务开始时间已不足2个小时,不能取消预约服务
					prompt.setVisibility(View.VISIBLE);
					prompt.setText("当前时间距预约服务开始时间已不足2个小时,不能取消预约服务");
					
				} else {
					mButton.setText("取消预约");
					Type = "DoctorsCancel";
				}
				//医生取消预约
			}
			break;
		// Type stays empty here, so isYanShi = true makes agree send doctorBackOrder and refuse
		// send updateOrderStatus.
		case 60:
			prompt.setVisibility(View.VISIBLE);
			prompt.setText(strName+"向您申请退订请求，请您及时处理!");
			mButton.setVisibility(View.GONE);																			//延时服务/取消预约
			agreeYanshi.setVisibility(View.VISIBLE);																	//同意/拒绝
			agreeYanshi.setText("同意退订请求");
			refuseYanshi.setVisibility(View.VISIBLE);
			refuseYanshi.setText("拒绝退订请求");
			isYanShi = true;
			break;
		case 70:
		// Same as the started branch of 50: delay if EXTEND_FLAG is "0", plus chat.
		case 155:
			if ("0".equals(deatils.getEXTEND_FLAG())) {																	//延时服务
				Type = "DoctorsActiveDelay";
				mButton.setText("延时服务");
			} else {
				mButton.setVisibility(View.GONE);
			}
			mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);											//聊天
			mView.findViewById(R.id.chat_button).setOnClickListener(this);
			break;
		// Type is set so agree calls delay() directly with AgreedToDelay, while refuse switches it
		// to RefusedToDelay.
		case 150:
			prompt.setVisibility(View.VISIBLE);
			prompt.setText(strName+"向您申请延时请求，请您及时处理!");
			mButton.setVisibility(View.GONE);																			//延时服务/取消预约
			agreeYanshi.setVisibility(View.VISIBLE);																	//同意/拒绝---延时服务
			agreeYanshi.setText("同意延时服务请求");
			refuseYanshi.setVisibility(View.VISIBLE);
			refuseYanshi.setText("拒绝延时服务请求");
			Type="AgreedToDelay";
			isYanShi = false;
			mView.findViewById(R.id.chat_button).setVisibility(View.GONE);												//聊天
			mView.findViewById(R.id.chat_button).setOnClickListener(this);
			break;
		case 160:
		case 170:
			mButton.setVisibility(View.GONE);
			mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);												//聊天
			mView.findViewById(R.id.chat_button).setOnClickListener(this);
			break;
		case 175:
		case 180:
			mButton.setVisibility(View.GONE);
			break;
		// The main button sends DoctorStopService straight to delay(), with no confirmation
		// dialog.
		case 185:
			Type = "DoctorStopService";
			mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.chat_button).setOnClickListener(this);
			mButton.setText("停止服务");
			break;
		default:
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			mButton.setVisibility(View.INVISIBLE);
			break;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			getActivity().onBackPressed();
			break;
		case R.id.service_content:
			Intent mIntent = new Intent(getActivity(),DoctorServiceActivity.class);
			mIntent.putExtra("ORIDERID", deatils.getORDER_ID());//订单ID
			startActivity(mIntent);
			break;
		case R.id.chat_button:
			toChatting();
			break;
			//延时服务/取消预约
		case R.id.cancle_mark:
			// A delay opens the confirmation dialog first; stop-service posts at once.
			if ("DoctorsActiveDelay".equals(Type)) {
				agreeToDelay();
			} else if("DoctorStopService".equals(Type)){
				delay(deatils.getSERVICE_CUSTOMER_ID(), deatils.getORDER_ID());
			}else {
				// Empty Type falls back to DoctorsCancel; every other value here opens the reason
				// screen, whose result is sent from onActivityResult.
				if ("".equals(Type)) {
					Type = "DoctorsCancel";
				}
				Intent intent = new Intent(getActivity(),CommonExplainActivity.class);
				intent.putExtra(CommonExplainActivity.TITLE_NAME, "取消预约原因");
				startActivityForResult(intent, 5000);
			}
			break;
		case R.id.agree_yanshi:
			// A non-empty Type (status 150 sets AgreedToDelay) is sent as is; only an empty Type
			// lets isYanShi choose.
			if(!"".equals(Type)){
				delay(deatils.getSERVICE_CUSTOMER_ID(), deatils.getORDER_ID());
			}else{
				if(isYanShi){
					Type="doctorBackOrder";
					delay(deatils.getSERVICE_CUSTOMER_ID(), deatils.getORDER_ID());
				}else{
					// agreeToDelay shows its dialog here only when the main button reads 延时服务.
					Type = "AgreedToDelay";
					agreeToDelay();
				}
			}
			break;
		// Refuse picks its operation from isYanShi, then posts at once.
		case R.id.refuse_yanshi:
			if(isYanShi){
				Type = "updateOrderStatus";
			}else{
				Type="RefusedToDelay";
			}
			delay(deatils.getSERVICE_CUSTOMER_ID(), deatils.getORDER_ID());
			break;	
		// Passes the raw order reply and the customer entity; any failure to start the screen is
		// swallowed.
		case R.id.pay_button:
			try {
				Intent intent=new Intent(getActivity(),ServicePayMainUi.class);
				intent.putExtra("json", jsonData);//订单
				intent.putExtra("doctorInfoEntity",mCustomerInfoEntity);//医生
				startActivity(intent);
			} catch (Exception e) {}
			break;
		case R.id.delete_button:
			// Confirmation runs the delete request with the entity's customerId and the order id;
			// AsyncHander handles the reply.
			DoubleBtnFragmentDialog.show(getChildFragmentManager(),
					"壹健康", "您确定要删除订单吗?", "取消", "确定",
					new DoubleBtnFragmentDialog.OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment fragment) {
						}
						@Override
						public void onClick(DialogFragment fragment, View v) {
							HttpRestClient.doHttpDeleteOrder(
									SmartFoxClient.getLoginUserId(),
									mEntity.optString("customerId"),
									deatils.getORDER_ID(), new AsyncHander());
						}
					});
			break;
		}
	}

	/**
	 * 延时服务
	 */
	private void agreeToDelay() {
		String strName = "";
		// Acts only when Type is empty or the main button reads 延时服务; otherwise the call does
		// nothing.
		if ("".equals(Type) || "延时服务".equals(mButton.getText().toString())) {
			if(!"".equals(deatils.getPATIENT_NAME())){
				strName=deatils.getPATIENT_NAME();
			}else{
				strName=deatils.getPAY_ACCOUNT();
			}
			// The dialog names the patient and a three-hour extension; confirming calls delay()
			// with the current Type.
			DoubleBtnFragmentDialog.showDefault(getFragmentManager(),
					"您确定将" + strName + "的服务时间延长3小时吗？", "取消",
					"确定", new DoubleBtnFragmentDialog.OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment fragment) {
							fragment.dismissAllowingStateLoss();
						}
						@Override
						public void onClick(DialogFragment fragment, View v) {
							delay(deatils.getSERVICE_CUSTOMER_ID(),deatils.getORDER_ID());
						}
					});
		}
	}

	/**
	 * 预约服务---开始聊天
	 */
	private void toChatting() {
		// Looks up the customer by ENJOY_CUSTOMER_ID and opens chat from the parsed entity.
		HttpRestClient.doHttpFindCustomerInfoByCustId(null, null,deatils.getENJOY_CUSTOMER_ID(), null,new ObjectHttpResponseHandler(getActivity()) {
			@Override
			public Object onParseResponse(String content) {
				CustomerInfoEntity entity = null;
				JSONObject object;
				try {
					object = new JSONObject(content);
					// Bad JSON leaves entity null, so onSuccess skips opening chat.
					entity = DataParseUtil.jsonToCustmerInfo(object);
				} catch (JSONException e) {
				}
				return entity;
			}
			@Override
			public void onSuccess(int statusCode, Object response) {
				super.onSuccess(statusCode, response);
				if (response != null) {
					FriendHttpUtil.onItemClick(DoctorMarkedService.this.getActivity(), (CustomerInfoEntity) response);
				}
			}

		});
	}

	/**
	 * 延时
	 * @param DOCTORID
	 * @param ORDER_ID
	 */
	protected void delay(String DOCTORID, String ORDER_ID) {
		// Every server action funnels through here; an empty Type sends nothing.
		if (!"".equals(Type)) {
			// The first argument comes from SERVICE_CUSTOMER_ID at every call site, and
			// CANCEL_REASON is sent even when still null.
			HttpRestClient.doHttpAgreedToDelay(CANCEL_REASON, Type, DOCTORID,
					SmartFoxClient.getLoginUserId(), ORDER_ID,
					new AsyncHttpResponseHandler(getActivity()) {
						@Override
						public void onSuccess(String content) {
							try {
								JSONObject object = new JSONObject(content);
								// On error the fragment stays open with a toast; otherwise the
								// host returns RESULT_OK with its own intent and finishes. Parse
								// failures are swallowed.
								if (object.has("error_message")) {
									ToastUtil.showBasicShortToast(DoctorMarkedService.this.getActivity(), object.optString("error_message"));
								} else {
									FragmentActivity activity = DoctorMarkedService.this.getActivity();
									activity.setResult(activity.RESULT_OK,activity.getIntent());
									activity.finish();
								}
							} catch (Exception e) {
							}
						}
					});
		}
	}
	/**
	 * 删除提示异步框架
	 */
	class AsyncHander extends AsyncHttpResponseHandler {
		/**
		 * Binds the handler to the fragment's current activity, so it must be created while
		 * attached.
		 */
		public AsyncHander() {
			super(DoctorMarkedService.this.getActivity());
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				// A body that parses to null counts as a successful delete: toast, then go back.
				Object object=JSON.parse(content);
				if(object==null){
					ToastUtil.showShort(DoctorMarkedService.this.getActivity(), "删除订单成功...");
					DoctorMarkedService.this.getActivity().onBackPressed();
				}else{
					JSONObject json = new JSONObject(content);
					// "error_code" shows a dialog with the error message, "message" shows a toast
					// and finishes; a reply with neither key does nothing.
					if (json.has("error_code")) {
						SingleBtnFragmentDialog.showDefault(getChildFragmentManager(), json.optString("error_message"));
					} else if (json.has("message")) {
						ToastUtil.showShort(json.optString("message"));
						DoctorMarkedService.this.getActivity().finish();
					}

				}
				
			} catch (Exception e) {
			}
			// The base handler runs after this handling, even when parsing threw.
			super.onSuccess(statusCode, content);
		}
	}
}
