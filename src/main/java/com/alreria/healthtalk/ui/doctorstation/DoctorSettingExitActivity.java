/*
 * Lets the doctor review one client's request and then agree to it or refuse it. The client id and
 * ORIDERID arrive as intent extras, and initData sends them to the same endpoint with one of three
 * type strings. The first call fetches the request text and pictures for initView, and the agree
 * and refuse buttons send again with the other two types. Either decision, when the reply has no
 * error_message, puts "isTrue" on the result intent and finishes, which tells the calling list to
 * reload.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.ZoomImgeDialogFragment;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 审核退号
 *
 */
public class DoctorSettingExitActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**客户id*/
	private String clientId;
	/**
	 * Order id from the "ORIDERID" extra, sent with every request.
	 */
	private String ORIDERID;
	/**
	 * Type values sent to the server, one each for fetching the request, agreeing and refusing.
	 */
	private final String LOOK_CONTENT = "findcustomerBackOrder";
	private final String SUMINT_EXIT = "doctorBackOrder";
	private final String SUMINT_REFUSE = "updateOrderStatus";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_setting_exit);
		initTitle();
		titleTextV.setText("退号");
		titleTextV.setTextColor(Color.BLACK);
		titleLeftBtn.setOnClickListener(this);
		clientId = getIntent().getStringExtra("id");
		ORIDERID = getIntent().getStringExtra("ORIDERID");
		initData(LOOK_CONTENT);
	}
	private void initData(final String type) {
		HttpRestClient.doHttpLookDoctorClientExit(ORIDERID,SmartFoxClient.getLoginUserId(),clientId,type,
				new AsyncHttpResponseHandler(){
				private LodingFragmentDialog showLodingDialog;
				@Override
				public void onStart() {
					// The loading dialog is kept in a field so onFinish can dismiss it.
					showLodingDialog = LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), "马上来了...");
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						// The reply is handled by the type the call was made with; any type other
						// than the first two is handled as a refusal.
						if(type.equals(LOOK_CONTENT)  ){
							initView(content);
						}else if(type.equals(SUMINT_EXIT)){
							JSONObject object = new JSONObject(content);
							if(object.has("error_message")){
								ToastUtil.showBasicShortToast(DoctorSettingExitActivity.this,object.getString("error_message"));
							}else{
								exitRegister(object.optString("message"));
							}

						}else{
							JSONObject object =new JSONObject(content);
							if(object.has("error_message")){
								ToastUtil.showBasicShortToast(DoctorSettingExitActivity.this,object.getString("error_message"));
							}else{
								ToastUtil.showToastPanl("已拒绝");
								Intent intent = getIntent();
								intent.putExtra("isTrue", true);
								setResult(RESULT_OK,intent);
								finish();
								overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
							}


						}
					} catch (Exception e) {
						// Parse or view errors show the same retry toast as a network failure.
						onFailure(null);
					}

				}
				@Override
				public void onFinish() {
					// dismissAllowingStateLoss closes the dialog even if the activity state has
					// already been saved.
					showLodingDialog.dismissAllowingStateLoss();
				}
				@Override
				public void onFailure(Throwable error) {
					ToastUtil.showBasicShortToast(DoctorSettingExitActivity.this,"请稍后重试...");
				}
			});
	}
	/**退号成功*/
	protected void exitRegister(String message) {
				ToastUtil.showToastPanl("已退号");
				// Reuses the starting intent, so the caller gets back its own extras plus
				// "isTrue".
				Intent intent = getIntent();
				intent.putExtra("isTrue", true);
				setResult(RESULT_OK,intent);
				finish();
				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

	}
	/**显示退号申请内容*/
	private void initView(final String jsonContent){
		try {
			ImageLoader loader = ImageLoader.getInstance();
			// A missing key throws JSONException and stops the method at that point, leaving
			// whatever was set so far.
			JSONObject object = new JSONObject(jsonContent);
			// The agree and refuse buttons get listeners only once the content has loaded, so they
			// do nothing before that.
			findViewById(R.id.refuse).setOnClickListener(this);
			findViewById(R.id.agree).setOnClickListener(this);
			TextView content = (TextView) findViewById(R.id.content);
			content.setText(object.getString("BACK_REASON"));
			// There are only three image slots, so PICS may hold at most three entries; slots past
			// its length stay as the layout leaves them.
			int[] pics = {R.id.pic1,R.id.pic2,R.id.pic3};
			JSONArray jsonArray = object.getJSONArray("PICS");
			for (int i = 0; i < jsonArray.length(); i++) {
				ImageView findView = (ImageView) findViewById(pics[i]);
				findView.setVisibility(View.VISIBLE);
				final String path = ((JSONObject)jsonArray.get(i)).getString("BACK_PIC");
				loader.displayImage(path, findView);
				findView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each picture opens a zoom dialog with its own path, captured as a final
						// local.
						ZoomImgeDialogFragment.show(path, getSupportFragmentManager());
					}
				});
			}

			TextView contentmesga = (TextView) findViewById(R.id.mesgae);
			contentmesga.setText(object.getString("BACK_MESG"));


		} catch (JSONException e) {
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.agree:
				initData(SUMINT_EXIT);//同意
				break;
			case R.id.refuse:
				initData(SUMINT_REFUSE);//拒绝
				break;
		}
	}

}
