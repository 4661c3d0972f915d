/*
 * Shows the user's bound microblog account and lets them remove the binding after confirming in a
 * popup at the bottom of the screen. onCreate builds the screen from the client's cached customer
 * info. The next button and the popup's cancel button both go through showPop, which opens the
 * popup when it is hidden and dismisses it when it is showing. Confirming dismisses the popup and
 * sends the unbind request. On success the handler clears the stored preference and the cached
 * binding fields, then leaves the screen.
 */
package com.alreria.healthtalk.ui.setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.ToastUtil;

public class SettingSinaWeiBoBound extends BaseFragmentActivity implements View.OnClickListener
{
    private CustomerInfoEntity mEntity;
    private TextView mInputPsd;
    private PopupWindow mWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_sina_weibo);
        initTitle();
        init();
    }

    private void init()
    {
        titleTextV.setText("绑定微博");
        // This is the same cached entity whose binding fields the success handler in unBindSina
        // later resets.
        mEntity = SmartFoxClient.getSmartFoxClient().getCustomerInfoEntity();
        titleLeftBtn.setOnClickListener(this);
        mInputPsd = (TextView) findViewById(R.id.setting_input_psd);
        mInputPsd.setText(mEntity.getMicroBlogCode());
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back:
                finish();
                // Called after finish so the back animations replace the default exit transition.
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                break;
            case R.id.next:
            // The cancel button lives in the popup, so the popup is showing here and showPop
            // dismisses it.
            case R.id.cancle:
                showPop(v);
                break;
            case R.id.queren:
                // The popup is showing when its confirm button is pressed, so this call closes it
                // before the request starts.
                showPop(v);
                unBindSina();
                break;
        }
    }

    private void unBindSina()
    {
        CustomerInfoEntity entity = SmartFoxClient.getLoginUserInfo();
         HttpRestClient.doHttpUnBindSina(SmartFoxClient.getLoginUserId(),entity.getMicroBlogUID(), new AsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ToastUtil.showToastPanl("已解除绑定");
                // Removes the locally saved binding under the "_sinaWeibo" key. The two setters
                // below then mark the cached entity as unbound ("0") with an empty code before
                // returning to the previous screen.
                SharePreUtils.clearPreferenceFromUserID("_sinaWeibo");
                SmartFoxClient.getSmartFoxClient().getCustomerInfoEntity().setSetBindSinaState("0");
                SmartFoxClient.getSmartFoxClient().getCustomerInfoEntity().setMicroBlogCode("");
               onBackPressed();
            }
        });
    }

    private void showPop(View view)
    {
        if(mWindow == null)
        {
            View inflate = LayoutInflater.from(this).inflate(R.layout.photo_delete_pop, null);
            ((TextView)inflate.findViewById(R.id.mtext)).setText("你确定要解除微博绑定吗?");
            inflate.findViewById(R.id.queren).setOnClickListener(this);
            inflate.findViewById(R.id.cancle).setOnClickListener(this);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup is full width and as tall
            // as its content.
            mWindow = new PopupWindow(inflate, -1, -2);
            mWindow.setAnimationStyle(R.style.AnimationPreview);
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setFocusable(true);
        }else if(mWindow.isShowing())
        {
            mWindow.dismiss();
            return;
        }
        // Reached on the first call right after the popup is built, and on later calls only when
        // it is hidden.
        mWindow.showAtLocation(view, Gravity.BOTTOM, 0,0);
    }
}
