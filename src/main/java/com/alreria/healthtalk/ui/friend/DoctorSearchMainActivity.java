/*
 * Screen that offers three ways to look for a doctor: typing a number or nickname and confirming,
 * opening the doctor search screen, or opening the code-scan screen. onCreate sets up the title
 * bar and rows in initWidget, then initData reads a customer entity from the launching intent or
 * makes an empty one. That entity goes to the doctor search screen. Whatever that screen returns,
 * this activity finishes, and it passes on a returned entity to its own caller.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 健康咨询搜索好友UI
 */
public class DoctorSearchMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText mDuoMeiNum;
    private LinearLayout mSearchFriendLin;
    private LinearLayout mSearchAddressLin;
    private FragmentManager fragmentManager;
    private FrameLayout fragmentContent;
    private ImageView icon;
    /**
     * Holds the launching intent after initData until the scan row replaces it, and
     * onActivityResult writes the returned entity into whichever intent it holds at that moment.
     */
    private Intent intent;
    /**
     * Not null once initData has run, because a missing extra falls back to a new empty entity.
     */
    private CustomerInfoEntity mCustomerInfoEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_search_main_layout);
        initWidget();
        // Order matters: initWidget calls initTitle before initData writes text into the title-bar
        // views.
        initData();
    }

    private void initData() {
        titleLeftBtn.setText(R.string.back);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setText(R.string.sure);
        titleTextV.setText(R.string.search_doctor);
        intent = getIntent();
        if(intent.hasExtra("mCustomerInfoEntity")){
        	mCustomerInfoEntity = intent.getExtras().getParcelable("mCustomerInfoEntity");
        }else{
        	mCustomerInfoEntity = new CustomerInfoEntity();
        }
    }

    private void initWidget() {
        this.initTitle();
        findViewById(R.id.split_0).setVisibility(View.GONE);
        mSearchFriendLin = (LinearLayout)findViewById(R.id.search_friend_lin);
        mSearchAddressLin = (LinearLayout)findViewById(R.id.search_address_lin);
        mDuoMeiNum = (EditText)findViewById(R.id.duomei_num_et);
        titleLeftBtn.setOnClickListener(this);
        mSearchFriendLin.setOnClickListener(this);
        titleRightBtn2.setOnClickListener(this);
        findViewById(R.id.search_zxing_lin).setOnClickListener(this);
        mSearchAddressLin.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Back reports RESULT_OK with no data, so the caller receives no entity.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.search_friend_lin:
                Intent intent = new Intent();
                // The reply to request code 0 comes back through onActivityResult below.
                intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
                intent.setClass(this,FriendSearchAboutDoctorActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.title_right2:
                // Only the exact empty string is refused, so input made only of spaces is still
                // sent on.
                if (mDuoMeiNum.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "对不起多美号和昵称不能为空~");
                    return;
                }
                // Started without a result, so nothing from FriendSearchUI comes back to this
                // screen.
                Intent intent1 = new Intent(getApplicationContext(),FriendSearchUI.class);
                intent1.putExtra("duoMeiNum",mDuoMeiNum.getText().toString());
                startActivity(intent1);
                break;
            case R.id.search_zxing_lin:
                // Replaces the intent field, so a later onActivityResult adds its entity to this
                // scan intent and not the launching one.
                this.intent = new Intent();
                this.intent.setClass(getApplicationContext(), FriendSearchAboutZxingActivity.class);
                this.intent.putExtra("type","1");
                startActivity(this.intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any returned entity is passed back with RESULT_CANCELED, so callers must check for the
    	// extra rather than the result code. With no entity it returns RESULT_OK. Both branches
    	// finish whatever the request or result code.
    	if(data != null && data.hasExtra("mCustomerInfoEntity")){
    		this.intent.putExtra("mCustomerInfoEntity", (Parcelable)data.getExtras().getParcelable("mCustomerInfoEntity"));
    		setResult(RESULT_CANCELED,this.intent);
    		finish();
    	}else{
    		setResult(RESULT_OK);
    		finish();
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
}
