/*
 * Entry screen for finding people. It opens a search dialog, two search screens that receive the
 * current criteria entity and search_type, a scan screen, or a contact search shown only after a
 * consent dialog. The criteria come from the launching intent, or a new entity when none is
 * passed. When a child search screen returns RESULT_CANCELED with data, the updated entity is
 * passed on to this activity's caller and the screen closes. The title back button and the back
 * key with an empty fragment stack return RESULT_OK.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.SearchDialogFragment2;

/*****
 * 搜索朋友
 * 
 */
public class FriendSearchMainActivity extends BaseFragmentActivity implements View.OnClickListener,DoubleBtnFragmentDialog.OnDilaogClickListener {
    private LinearLayout mSearchFriendLin;
    private LinearLayout mSearchAddressLin;
    private LinearLayout mSearchZXing;
    private LinearLayout mSearchContact;
    
	private TextView tvEditView;
	private CustomerInfoEntity mCustomerInfoEntity;
	/***把不同身份搜索*/
	private int search_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_search_main_layout);
        initWidget();
        initData();
	}

	private void initData() {
        if (getIntent().hasExtra("mCustomerInfoEntity")) {
        	mCustomerInfoEntity = (CustomerInfoEntity)getIntent().getParcelableExtra("mCustomerInfoEntity");
		}else {
			mCustomerInfoEntity = new CustomerInfoEntity();
		}
	}

	private void initWidget() {
		initTitle();
		mSearchFriendLin = (LinearLayout) findViewById(R.id.search_friend_lin);
		mSearchAddressLin = (LinearLayout) findViewById(R.id.search_address_lin);
		mSearchZXing = (LinearLayout) findViewById(R.id.search_zxing_lin);
		mSearchContact=(LinearLayout) findViewById(R.id.search_contact);
		tvEditView = (TextView) findViewById(R.id.search_friend_editview);
		tvEditView.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
		mSearchAddressLin.setOnClickListener(this);
		mSearchFriendLin.setOnClickListener(this);
		mSearchZXing.setOnClickListener(this);
		mSearchContact.setOnClickListener(this);
		// search_type is stored only when the extra equals 1; any other value leaves it at 0. The
		// title wording depends on the mode and on whether the login user is a doctor.
		if (getIntent().hasExtra("search_type")&&getIntent().getIntExtra("search_type", 0)==1) {
			search_type = getIntent().getIntExtra("search_type", 0);
			if (SmartFoxClient.getLoginUserInfo().isDoctor()) {
				titleTextV.setText("查找朋友");
			}else {
				titleTextV.setText("查找病友");
			}
		}else {
			if (SmartFoxClient.getLoginUserInfo().isDoctor()) {
				titleTextV.setText("搜索患者");
			}else {
				titleTextV.setText("搜索病友");
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back://返回
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.search_friend_editview:
			// Opens the shared search dialog with the "search_friend_history" key and a
			// nickname-or-id hint.
			SearchDialogFragment2.onShowDialog(getSupportFragmentManager(), "search_friend_history",getResources().getString(R.string.input_nickname_or_duomei_id), 5);
			break;
		case R.id.search_address_lin:
			Intent intent1 = new Intent();
			intent1.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
			intent1.setClass(getApplicationContext(), FriendSearchAboutExperienceActivity.class);
			intent1.putExtra("search_type", search_type);
			// Request code 0; the result is handled in onActivityResult.
			startActivityForResult(intent1, 0);
			break;
        case R.id.search_friend_lin:
        	Intent intent2 = new Intent();
        	intent2.setClass(getApplicationContext(), FriendSearchAboutFriendActivity.class);
        	intent2.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
			intent2.putExtra("search_type", search_type);
			startActivityForResult(intent2, 0);
        	break;
        case R.id.search_zxing_lin://扫一扫
        	Intent intent3=new Intent();
        	intent3.setClass(getApplicationContext(), FriendSearchAboutZxingActivity.class);
        	intent3.putExtra("type", "0");
        	startActivity(intent3);
        	break;
        case R.id.search_contact://提示读取联系人的信息
        	// Consent prompt; the dialog calls back onClick(DialogFragment, View) below.
        	DoubleBtnFragmentDialog.showDefault(
					getSupportFragmentManager(), "此项功能需要读取您的通讯录,您是否同意?",
					"放弃", "同意", this);
			break;  
		}
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A child that returns criteria sends RESULT_CANCELED with data. A plain back from the
    	// child gives RESULT_CANCELED with null data, which is ignored here.
    	if (resultCode == RESULT_CANCELED && data != null) {
			// Forwards the child's updated criteria with RESULT_CANCELED and closes, so the search
			// chain unwinds back to the caller.
			mCustomerInfoEntity = (CustomerInfoEntity) data.getParcelableExtra("mCustomerInfoEntity");
			Intent intent = new Intent(this, FriendMainActivity.class);
			intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    

    @Override
    public void onBackPressed() {
    	// 有一层返回栈时先弹出,否则关闭页面
    	if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			getSupportFragmentManager().popBackStackImmediate();
		}else {
			setResult(RESULT_OK);
			finish();
		}
    }

	@Override
	public void onDismiss(DialogFragment fragment) {
		
	}

	@Override
	public void onClick(DialogFragment fragment, View v) {
		// Opens the contact list. FriendSearchListActivity checks only whether "isContact" is
		// present, not its value.
		Intent intent = new Intent(getApplicationContext(),FriendSearchListActivity.class);
		intent.putExtra("isContact", true);
		startActivity(intent);
	}
}
