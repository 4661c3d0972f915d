/*
 * Shows a doctor's service offer to the signed-in user, built from a JSON string passed in the
 * launching Intent, and lets the user buy, pay for, view or delete that service. initData parses
 * the string into totalObject and uses its "witchPage" value, forced to 1 for a doctor user, to
 * pick one of three layouts. Each layout relabels the bottom buttons through initBottomButton.
 * Button clicks reach onClick, which either opens the doctor page through FriendHttpUtil or starts
 * HTTP requests whose replies AsyncHander handles according to the button id it was given. When
 * onActivityResult gets REQUESTCODE with RESULT_OK, refresh fetches a new JSON string and reruns
 * initData with it.
 */
package com.alreria.healthtalk.ui.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.TickMesg;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.views.ServiceTypeView;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**(普通用户查看医生的已购买或者未购买服务)
 */
public class DoctorCommonServiceActivity extends BaseFragmentActivity implements
			View.OnClickListener, DoubleBtnFragmentDialog.OnDilaogClickListener, ServiceTypeView.ServiceTypeSubContentListener {
	/**
	 * Request code checked in onActivityResult; a result with this code and RESULT_OK reloads the
	 * page through refresh.
	 */
	public static final int REQUESTCODE = 1;

	private EditText mDescribeEt;
	private PullToRefreshScrollView scrollView;
	private TextView mTime;
	private TextView mServiceStart;
	private TextView mServiceEnd;
	private TextView mServiceContent1;
	private TextView mServiceMoney;
	private TextView mServiceName;
	private ServiceTypeView mServiceTypeView;
	/**
	 * Item taken from the ServiceTypeView on the last page-1 pay click. AsyncHander uses
	 * "non-null" to choose the new-item payment request over the bought-order payment request.
	 */
	private TickMesg mesg;
	/**
	 * Entries parsed from the response's "TickMesg" array. This is assigned only on pages 2 and 3,
	 * and index 0 supplies the order and item ids for the view, pay, delete and delay requests.
	 */
	private ArrayList<TickMesg> mesgs;
	
	private LinearLayout buttons;
	private CustomerInfoEntity mCustomerInfoEntity;
	
	/**
	 * Raw JSON of the page. It is null until initData reads it from the Intent, and later refresh
	 * replaces it with a newer server reply.
	 */
	private String response;
	private String doctorId;
	/**
	 * Parsed form of response, kept so onClickServiceTypeSubContent can read the TickMesg array
	 * again.
	 */
	private JSONObject totalObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_common_service);
		initWidget();
		initData();
	}
	
	private void initWidget() {
		initTitle();
		
		scrollView  = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		scrollView.setLayoutInvisible();
		
		mDescribeEt = (EditText) findViewById(R.id.describe);
		
		mTime              = (TextView) findViewById(R.id.time);
		mServiceStart      = (TextView) findViewById(R.id.service_start);
		mServiceEnd        = (TextView) findViewById(R.id.service_end);
		
		mServiceMoney      = (TextView) findViewById(R.id.service_money);
		mServiceName       = (TextView) findViewById(R.id.service_name);
		mServiceTypeView   = (ServiceTypeView) findViewById(R.id.service_type_view);
		buttons            = (LinearLayout) findViewById(R.id.buttons_lin);
		mServiceContent1     = (TextView) findViewById(R.id.service_content1);
		
		titleTextV.setText("VIP服务");
		titleLeftBtn.setOnClickListener(this);
		
	}
	/**服务内容*/
	public void onClickServcieContent(View v){
		Intent intent = new Intent(getApplicationContext(), DoctorServiceActivity.class);
 		// The order id comes from the first bought entry, so nothing opens when no entries were
 		// parsed.
 		if(mesgs==null||mesgs.size()==0) return;
 		intent.putExtra("ORIDERID",mesgs.get(0).getORDER_ID());
 		intent.putExtra("isbuy",true);
 		startActivity(intent);
	}
	
	private void initData(){
		// Only the first call reads the Intent. After refresh has set response, the extras are
		// skipped, so mCustomerInfoEntity and doctorId keep their first values.
		if(response==null){
			Intent intent = getIntent();
			// Callers must supply both the "mCustomerInfoEntity" and "response" extras. These
			// reads sit outside the try below, so a missing extra does not end in the error toast.
			mCustomerInfoEntity = (CustomerInfoEntity) intent.getExtras().get("mCustomerInfoEntity");
			response = intent.getExtras().getString("response");
			doctorId = mCustomerInfoEntity.getId();
		}
		try {
			totalObject = JSON.parseObject(response);
			// An absent or empty description falls back to a fixed welcome text.
			if(TextUtils.isEmpty(totalObject.getString("SERVICE_ITEM_DESC"))){
				mDescribeEt.setText("欢迎您的光临，很高兴为您服务");
			}else{
			    mDescribeEt.setText(totalObject.getString("SERVICE_ITEM_DESC"));
			}
			// If TickMesg is missing or empty this throws, and the catch at the end stops
			// setup with an error toast, so no page branch below runs.
			JSONObject json2 = (JSONObject) ((JSONArray) totalObject.get("TickMesg")).get(0);
			mServiceContent1.setText(json2.getString("SERVICE_CONTENT"));

			// With fastjson, getIntValue gives 0 for a missing key, and 0 matches no case. Page 1
			// lists items to buy, page 2 shows a bought service, and page 3 shows an order with
			// pay and delete buttons.
			int witchPage = totalObject.getIntValue("witchPage");
			// A doctor always gets page 1, the selectable item list, whatever page the server
			// chose.
			if(SmartFoxClient.getLoginUserInfo().isDoctor()){
				witchPage = 1;
			}
			switch (witchPage) {
			case 1:
				initBottomButton(1);
				findViewById(R.id.start_end_time).setVisibility(View.GONE);
				mServiceTypeView.setVisibility(View.VISIBLE);
				findViewById(R.id.service_content).setVisibility(View.GONE);
				findViewById(R.id.pay_time).setVisibility(View.GONE);
				// The item list is filled from the whole TickMesg array. mesgs is not assigned on
				// this page.
				mServiceTypeView.addData(this, totalObject.getJSONArray("TickMesg"));//加载服务项目
				break;
			case 2:
				mesgs = (ArrayList<TickMesg>) JSON.parseArray(totalObject.getJSONArray("TickMesg").toString(), TickMesg.class);
				initBottomButton(1);
				findViewById(R.id.message).setVisibility(View.GONE);
				findViewById(R.id.message_content).setVisibility(View.GONE);
				// This lookup finds the button only because initBottomButton(1) has just given the
				// last child the BUTTON.pay id.
				Button childAt = (Button) findViewById(BUTTON.pay.getId());
				childAt.setText("看医生");
				childAt.setBackgroundResource(R.drawable.green_button_selector);
				childAt.setTextColor(getResources().getColor(R.color.text_green));
				mServiceTypeView.setVisibility(View.GONE);
				findViewById(R.id.start_end_time).setVisibility(View.VISIBLE);
				findViewById(R.id.service_content).setVisibility(View.VISIBLE);
				findViewById(R.id.pay_time).setVisibility(View.GONE);
				// With no entries, initData returns here and the money, name and time fields keep
				// their earlier text.
				if(mesgs==null||mesgs.size()==0) return;
				TickMesg tickMesg = mesgs.get(0);
				//总费
				if(!TextUtils.isEmpty(tickMesg.getSERVICE_GOLD())){
					mServiceMoney.setText(tickMesg.getSERVICE_GOLD()+"元");
				}else{
					mServiceMoney.setText("");
				}
				mServiceName.setText(tickMesg.getSERVICE_TYPE_SUB());
				if(!TextUtils.isEmpty(tickMesg.getORDER_CREATE_TIME())){
					mServiceStart.setText(TimeUtil.getFormatTime(tickMesg.getORDER_CREATE_TIME()));
				}else{
					mServiceStart.setText("");
				}
				if(!TextUtils.isEmpty(tickMesg.getSERVICE_END())){
					mServiceEnd.setText(TimeUtil.getFormatTime(tickMesg.getSERVICE_END()));
				}else{
					mServiceEnd.setText("");
				}
				break;
			case 3:
				initBottomButton(2);
				findViewById(R.id.start_end_time).setVisibility(View.GONE);
				mServiceTypeView.setVisibility(View.GONE);
				findViewById(R.id.service_content).setVisibility(View.VISIBLE);
				findViewById(R.id.pay_time).setVisibility(View.VISIBLE);
				mesgs = (ArrayList<TickMesg>) JSON.parseArray(totalObject.getJSONArray("TickMesg").toString(), TickMesg.class);
				// Time, price and name are filled only when there is exactly one order. With zero
				// or several orders, those fields keep their earlier text.
				if(mesgs!=null&&mesgs.size()==1){
					String time = mesgs.get(0).getORDER_CREATE_TIME();
					if(!TextUtils.isEmpty(time)){
					     time = TimeUtil.getFormatTime(time);
					}else{
						time ="";
					}
					mTime.setText(time);
					mServiceMoney.setText(mesgs.get(0).getSERVICE_GOLD()+"元");
					mServiceName.setText(mesgs.get(0).getSERVICE_TYPE_SUB());
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// Any exception in parsing or in a page branch ends setup with this toast. Views
			// already changed before the failure stay changed.
			ToastUtil.showShort(getApplicationContext(), "数据加载失败");
		}
	}
	
	/**设置底部按钮*/
	private void initBottomButton(int buttonType) {
		//1.是服务项目(支付按钮) 2.是已经购买的支付方式(支付,删除)
		for (int k = 0; k < buttons.getChildCount(); k++) {
			// Every child is made visible first, so a later call, for example after refresh
			// switches pages, does not keep buttons that an earlier call hid.
			buttons.getChildAt(k).setVisibility(View.VISIBLE);
		}
		// Type 1 keeps only the last child, as a buy button with id BUTTON.pay. Type 2 keeps the
		// last two: the second-to-last becomes pay and the last becomes delete. Every other child
		// is hidden, and any other type hides them all. For four children and type 2, children 0
		// and 1 are hidden, and the pay and delete setup runs twice, at i=2 and i=3, with the same
		// result.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// 选择最后一个添加服务项目
			if (i == buttons.getChildCount() - 1 && buttonType==1) {
				Button childAt = (Button) buttons.getChildAt(i);
				childAt.setText("购买");
				childAt.setTextColor(getResources().getColor(R.color.text_orange));
				childAt.setBackgroundResource(R.drawable.orange_button_selector);
				// The XML id is overwritten so that findViewById(BUTTON.pay.getId()) and onClick
				// can find this button by the enum id.
				childAt.setId(BUTTON.pay.getId());
				childAt.setOnClickListener(this);
			}else if(buttonType==2){
				if (i == buttons.getChildCount() - 2 || i == buttons.getChildCount() - 1) {
					// The buttons are fetched by fixed position, not by i, so both are set up in
					// whichever of the two passes comes first.
					Button childAt = (Button) buttons.getChildAt(buttons.getChildCount() - 2);
					childAt.setText("支付");
					childAt.setTextColor(getResources().getColor(R.color.text_green));
					childAt.setBackgroundResource(R.drawable.login_button);
					childAt.setId(BUTTON.pay.getId());
					childAt.setOnClickListener(this);

					Button childAt1 = (Button) buttons.getChildAt(buttons.getChildCount() - 1);
					childAt1.setText("删除");
					childAt1.setTextColor(getResources().getColor(R.color.tab_txt_orange));
					childAt1.setBackgroundResource(R.drawable.orange_button_selector);
					childAt1.setId(BUTTON.delete.getId());
					childAt1.setOnClickListener(this);
				} else {
					buttons.getChildAt(i).setVisibility(View.GONE);
				}
			}else{
				buttons.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		//点击服务项目时切换底部按钮
		if (v.getTag()!=null && v.getTag() instanceof TickMesg) {
			TickMesg mesg = (TickMesg) v.getTag();
			Button childAt = (Button) findViewById(BUTTON.pay.getId());
			if (mesg.getSERVICE_PRICE().equals("0") || SmartFoxClient.getLoginUserInfo().isDoctor()) {
				childAt.setText("看医生");
				childAt.setBackgroundResource(R.drawable.login_button);
				childAt.setTextColor(getResources().getColorStateList(R.color.text_green));
			} else {
				childAt.setText("购买");
				childAt.setBackgroundResource(R.drawable.orange_button_selector);
				childAt.setTextColor(getResources().getColorStateList(R.color.text_orange));
			}

		} else {
			switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			default:
				// The pay and delete ids are set at runtime through an enum method, which is not a
				// constant expression, so they are compared here and not used as case labels.
				if (v.getId() == BUTTON.pay.getId()) {//支付服务(添加服务项目或者已经购买的服务)
					// A visible item list means page 1, where a new item is bought. Otherwise the
					// click concerns the already bought or pending order in mesgs.
					if (mServiceTypeView.getVisibility() == View.VISIBLE) {
						//添加服务项目
						mesg = mServiceTypeView.getServiceTickMesg();
						if(SmartFoxClient.getLoginUserInfo().isDoctor()){
							FriendHttpUtil.onItemClick(this, mCustomerInfoEntity);
						}else{
							if(mesg!=null){
								// The value doHttpPayService returns is passed into the
								// wallet-balance request. The balance reply goes to an AsyncHander
								// with the pay id, which can later put that same request as the
								// "url" extra. Nothing is sent when no item is selected.
								HttpRestClient.doHttpWalletBalanceServlet(null,
										HttpRestClient.doHttpPayService(null,SmartFoxClient.getLoginUserId(), doctorId, "1", mesg.getSERVICE_ITEM_ID(),null,null,null,null, new AsyncHander(v.getId())),
										new AsyncHander(BUTTON.pay.getId()));
							}
						}
					} else {
						//查看已经购买服务
						Button childAt = (Button) findViewById(BUTTON.pay.getId());
						// Page 2 set this label to "看医生", so the button text alone tells viewing
						// apart from paying.
						if (childAt.getText().toString().equals("看医生") || SmartFoxClient.getLoginUserInfo().isDoctor()) {
							FriendHttpUtil.onItemClick(this, mCustomerInfoEntity);
						} else {
							// The type, item and sub-type ids all come from the first parsed
							// order.
							HttpRestClient.doHttpWalletBalanceServlet(null,
									HttpRestClient.doHttpPayment(null,SmartFoxClient.getLoginUserId(),
									                           mCustomerInfoEntity.getId(), mesgs.get(0).getSERVICE_TYPE_ID(),
									                           mesgs.get(0).getSERVICE_ITEM_ID(), mesgs.get(0).getSERVICE_TYPE_SUB_ID(),
									                           new AsyncHander(v.getId())),
									new AsyncHander(BUTTON.pay.getId()));
						}
					}
				} else if(v.getId()==BUTTON.delete.getId()){
					// A delete is sent only when exactly one order was parsed; with any other
					// count the click does nothing.
					if(mesgs!=null&&mesgs.size()==1){
						HttpRestClient.doHttpDeleteOrder(SmartFoxClient.getLoginUserId(), doctorId, mesgs.get(0).getORDER_ID(), new AsyncHander(v.getId()));
					}
				}
				break;
			}
		}
	}
	 @Override
	public void onBackPressed() {
		 // An open fragment is popped from the back stack first, and the activity finishes only
		 // when none is left.
		 if(getSupportFragmentManager().getBackStackEntryCount() > 0){
	    	 getSupportFragmentManager().popBackStackImmediate();
	    }else{
	    	finish();
	    }
	}  
	/**
	 * Ids given to the bottom buttons at runtime and passed to AsyncHander, so each reply can be
	 * matched to the action that caused it.
	 */
	public static enum BUTTON {
		pay(1),  Time(2), alert(3),unsubscribe(4),delete(5),wallet(6);
		 int id;

		private BUTTON(int id) {
			this.id = id;
		}
		public int getId() {
			return id;
		}
	   }
	 /**刷新*/
	private void refresh(){
		//type=1为查看服务和购买(购买以后就刷新)
		HttpRestClient.doHttpEngageTheDialogue(SmartFoxClient.getLoginUserId(), doctorId, 
				"1", 
				new JsonsfHttpResponseHandler(this){
					// onStart shows the pull-to-refresh spinner and onFinish clears it, so the
					// spinner spans the request.
					@Override
					public void onStart() {
						scrollView.setRefreshing();
						super.onStart();
					}
					@Override
					public void onSuccess(int statusCode, JSONArray response) {
						super.onSuccess(statusCode, response);
					}
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						// Only a reply without an error message replaces response and reruns
						// initData. Otherwise the current page stays as it is.
						if(JsonParseUtils.filterErrorMessage(response)==null){
							DoctorCommonServiceActivity.this.response = response.toString();
							initData();
						}
						super.onSuccess(statusCode, response);
					}
					@Override
					public void onFinish() {
						scrollView.onRefreshComplete();
						super.onFinish();
					}
				});
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if(requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK){
		refresh();
	   }
	super.onActivityResult(requestCode, resultCode, data);
	 }

	 /**
	  * Reply handler shared by the button actions. ButtonId selects the branch: pay, delete, or
	  * for other ids only the error dialog.
	  */
	 class AsyncHander extends AsyncHttpResponseHandler{
		 private int ButtonId;
		public AsyncHander(int ButtonId){
			super(DoctorCommonServiceActivity.this);
			this.ButtonId=ButtonId;
		}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Object parse = JSON.parse(content);
					// An empty body, which parses to null, counts as success only for delete, and
					// the screen then closes. For any other id a null body matches no branch, so
					// only the base handler runs.
					if(parse==null&&ButtonId==BUTTON.delete.getId()){
				    	ToastUtil.showShort(DoctorCommonServiceActivity.this.getApplicationContext(), "删除订单成功");
				    	finish();
				    }else{
				    	if(parse instanceof JSONObject){
				    		   JSONObject Json = (JSONObject) parse;
				    		   // A server error is shown in a dialog, and the return skips the
				    		   // base handler's onSuccess.
				    		   if(Json.containsKey("error_message")){
				    			   SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), Json.getString("error_message"));
				    			   return;
				    		   }else{
				    		     // Only the presence of the key is tested, never its value, and
				    		     // only for the pay id.
				    		     if(Json.containsKey("LING")&&ButtonId==BUTTON.pay.getId()){//零元服务直接进入医生页面
				    		    	     FriendHttpUtil.onItemClick(DoctorCommonServiceActivity.this,
				    		    	    		 DoctorCommonServiceActivity.this.mCustomerInfoEntity);
				    		       }else if(Json.containsKey("Balance")&&ButtonId==BUTTON.pay.getId()){//余额比较
				    		    	   /**
				    		    	    * 判断是否余额充足
				    		    	    */
				    		    	    Intent intent = new Intent(getApplicationContext(), SelectPaymentOptionActivity.class);
				    		    	    // A non-null mesg means the payment started from the
				    		    	    // page-1 item list; otherwise the first bought order is
				    		    	    // paid. The handler with id 0 reacts only to an error
				    		    	    // message.
				    		    	    if(mesg!=null){//加载服务项目
				    		    	    	intent.putExtra("url", HttpRestClient.doHttpPayService(null,SmartFoxClient.getLoginUserId(), doctorId, "1", mesg.getSERVICE_ITEM_ID(),null,null,null,null, new AsyncHander(0)));
				    		    	    }else{
				    		    	    	intent.putExtra("url", HttpRestClient.doHttpPayment(null,SmartFoxClient.getLoginUserId(),
						    		                           mCustomerInfoEntity.getId(), mesgs.get(0).getSERVICE_TYPE_ID(),
						    		                           mesgs.get(0).getSERVICE_ITEM_ID(), mesgs.get(0).getSERVICE_TYPE_SUB_ID(),
						    		                           new AsyncHander(0)));
				    		    	    }
				    		    	    // Balance, BindPhone and isSetPsw are passed on as the
				    		    	    // server's strings for the payment-option screen to read.
				    		    	    intent.putExtra("money", Json.getString("Balance"));//余额
		    		    	    	    intent.putExtra("BindPhone", Json.getString("BindPhone"));//绑定手机号
		    		    	    	    intent.putExtra("isSetPsw", Json.getString("isSetPsw"));//是否设置支付密码
		    		    	    	    intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
		    		    	    	    intent.putExtra("SERVICE_ITEM_ID", mesg != null ? mesg.getSERVICE_ITEM_ID() : mesgs.get(0).getSERVICE_ITEM_ID());
				    		    	    
				    		    	    startActivity(intent);
				    		    	    // This screen closes once the payment choice is handed
				    		    	    // off, so returning from it does not come back here.
				    		    	    finish();
				    		       }
					    	  }
					      }
				    	}
				    }catch(Exception e){
				    	ToastUtil.showShort(DoctorCommonServiceActivity.this.getApplicationContext(), "操作失败");
				    }
				    // Parse or cast failures are shown as a toast above, and the base handler still runs.
				    super.onSuccess(statusCode, content);
				}
	   }
	@Override
	public void onDismiss(DialogFragment fragment) {}
	@Override
	public void onClick(DialogFragment fragment, View v) {//延时
		// The dialog's button sends the delay request for the first parsed order. The Time id
		// matches no success branch in AsyncHander, so only an error message produces a visible
		// result.
		HttpRestClient.doHttpDelayed(SmartFoxClient.getLoginUserId(), 
				                                                         doctorId,
				                                                         mesgs.get(0).getORDER_ID(), 
				                                                         new AsyncHander(BUTTON.Time.getId()));
	}
	/**服务项目详情*/
	@Override
	public void onClickServiceTypeSubContent(int position) {
		// Returns early until the view is bound and initData has parsed a response.
		if(mServiceTypeView==null||totalObject==null) return;
		Intent intent = new Intent(getApplicationContext(), DoctorServiceActivity.class);
		 intent.putExtra("userId",mCustomerInfoEntity.getId());
		 intent.putExtra("service_type","1");
		// Details open only on page 1. The array is parsed again to reach the entry at the clicked
		// position, which must be a valid index into it.
		if(mServiceTypeView.getVisibility() == View.VISIBLE) {
			JSONArray tickMesgs=totalObject.getJSONArray("TickMesg");
			ArrayList<TickMesg> tickMesgList = (ArrayList<TickMesg>) JSON.parseArray(tickMesgs.toString(), TickMesg.class);
			intent.putExtra("service_item_id", tickMesgList.get(position).getSERVICE_ITEM_ID());
			startActivity(intent);
		} 
	}
}
