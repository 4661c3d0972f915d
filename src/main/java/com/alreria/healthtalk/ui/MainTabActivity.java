/*
 * Main tab screen that also completes a silent re-login after the process is recreated.
 * onHandleCrashedLogin restores cached credentials and starts the login in CoreService. It then
 * posts a 20-second timeout message. mReceiver listens for "login" broadcasts while the activity
 * is started and forwards the outcome to mHandler as message 2 or 3, cancelling the timeout. The
 * receiver is registered in onStart and unregistered in onStop, and onStop also drops a pending
 * timeout. On a fresh launch, a "merchantId" extra opens that merchant's service center.
 */
package com.alreria.healthtalk.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.services.CoreService;
import com.alreria.healthtalk.ui.app.AppTools;
import com.alreria.healthtalk.ui.app.AppUpdateManager;
import com.alreria.healthtalk.ui.login.UserLoginUI;
import com.alreria.healthtalk.ui.login.WelcomeActivity;
import com.alreria.healthtalk.ui.server.ServerCenterMainActivity;
import com.alreria.healthtalk.ui.setting.SettingPhoneBound;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.SharePreUtils;

/**
 * Main tab screen.
 */
public class MainTabActivity extends BaseFragmentActivity  {

	/**
	 * Runs on the main thread so each case can show dialogs or start activities. Message 1 comes
	 * only from the delayed send in onHandleCrashedLogin.
	 */
	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // login timed out

				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"\u767b\u5f55\u8d85\u65f6,\u8bf7\u9000\u51fa\u91cd\u65b0\u767b\u5f55!");
				
				break;
			// Login failed with a server message: show it, and on confirm go to the login screen
			// and close this one.
			case 2:
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), msg.obj.toString(), new SingleBtnFragmentDialog.OnClickSureBtnListener() {
					
					@Override
					public void onClickSureHander() {
						Intent intent = new Intent(MainTabActivity.this, UserLoginUI.class);
						startActivity(intent);
						finish();						
					}
				});
				
				break;
			// Login succeeded: mark the user as logged in.
			case 3:
				SharePreUtils.updateLoginState(true);
				break;
			}
		};
	};

	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra("state", -1);
			if(state==2) return; // progress updates are ignored
			// 0 is success. Cancelling message 1 first keeps the timeout dialog from appearing
			// after a result has arrived.
			if (state == 0) {
				mHandler.removeMessages(1);
				Message message = mHandler.obtainMessage();
				message.what = 3;
				Intent loginResult = new Intent();
				loginResult.putExtras(intent.getExtras());
				message.obj = loginResult;
				mHandler.sendMessage(message);
			} else if (intent.hasExtra("errormsg")) {
				mHandler.removeMessages(1);
				Message message = mHandler.obtainMessage();
				message.what = 2;
				message.obj = intent.getStringExtra("errormsg");
				mHandler.sendMessage(message);
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_tab_activity_layout); 
		initView();
		onHandleCrashedLogin(bundle);
		onHandleEnterShop(bundle);
		// Doctor accounts get no search bar, except the single login id compared here.
		if (SmartFoxClient.getLoginUserInfo().isDoctor() && !"129718".equals(SmartFoxClient.getLoginUserId())) {
			findViewById(R.id.search_input_view).setVisibility(View.GONE);
		}else {
			findViewById(R.id.search_input_view).setVisibility(View.VISIBLE);
		}
	}


	private void initView(){
		LinearLayout searchInputView = (LinearLayout) findViewById(R.id.search_input_view);
		searchInputView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchDialogFragment2.onShowDialog(getSupportFragmentManager(), "search_quanju_history", getResources().getString(R.string.input_symptom_illness_or_drug), 0);
			}
		});
		
		// after registration, suggest binding a phone number
		boolean booleanExtra = getIntent().getBooleanExtra("registLogin", false);
		if (booleanExtra) {
			
			DoubleBtnFragmentDialog.show(getSupportFragmentManager(), "\u58f9\u5065\u5eb7", "\u7ed1\u5b9a\u624b\u673a\u53f7\u7801,\u6709\u52a9\u4e8e\u60a8\u627e\u56de\u5bc6\u7801,\u73b0\u5728\u5c31\u53bb\u7ed1\u5b9a\u5417?", "\u7a0d\u540e\u518d\u8bf4", "\u73b0\u5728\u7ed1\u5b9a", new DoubleBtnFragmentDialog.OnDilaogClickListener() {
				
				@Override
				public void onDismiss(DialogFragment fragment) {
				}
				
				@Override
				public void onClick(DialogFragment fragment, View v) {
					Intent intent = new Intent(MainTabActivity.this,SettingPhoneBound.class);
					startActivity(intent);
				}
			});
			
			
		}
	}
	
	/**
	 * Checks for an app update unless started from the login screen.
	 * @see AppUpdateManager
	 */
	private void onUpdateApp(){
		
		// Runs on every onStart, so the update check repeats each time the screen returns to the
		// foreground, unless the launch intent carries "isFromLogin".
		if (!getIntent().hasExtra("isFromLogin")) {
			 AppUpdateManager manager = new AppUpdateManager(this, false);
			 manager.checkeUpdate();
		}
	}
	
	@Override
	protected void onStart() {
		// Registered before the base onStart so no "login" broadcast sent during startup is
		// missed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("login");
		registerReceiver(mReceiver, filter);
		super.onStart();
		onUpdateApp();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A timeout that fires after the screen is hidden would show a dialog on a stopped
		// activity, so it is cancelled here.
		mHandler.removeMessages(1);
		unregisterReceiver(mReceiver);
	}

	/** Opens the merchant's service center when started with a merchant id. */
	private void onHandleEnterShop(Bundle bundle){
		DisplayMetrics metrics = AppTools.getWindowSize(this);
		// Only on a first launch; on recreation the bundle is non-null and the service center is
		// not opened a second time.
		if(bundle == null && getIntent().hasExtra("merchantId")){
			final String MERCHANT_ID = getIntent().getStringExtra("merchantId");
			HttpRestClient.doHttpServerCneterBg(String.valueOf(metrics.widthPixels),String.valueOf(metrics.heightPixels), SmartFoxClient.getLoginUserId(),MERCHANT_ID, new JsonsfHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					String validFlag = response.getString("VALID_FLAG");
					// Any flag other than "2", including a missing one, opens the service center
					// with the full response as "content".
					if(!"2".equals(validFlag)){
						Intent intent = new Intent(MainTabActivity.this,ServerCenterMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("content",response.toString());
						bundle.putString("MERCHANT_ID",MERCHANT_ID);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
	}
	/**
	 * Sends the user to the home screen instead of finishing, so this activity stays in its task.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/* After the process was killed, restore the cached login and log in again */
	private void onHandleCrashedLogin(Bundle bundle){
		try {
			// A non-null bundle means the activity is being recreated. A null info entity means
			// the in-memory login was lost with the process.
			if (bundle != null) {
				if (SmartControlClient.getControlClient().getInfoEntity() == null) {
					String parame = SharePreUtils.getLoginUserInfo();
					String[] str = SharePreUtils.fatchUserLoginCache();
					CustomerInfoEntity entity = DataParseUtil.jsonToCustomerInfo(parame);
					// get cached info from shared preferences and log in again
					SmartControlClient controlClient = SmartControlClient.getControlClient();
					// Cached values are read as index 0 and index 1 in the form setUserPassword
					// expects.
					controlClient.setUserPassword(str[0], str[1]);
					controlClient.setCustomerInfoEntity(entity);
					CoreService.actionLogin(this);
					// 20 * 1000 ms is 20 seconds for a "login" result to arrive before message 1
					// shows the timeout dialog.
					mHandler.sendEmptyMessageDelayed(1, 20 * 1000);
				}
			}
		} catch (Exception e) {
			// Any failure while restoring, such as missing or unparsable cached data, clears the
			// login state and restarts from the welcome screen.
			SharePreUtils.updateLoginState(false);
			Intent intent = new Intent(this,WelcomeActivity.class);
			startActivity(intent);
		}
		
	}
	
}
