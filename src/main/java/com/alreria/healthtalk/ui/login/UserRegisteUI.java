/*
 * Registers a new account from a pair of password fields, then hands off to UserProfileSettingUI.
 * The confirm button and the IME Go action both run createNewUser. It checks the passwords only
 * while no account exists yet; onCreateNewCount then requires the agreement box and posts the
 * device IMEI with the password. A reply of the form "id&number" fills mUserId and mDuomeiNum,
 * logs the shared client in and caches the login, while a first part of "0" means failure, with
 * the second part shown as the message. Once mDuomeiNum is set, later confirms skip validation and
 * the request and go straight to the profile screen; all three fields are saved across recreation,
 * so this shortcut survives.
 */
package com.alreria.healthtalk.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.setting.SettingWebUIActivity;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 用户注册页面
 */
public class UserRegisteUI extends BaseFragmentActivity implements View.OnClickListener{
    EditText mPaswdEditText1;
    EditText mPaswdEditText2;
    CheckBox mBox;
    Button loginButton;

    /**
     * Non-null means registration has already succeeded; createNewUser and onCreateNewCount branch
     * on this.
     */
    String mDuomeiNum;
    String mUserId;
    String mPasswd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_ui_layout);
        if(savedInstanceState!=null){
        	mUserId = savedInstanceState.getString("mUserId");
        	mDuomeiNum = savedInstanceState.getString("mDuomeiNum");
        	mPasswd = savedInstanceState.getString("mPasswd");
        }
        initUI();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        outState.putString("mUserId", mUserId);
        outState.putString("mDuomeiNum", mDuomeiNum);
    	outState.putString("mPasswd", mPasswd);
    }
    //全部UI初始化
    private void initUI(){
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText("一键注册");
        findViewById(R.id.agreement).setOnClickListener(this);
        mBox = (CheckBox) findViewById(R.id.agreement_box);
        mBox.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  
        loginButton = (Button) findViewById(R.id.ok_btn);
        mPaswdEditText1 = (EditText) findViewById(R.id.passwd1);
        mPaswdEditText2 = (EditText) findViewById(R.id.passwd2);
        mPaswdEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Go on the second password field acts the same as tapping the confirm button.
                if(actionId ==EditorInfo.IME_ACTION_GO){
                    //确认注册
                    createNewUser();
                    handle = true;
                }
                return handle;
            }
        });
        loginButton.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    /*
     * 密码校验
     */
    private boolean onPasswdIsRight(){
        boolean ispasswdRight =false;
        String passwd1 =mPaswdEditText1.getEditableText().toString();
        // Only a minimum length of 6 is enforced here; matching is checked only after the length
        // passes.
        if(passwd1.length()<6){
        	SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "您输入的密码应该是6-12位");
        }else{
            String passwd2 = mPaswdEditText2.getEditableText().toString();
            if(!passwd1.equals(passwd2)){
            	SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "密码不一致");
            }else{
            	ispasswdRight = true;
            }
        }
     return ispasswdRight;   
    }
    private void onCreateNewCount(){
    	// The agreement box is checked before everything else, including the shortcut for an
    	// existing account.
    	if(!mBox.isChecked())
    		ToastUtil.showShort("您必须同意用户协议与隐私条款!");
    	else{
    		//跳转到设置界面
    		if(mDuomeiNum!=null){
    			onUserProfileSet();
    			return;
    		}
    		mPasswd = mPaswdEditText1.getEditableText().toString();
    		// Blocks repeat taps while the request is pending; onFinish below makes the button
    		// clickable again.
    		loginButton.setClickable(false);
    		HttpRestClient.doHttpCreatAccount(SystemUtils.getImeiId(),mPasswd, 
    				new AsyncHttpResponseHandler(UserRegisteUI.this) {
    			@Override
    			public void onSuccess(int statusCode, String content) {
    				//解析注册结果
    				if(content!=null){
    					// For example, "a1b2&100234" gives mUserId "a1b2" and mDuomeiNum "100234",
    					// and "0&busy" shows "busy". A reply with fewer than two parts shows
    					// nothing.
    					String[] strs = content.split("&");
    					if(strs!=null&&strs.length>=2){
    						//注册失败
    						if("0".equals(strs[0])){
    							showDialog(strs[1]);
    						}else{
    							//注册成功
    							mUserId = strs[0];
    							mDuomeiNum = strs[1];
    							//注册后的登陆
        						SmartControlClient client = SmartControlClient.getControlClient();
        						// Gives the shared socket client its id and password, then caches
        						// the number and client.getPassword() with the flag true.
        						client.setUserMd5Id(mUserId);
        						client.setUserPassword(mDuomeiNum, mPasswd);
        						SharePreUtils.saveUserLoginCache(mDuomeiNum, client.getPassword(),true);
        						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"注册成功, 您的多美号为"+mDuomeiNum, new SingleBtnFragmentDialog.OnClickSureBtnListener() {
        							@Override
        							public void onClickSureHander() {
        								onUserProfileSet();
        							}
        						});
        						return;
    						}
    					}
    				}else{
    					showDialog("注册失败");
    				}
    			}
    			
    			@Override
    			public void onFinish() {
    				super.onFinish();
    				loginButton.setClickable(true);
    			}
    		});
    	}
    }
    private void showDialog(String str){
        SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), str);
    }
    /*
     * 设置用户详情
     */
    private void onUserProfileSet(){
        // The profile screen reads userid, shows duomeinum and passes all extras on after it
        // saves.
        Intent intet = new Intent(UserRegisteUI.this,UserProfileSettingUI.class);
        intet.putExtra("userid", mUserId);
        intet.putExtra("duomeinum", mDuomeiNum);
        intet.putExtra("passwd",mPasswd);
        startActivity(intet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_btn:
                //点击注册
                createNewUser();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.agreement:
        		Intent intent = new Intent(this,SettingWebUIActivity.class);
        		// Opens the agreement page in a web activity, using the path provided by the
        		// application object.
        		intent.putExtra("url",HTalkApplication.getApplication().getDoctorUserAgentPath());
        		intent.putExtra("title","用户协议与隐私条款");
        		startActivity(intent);
                break;
        }
    }
    
    private void createNewUser(){
    	//免注册
        if(mDuomeiNum!=null)onCreateNewCount();
        else{
        	// Hides the keyboard so the validation dialogs are not covered by it.
        	SystemUtils.hideSoftBord(getApplicationContext(),mPaswdEditText1);
            if(onPasswdIsRight())
            	onCreateNewCount();
        }
    }
}
