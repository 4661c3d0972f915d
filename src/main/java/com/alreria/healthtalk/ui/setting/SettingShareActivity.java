/*
 * Screen for writing a text to share to Sina Weibo. It has an EditText with a live character
 * count, a back button, and a confirm button. The confirm button checks the trimmed length and
 * passes the text to OneClickShare for the SinaWeibo platform. Control runs from onClick through
 * the length check into sendMessage, which initializes ShareSDK before it builds the share.
 */
package com.alreria.healthtalk.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.share.utils.OneClickShare;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 编辑微博
 */
public class SettingShareActivity extends BaseFragmentActivity implements View.OnClickListener {
	TextView textNum;
	private EditText content;
    private LinearLayout mainLayout;
    private LodingFragmentDialog showLodingDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.setting_share_layout);
		initView();

	}

	private void initView() {
		initTitle();
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);

		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setOnClickListener(this);
		titleTextV.setText("邀请微博好友");
		titleTextV.setTextColor(Color.BLACK);
		textNum = (TextView) findViewById(R.id.text_num);
		content = (EditText) findViewById(R.id.content);//获得要转发的内容
		// 监听输入框变化，显示已输入的字数
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the raw length after each edit, untrimmed, while the confirm check uses
				// the trimmed length; for example "  hi " shows 5 but is checked as 2.
				textNum.setText(new StringBuilder().append(s.toString().length()).toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

    private void sendMessage(){
        // Trimmed text, matching the length check in onClick.
        String contentText=content.getText().toString().trim();//获得要转发的内容
        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        // 启动分享GUI
        OneClickShare ocs = new OneClickShare(this, mainLayout);
        ocs.disableSSOWhenAuthorize();
        // 设置分享内容
        ocs.setNotification(R.drawable.launcher_logo, getString(R.string.app_name));
        ocs.setText(contentText);
        // 设置新浪微博分享
        Platform sinap = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Shares to the Sina Weibo platform with the parameters collected on ocs by the
        // setNotification and setText calls above.
        ocs.share(sinap,ocs.shareParamsMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                // Uses the back animations so the exit looks like a return to the previous screen.
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                break;
            // 转发
            case R.id.title_right2:
                // Accepts trimmed lengths from 1 to 139. For example, 140 characters or a blank
                // entry both get the toast instead of being sent.
                if (0 != content.getText().toString().trim().length() && 140 > content.getText().toString().trim().length()) {// 判断输入了字符且未超出字数
                    sendMessage();
                } else {
                    ToastUtil.showBasicShortToast(this, "发表字数超出");
                }
                break;
            default:
                break;
        }
    }

}
