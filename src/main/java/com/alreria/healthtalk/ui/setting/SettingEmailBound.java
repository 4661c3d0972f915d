/*
 * Binds or unbinds the login user's email address. The screen opens in one of two modes chosen
 * from the cached login user: with an email it shows the address read-only and offers unbinding
 * through a confirmation popup; without one it accepts input, checks it with isEmail and sends it
 * to the server. SUCCESS_FLAG_EMAIL holds the current mode and is updated by both server
 * callbacks. Leaving sets RESULT_OK and, while an email is bound, returns it as the "email_num"
 * extra.
 */
package com.alreria.healthtalk.ui.setting;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingEmailBound extends BaseFragmentActivity implements View.OnClickListener {// 绑定邮箱

    private EditText mInputEmaile;
    private Button mNext;
    private CustomerInfoEntity mCus;
    private PopupWindow mPopUnBund;
    /**
     * True while an email is bound: comfirm then opens the unbind popup instead of sending, and
     * onBackPressed returns the address.
     */
    private boolean SUCCESS_FLAG_EMAIL = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_emailbound_layout);
        initView();

    }

    private void initView() {
        initTitle();
        mCus = SmartFoxClient.getLoginUserInfo();

        // Adjust-resize shrinks the layout above the soft keyboard so the field and button stay
        // visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleTextV.setText("绑定邮箱");
        titleLeftBtn.setOnClickListener(this);
        mNext = (Button) findViewById(R.id.next);
        mNext.setOnClickListener(this);
        mInputEmaile = (EditText) this.findViewById(R.id.setting_input_emaile);
        mInputEmaile.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SystemUtils.hideSoftBord(getApplicationContext(), mInputEmaile);
                comfirm(v);
                // Any editor action, not only Done, hides the keyboard and runs the same check as
                // the button; returning true consumes the event.
                return true;
            }
        });

        // A blank or whitespace-only email counts as unbound.
        if (mCus.getEmail() != null && !mCus.getEmail().trim().equals("")) {
            mNext.setText("解除绑定");
            mInputEmaile.setText(mCus.getEmail());
            mInputEmaile.setEnabled(false);
            SUCCESS_FLAG_EMAIL = true;
        } else {
            mNext.setText("绑定");
            SUCCESS_FLAG_EMAIL = false;
            mInputEmaile.setEnabled(true);
        }
    }

    private void showMenu(View v) {
        // The popup is built and shown on the first call only; later calls toggle it between shown
        // and dismissed.
        if (mPopUnBund == null) {
            View mPopDeleteView = LayoutInflater.from(this).inflate(R.layout.photo_delete_pop, null);
            ((TextView) mPopDeleteView.findViewById(R.id.mtext)).setText("是否解除绑定");
            mPopDeleteView.findViewById(R.id.queren).setOnClickListener(this);
            mPopDeleteView.findViewById(R.id.cancle).setOnClickListener(this);
            mPopUnBund = new PopupWindow(mPopDeleteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopUnBund.setAnimationStyle(R.style.AnimationPreview);// 动画淡入
            // A background drawable together with focus lets an outside touch or the back key
            // dismiss the popup.
            mPopUnBund.setBackgroundDrawable(new BitmapDrawable());
            mPopUnBund.setFocusable(true);
            mPopUnBund.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else if (mPopUnBund.isShowing()) {
            mPopUnBund.dismiss();
        } else {
            mPopUnBund.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    private void comfirm(View v) {
        // Without a network nothing is sent and the mode stays as it is.
        boolean flag = SystemUtils.isNetWorkValid(this);
        if (!flag) {
            ToastUtil.showShort(this, R.string.getway_error_note);
            return;
        } else {

            if (SUCCESS_FLAG_EMAIL) {
                showMenu(v);
            } else {
                String email = mInputEmaile.getText().toString().trim();
                boolean isEmail = isEmail(email);
                if (isEmail) {
                    // "saveEmailAndCode" goes along with the login user id; a reply body of "1"
                    // means the email was saved, and any other body shows the failure dialog.
                    HttpRestClient.doHttpSetEmailBound(email, "saveEmailAndCode", SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(int statusCode, String value) {
                            if (value != null && value.equals("1")) {
                                SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), getString(R.string.email_bound_success), new SingleBtnFragmentDialog.OnClickSureBtnListener() {
                                    @Override
                                    public void onClickSureHander() {
                                        // Only after the user accepts the success dialog is the
                                        // result set and the screen closed, with the same extras
                                        // onBackPressed would return.
                                        SUCCESS_FLAG_EMAIL = true;
                                        Intent intent = SettingEmailBound.this.getIntent();
                                        Bundle mBundle = new Bundle();
                                        if (SUCCESS_FLAG_EMAIL) {
                                            mBundle.putString("email_num", mInputEmaile.getText().toString().trim());
                                        }
                                        intent.putExtras(mBundle);
                                        setResult(RESULT_OK, intent);
                                        SystemUtils.hideSoftBord(SettingEmailBound.this, mInputEmaile);
                                        finish();
                                    }
                                });
                            } else {
                                SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), getString(R.string.bound_email_fall));
                            }
                        }

                    });

                } else {
                    SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), getString(R.string.email_toastSpecialcharter));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.next: // 确保 下一步
                SystemUtils.hideSoftBord(getApplicationContext(), mInputEmaile);
                comfirm(v);
                break;
            // cancle and queren are the popup's buttons, wired in showMenu.
            case R.id.cancle: // 取消
                if (mPopUnBund != null && mPopUnBund.isShowing()) {
                    mPopUnBund.dismiss();
                }
                break;
            case R.id.queren:
                UnBund();
                break;
            default:
                break;
        }
    }

    /**
     * 解绑
     */
    private void UnBund() {
        if (mPopUnBund != null && mPopUnBund.isShowing()) {
            mPopUnBund.dismiss();
        }
        // Any successful response resets the screen to bind mode and clears the cached email, so
        // reopening this screen starts unbound; the response body is not checked.
        HttpRestClient.doHttpUnEmailBind(SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mInputEmaile.setEnabled(true);
                mInputEmaile.setText("");
                mNext.setText("绑定");
                SUCCESS_FLAG_EMAIL = false;
                SmartFoxClient.getLoginUserInfo().setEmail("");
                ToastUtil.showBasicShortToast(SettingEmailBound.this, "已成功解除绑定");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The launching intent is reused as the result; because email_num is added only while
        // bound, after an unbind the caller gets RESULT_OK without it.
        Intent intent = this.getIntent();
        Bundle mBundle = new Bundle();
        if (SUCCESS_FLAG_EMAIL) {
            mBundle.putString("email_num", mInputEmaile.getText().toString().trim());
        }
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
        SystemUtils.hideSoftBord(this, mInputEmaile);
        finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * 验证邮箱地址是否正确
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        String str2 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

        Pattern p = Pattern.compile(str2);
        /**
         * 常用正则
         */
        Matcher m = p.matcher(email);
        return m.matches();

    }
}
