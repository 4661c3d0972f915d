/*
 * Shows a patient's view of one booked service order and the actions allowed at its current stage.
 * It reads the order, customer and doctor ids and a JSON "data" extra from the launching intent,
 * queries the order from the server, then fills the layout and shows buttons chosen by the service
 * type id and the numeric service status. Clicks go through one onClick switch, where the field
 * Type, set while the status is handled, decides what the shared yanshi button does. Server
 * replies come back through AsyncHander, which branches on the view id it was built with, or
 * through onActivityResult for the refund and cancel-reason screens.
 */
package com.alreria.healthtalk.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorOrderDeatils;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.ServicePayMainUi;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户预约订单详情
 * 
 */
public class OrderDetailedPatient extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Order id taken from the "ORIDERID" extra and sent as ORDER_ID in the detail query.
	 */
	private String ORIDERID;
	private String CUSTOMER_ID;
	/**
	 * Typed order entity parsed from the detail reply; every action handler reads it, so actions
	 * work only after initData has succeeded.
	 */
	private DoctorOrderDeatils mDeatils;
	/**
	 * Parsed "data" extra; supplies the title, names, status text and the orderId sent as PAY_ID.
	 */
	private JSONObject mDataJson;
	private String DOCTORID;
	/**
	 * Action key set only by changeView ("updateServiceOrder", "sendAddServiceTime" or
	 * "DoctorStopService"), later read by actionType and by AsyncHander to pick a branch.
	 */
	private String Type;
	private ViewFinder mFinderView;

	private Button mButton;
	private TextView mDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detaile_patient);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		ORIDERID = getIntent().getStringExtra("ORIDERID");
		CUSTOMER_ID = getIntent().getStringExtra("CUSTOMER_ID");
		DOCTORID = getIntent().getStringExtra("DOCTORID");
		mButton = (Button) findViewById(R.id.yanshi_button);
		mButton.setOnClickListener(this);
		String mData = getIntent().getStringExtra("data");
		// If the data extra cannot be parsed as JSON, the screen closes before any view lookup or
		// network request.
		try {
			mDataJson = new JSONObject(mData);
		} catch (Exception e) {
			finish();
			return;
		}
		mDesc = (TextView) findViewById(R.id.beizhu);
		titleTextV.setText(mDataJson.optString("serviceOperation"));
		mFinderView = new ViewFinder(this);
		
		findViewById(R.id.chat_button).setOnClickListener(this);
		// Starts the detail query only after mDataJson and mFinderView exist, because the reply
		// handler uses both.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", CUSTOMER_ID);
		params.put("DOCTORID", DOCTORID);
		params.put("ORDER_ID", ORIDERID);
		params.put("Type", "queryOrderMessage");
		params.put("PAY_ID", mDataJson.optString("orderId"));
		// The reply is parsed twice: into DoctorOrderDeatils for typed getters and as a raw
		// JSONObject for the keys changeView reads directly. Any exception during parsing or view
		// filling, including a non-numeric status, leaves the screen through onBackPressed.
		HttpRestClient.doHttpSERVICESETSERVLETRJ420(params, new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							mDeatils = DoctorOrderDeatils.parsToEntity(content);
							JSONObject json = new JSONObject(content);
							// The shown name is remarksName when it is non-empty, otherwise
							// customerNickname, e.g. remarksName "" falls back to the nickname.
							if (!HStringUtil.isEmpty(mDataJson.optString("remarksName", ""))) {
								mFinderView.setText(R.id.name, mDataJson
										.optString("remarksName", ""));
							} else {
								mFinderView.setText(R.id.name, mDataJson
										.optString("customerNickname", ""));
							}
							changeView(json);
						} catch (Exception e) {
							onBackPressed();
						}
					}
				});
	}

	/**
	 * Fills the detail fields, then picks the button set and hint text from the status; a null
	 * entity backs out instead.
	 */
	protected void changeView(JSONObject json) {
		if (mDeatils == null) {
			onBackPressed();
		} else {
			mFinderView.setText(R.id.service_type, json.optString("SERVICE_TYPE"));
			mFinderView.setText(R.id.service_prise, json.optString("SERVICE_GOLD") + "元");
			mFinderView.setText(R.id.service_stuts, mDataJson.optString("serviceStatus"));
			// Only type id "3" has a service address, so its row stays hidden for other types.
			if ("3".equals(json.optString("SERVICE_TYPE_ID"))) {
				mFinderView.setText(R.id.service_address, mDeatils.getSERVICE_PLACE());
				mFinderView.find(R.id.adress_view).setVisibility(View.VISIBLE);
			}
			// Three time layouts: type 1 still at status 10 shows only the order creation time,
			// other type 1 orders show separate start and end times, and all other types show one
			// combined range from TimeUtil.getDemo.
			if ("1".equals(json.optString("SERVICE_TYPE_ID"))
					&& 10 == Integer.valueOf(mDeatils.getSERVICE_STATUS())) {
				mFinderView.find(R.id.service_layout2).setVisibility(View.GONE);
				findViewById(R.id.service_layout).setVisibility(View.GONE);

				mFinderView.find(R.id.service_layout_start).setVisibility(View.VISIBLE);
				mFinderView.setText(R.id.service_time_start,
						TimeUtil.getFormatDate(json.optString("ORDER_CREATE_TIME")));
			} else if ("1".equals(json.optString("SERVICE_TYPE_ID"))) {
				findViewById(R.id.service_layout).setVisibility(View.GONE);
				mFinderView.find(R.id.service_layout_start).setVisibility(View.GONE);
				mFinderView.setText(R.id.service_start,
						TimeUtil.getFormatDate(json.optString("SERVICE_START")));
				mFinderView.setText(R.id.service_end,
						TimeUtil.getFormatDate(json.optString("SERVICE_END")));
				mFinderView.find(R.id.service_layout2).setVisibility(View.VISIBLE);
			} else {
				mFinderView.find(R.id.service_layout_start).setVisibility(View.GONE);
				mFinderView.setText(R.id.service_time, TimeUtil.getDemo(
						json.optString("SERVICE_START"), json.optString("SERVICE_END")));
			}
			
			// Integer.valueOf throws for a non-numeric status; the exception reaches the try in
			// initData's handler and closes the screen.
			switch (Integer.valueOf(mDeatils.getSERVICE_STATUS())) {
			case 10:
				// 等待支付:付款、删除订单
				findViewById(R.id.pay_button).setVisibility(View.VISIBLE);
				findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
				findViewById(R.id.pay_button).setOnClickListener(this);
				findViewById(R.id.delete_button).setOnClickListener(this);
				mDesc.setText("温馨提示: 请选择继续支付或删除此服务，如有问题请咨询导医护士（电话：010-55501234）");
				break;
			case 60:
				// 申请退订
				mDesc.setVisibility(View.VISIBLE);
				mDesc.setText("温馨提示: " + mDataJson.optString("customerNickname", "")
						+ "向您申请退订请求，请您及时处理!");
				break;
			case 70:
			// Statuses 70 and 155 share one layout: the doctor refused the extension, so remind
			// and chat are offered.
			case 155:
				// 医生拒绝延时
				mFinderView.onClick(R.id.alert_button, this).setVisibility(View.VISIBLE);
				mFinderView.onClick(R.id.alert_button, this).setOnClickListener(this);
				mDesc.setText("温馨提示 :医生拒绝了您的延时请求!");
				findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				findViewById(R.id.chat_button).setOnClickListener(this);
				break;
			case 150:
				// 等待延时;
				mDesc.setVisibility(View.VISIBLE);
				mDesc.setText("温馨提示: 此服务正在请求延时中，请耐心等待医生回复!");
				findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				mFinderView.onClick(R.id.alert_button, this).setVisibility(View.VISIBLE);
				mFinderView.onClick(R.id.alert_button, this).setOnClickListener(this);
				break;
			case 170:
			case 160:
				// 即时聊天
				mButton.setVisibility(View.GONE);
				findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				break;
			case 175:
			case 180:
			case 222:
				// optString turns a JSON null into the text "null", so both the empty and the
				// "null" case keep the reason row hidden.
				if (!HStringUtil.isEmpty(json.optString("CANCEL_REASON"))
						&& !"null".equals(json.optString("CANCEL_REASON"))) {
					// 取消原因
					mFinderView.setText(R.id.cancle_reason, json.optString("CANCEL_REASON"));
					mFinderView.find(R.id.cancle_reason_view).setVisibility(View.VISIBLE);
				}
				// The price is compared as text, so refund methods are offered unless SERVICE_GOLD
				// is exactly "0"; a free order only gets the no-refund hint.
				if (!"0".equals(mDeatils.getSERVICE_GOLD())) {// 付款金额不为零,再显示
					// 选择退款方式
					mFinderView.onClick(this, R.id.zhifubao, R.id.yinhka, R.id.wallet);
					mFinderView.find(R.id.zhifubao).setVisibility(View.VISIBLE);
					mFinderView.find(R.id.yinhka).setVisibility(View.VISIBLE);
					mFinderView.find(R.id.wallet).setVisibility(View.VISIBLE);
					mDesc.setText("温馨提示 : 请认真填写退款账号,以保证退款顺利完成");
				} else {
					mDesc.setText("温馨提示 : 此服务为免费服务,无需退款");
				}
				break;
			case 232:
				// 工作人员办理退款中
				mDesc.setText("温馨提示 :工作人员正在为您办理退款,请耐心等待,如有疑问,请咨询客服代表(010-55501234)");
				break;
			case 185:
				// Marks the doctor-stopped state; the alert button is restyled green and chat is
				// offered.
				Type = "DoctorStopService";
				findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				mFinderView.onClick(R.id.alert_button, this).setVisibility(View.VISIBLE);
				mFinderView.onClick(R.id.alert_button, this).setOnClickListener(this);
				mFinderView.onClick(R.id.alert_button, this).setBackgroundResource(R.drawable.bt_short_double_green);
				break;
			default:
				// Unlisted statuses are handled only when the raw json reports 50, the in-progress
				// state; anything else leaves the layout as inflated.
				if (Integer.valueOf(json.optInt("SERVICE_STATUS")) == 50) {
					// 执行中
					if (Long.valueOf(mDeatils.getSERVICE_START()) <= Long.valueOf(mDeatils
							.getSYSTEMTIME())) {
						// 服务时间已到
						if ("0".equals(mDeatils.getEXTEND_FLAG())) {
							// 无延时申请
							mButton.setText("延时服务");
							Type = "sendAddServiceTime";
							mButton.setVisibility(View.VISIBLE);
							mButton.setBackgroundResource(R.drawable.bt_short_double_green);
							mFinderView.onClick(R.id.alert_button, this).setVisibility(View.VISIBLE);
							mFinderView.onClick(R.id.alert_button, this).setOnClickListener(this);
						} else {
							mButton.setVisibility(View.GONE);
						}
						findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
						findViewById(R.id.chat_button).setOnClickListener(this);
					} else {
						// Before the start, cancelling is blocked inside a two-hour window
						// (1000*60*60*2 = 7,200,000 ms). With now at T, a start of T+3,600,000
						// hides the button; a start of T+10,800,000 falls through and offers
						// cancellation.
						if (TimeUtil.formatMillion(mDeatils.getSERVICE_START()) > TimeUtil
								.formatMillion(mDeatils.getSYSTEMTIME())
								&& TimeUtil.formatMillion(mDeatils.getSERVICE_START()) < TimeUtil
										.formatMillion(mDeatils.getSYSTEMTIME())
										+ 1000 * 60 * 60 * 2) {
							mButton.setVisibility(View.GONE);
							mDesc.setVisibility(View.VISIBLE);
							mDesc.setText("温馨提示: 当前时间距预约服务开始时间已不足2个小时,不能取消预约服务");
							// This break leaves the whole switch, so Type stays unset and no
							// cancel button is configured.
							break;// 距离服务时间已经不足2个小时
						}
						mButton.setText("取消预约");
						mButton.setVisibility(View.VISIBLE);
						// Type routes the yanshi button to the cancel-reason screen through
						// actionType.
						Type = "updateServiceOrder";
						break;// 等待就诊
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.chat_button:
			// 聊天
			CustomerInfoEntity entity = new CustomerInfoEntity();
			// Chat opens with the order's service-side user id and the nickname from the launching
			// data.
			entity.setId(mDeatils.getSERVICE_CUSTOMER_ID());
			entity.setName(mDataJson.optString("customerNickname", ""));
			FriendHttpUtil.onItemClick(this, entity); 
			break;
		case R.id.pay_button:
			// 去支付订单
			try {
				// Repackages the order fields into the JSON the payment screen expects; a
				// JSONException is swallowed, so nothing opens in that case.
				JSONObject json = new JSONObject();
				json.put("PATIENT_NAME", mDeatils.getPATIENT_NAME());
				json.put("PATIENT_PHONE", mDeatils.getPATIENT_PHONE());
				json.put("ADVICE_CONTENT", mDeatils.getADVICE_CONTENT());
				json.put("SERVICE_PRICE", mDeatils.getSERVICE_GOLD());
				json.put("SERVICE_ITEM_ID", mDeatils.getSERVICE_ITEM_ID());
				json.put("SERVICE_TYPE_SUB_ID", mDeatils.getSERVICE_TYPE_SUB_ID());
				json.put("SERVICE_TYPE_ID", mDeatils.getSERVICE_TYPE_ID());
				json.put("ORDER_ID", mDeatils.getORDER_ID());
				json.put("SERVICE_START", mDeatils.getSERVICE_START());
				// 地址添加
				json.put("SERVICE_PLACE", mDeatils.getSERVICE_PLACE());
				CustomerInfoEntity infoEntity = new CustomerInfoEntity();
				infoEntity.setId(mDeatils.getSERVICE_CUSTOMER_ID());
				infoEntity.setName(mDataJson.optString("customerNickname", ""));
				Intent intent = new Intent(OrderDetailedPatient.this, ServicePayMainUi.class);
				intent.putExtra("json", json.toString());
				intent.putExtra("doctorInfoEntity", infoEntity);
				startActivity(intent);
			} catch (Exception e) {
				
			}
			break;
		case R.id.delete_button:
			// 删除订单
			DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "您确定要删除吗?", "取消", "确定",
					 new DoubleBtnFragmentDialog.OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment dialog) {}
						@Override
						public void onClick(DialogFragment dialog, View v) {
							// The delete request is sent only after the user confirms; its reply
							// goes to AsyncHander's delete branch.
							HttpRestClient.doHttpDeleteOrder(mDeatils.getENJOY_CUSTOMER_ID(),
									mDeatils.getSERVICE_CUSTOMER_ID(), 
									mDeatils.getORDER_ID(), new AsyncHander(R.id.delete_button));
						}
					});
			break;
		case R.id.yanshi_button:
			// 取消预约,或者 延时服务
			actionType(v.getId());
			break;
		case R.id.alert_button:
			// 提醒回复
			HttpRestClient.doHttpRemindDoctor(SmartFoxClient.getLoginUserId(),
					mDeatils.getSERVICE_CUSTOMER_ID(), 
					mDeatils.getORDER_ID(), new AsyncHander(R.id.alert_button));
			break;
		case R.id.zhifubao:
			// 支付宝退款
			Intent intent = new Intent(this, OrderPatientReFundActivity.class);
			intent.putExtra("entity", mDeatils);
			// Type 1 and request code 2000 select the Alipay refund form; the bank-card form below
			// uses type 2 and code 3000.
			intent.putExtra("type", 1);
			startActivityForResult(intent, 2000);
			break;
		case R.id.yinhka:
			// 银行卡退款
			intent = new Intent(this, OrderPatientReFundActivity.class);
			intent.putExtra("entity", mDeatils);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 3000);
			break;
		case R.id.wallet:
			// 钱包退款
			DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"为了您的账户安全，存入钱包后请绑定手机并设置支付密码。"+ "您确定将服务金额（"+mDeatils.getSERVICE_GOLD()+"元）存入钱包吗？", "放弃", "确定", 
					new DoubleBtnFragmentDialog.OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment dialog) {}
						@Override
					public void onClick(DialogFragment dialog, View v) {
						HttpRestClient.doHttpRefundWallet(mDeatils.getORDER_ID(), new AsyncHander(R.id.wallet));
							}
					});
		
			break;
		default:
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results are ignored completely, and super is called only for accepted
		// results.
		if (data != null && resultCode == Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 3000:
			case 2000:
				// 从退款方式返回
				onBackPressed();
				break;
			case 1000:
				// 取消预约原因填写后的回调
				if (data.hasExtra("content")) {
					RequestParams params = new RequestParams();
					params.put("Type", "updateServiceOrder");
					// DOCTORID and CUSTOMER_ID are filled from the entity's service and enjoy ids,
					// and PAY_ID repeats the order id.
					params.put("DOCTORID", mDeatils.getSERVICE_CUSTOMER_ID());
					params.put("CUSTOMER_ID", mDeatils.getENJOY_CUSTOMER_ID());
					params.put("ORDER_ID", mDeatils.getORDER_ID());
					params.put("PAY_ID", mDeatils.getORDER_ID());
					params.put("CANCEL_REASON", data.getExtras().getString("content"));
					HttpRestClient.doHttpServiceSetServletRJ320(params,
							new JsonHttpResponseHandler(this) {
								@Override
								public void onSuccess(int statusCode, org.json.JSONObject response) {
									// filterErrorMessage returning null counts as success: a
									// toast, then the screen closes; otherwise its message is
									// shown in a dialog.
									if (JsonParseUtils.filterErrorMessage(response.toString()) == null) {
										ToastUtil.showShort(getApplicationContext(),
												"取消预约成功...");
										finish();
									} else {
										SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),JsonParseUtils.filterErrorMessage(response
														.toString()));
									}
									super.onSuccess(statusCode, response);
								}
							});
				}
				break;
			default:
				break;
			}
		}
	}

	/** 根据执行的任务 分配操作 */
	private void actionType(int id) {
		// Cancellation first collects a required reason of at most 200 characters; the request
		// itself is sent in onActivityResult under code 1000.
		if (Type.equals("updateServiceOrder")) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), CommonExplainActivity.class);
			intent.putExtra(CommonExplainActivity.TITLE_NAME, "取消预约原因");
			intent.putExtra(CommonExplainActivity.TEXT_CONUT, 200);
			intent.putExtra(CommonExplainActivity.DESC, "认真填写取消预约原因，有助于得到对方的理解");
			intent.putExtra(CommonExplainActivity.RIGHT_TEXT, "确定");
			intent.putExtra(CommonExplainActivity.CONTENT_NOT_NULL, true);
			startActivityForResult(intent, 1000);
		} else if ("sendAddServiceTime".equals(Type)) {
		
			// An extension request is sent only after the user confirms the dialog; the reply goes
			// to AsyncHander's yanshi branch.
			DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(),getString(R.string.customer_time_message), "取消", "确定", 
					new DoubleBtnFragmentDialog.OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment dialog) {}
						@Override
						public void onClick(DialogFragment dialog, View v) {
							HttpRestClient.doHttpDelayed(SmartFoxClient.getLoginUserId(),
									mDeatils.getSERVICE_CUSTOMER_ID(), 
									mDeatils.getORDER_ID(), 
									new AsyncHander(R.id.yanshi_button));}
					});
		}
	}

	/**
	 * One reply handler for several requests; the view id given at construction picks the branch.
	 * An empty body leaves object null, and any exception, including a parse error, is swallowed.
	 */
	class AsyncHander extends AsyncHttpResponseHandler {
		private int id;

		public AsyncHander(int id) {
			super(OrderDetailedPatient.this);
			this.id = id;
		}

		public void onSuccess(int statusCode, String content) {
			try {
				super.onSuccess(statusCode, content);
				JSONObject object = null;
				if (!HStringUtil.isEmpty(content)) {
					object = new JSONObject(content);
				}
				switch (id) {
				case R.id.delete_button:
					String str = JsonParseUtils
							.filterErrorMessage(content);
					// A non-empty error text from filterErrorMessage is shown in a dialog;
					// otherwise deletion succeeded and the screen closes.
					if (!HStringUtil.isEmpty(str)) {
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), str);
					} else {
						ToastUtil.showShort("处理成功");
						finish();
					}
					break;
				case R.id.yanshi_button:
					// 取消预约回调; 延时回调
					if (object != null && object.has("error_message")) {
						ToastUtil.showShort(getApplicationContext(), object.optString("error_message"));
					}else {
						if ("sendAddServiceTime".equals(Type)) {
							ToastUtil.showShort(getApplicationContext(), "请求延时成功...");
							finish();
						}else if ("updateServiceOrder".equals(Type)) {//取消预约
							// A paid cancellation tells the user where to enter refund account
							// details before leaving; a free one just closes.
							if (!"0".equals(mDeatils.getSERVICE_GOLD())) {// 付款金额不为零,再弹出dialog提示
								SingleBtnFragmentDialog.show(getSupportFragmentManager(), "请填写退款账号信息","填写地址为：个人中心－我的服务－带退款服务，点击“申请退款”即可填写", "知道了", new SingleBtnFragmentDialog.OnClickSureBtnListener() {
									@Override
									public void onClickSureHander() {
										onBackPressed();
									}
								});
								
							} else {
								ToastUtil.showShort(getApplicationContext(), "删除订单成功");
								finish();
							}
						}
					}
					break;
				case R.id.alert_button:
					if (object != null && object.has("error_message")) {
						ToastUtil.showShort(getApplicationContext(), object.optString("error_message"));
					} else {
						
						// On success the server's "message" text is shown in a dialog.
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), object.optString("message"));
					}
					break;
				case R.id.wallet:
					// 退款到钱包
					if(object != null){
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "存入钱包成功", new SingleBtnFragmentDialog.OnClickSureBtnListener() {
							@Override
							public void onClickSureHander() {
							
								onBackPressed();
							}
						});
						
					}else{
						finish();
						
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}
}
