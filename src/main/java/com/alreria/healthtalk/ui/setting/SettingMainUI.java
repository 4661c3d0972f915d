/*
 * Settings screen fragment. It inflates the settings layout, fills four toggles from
 * SettingManager, and routes every tap through one onClick switch that opens sub-screens, the
 * logout pop-up and the cache-clearing confirmation. Toggle states go back to SettingManager, and
 * the push flag goes to SmartFoxClient, only when onStop calls setSharedPreferences, so a change
 * is saved when the fragment stops rather than at the moment it is toggled. The logout
 * confirmation shows a loading dialog and sends the logout request. A receiver registered in
 * onStart and unregistered in onStop closes that dialog when the exit broadcast arrives. The
 * customer entity from SmartFoxClient decides which phone and email icons are shown and what the
 * microblog binding label says.
 */
package com.alreria.healthtalk.ui.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.services.CoreService;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.RingPlayer;
import com.alreria.healthtalk.ui.app.AppManager;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.app.SettingManager;
import com.alreria.healthtalk.ui.login.UserLoginUI;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.PopWindowUtil;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;
import com.alreria.healthtalk.utils.ViewUtils;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 全部设置主界面
 * */
public class SettingMainUI extends RootFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    public long CLICKWHICH = 0;
    /**
     * Latest customer info taken from SmartFoxClient, reread in onResume, initData and for request
     * code 4; it can be null, and every reader checks for that before use.
     */
    private CustomerInfoEntity mEntity;
    private ToggleButton soundIsOpenTog;// 声音TOG
    private ToggleButton shackIsOpenTog;// 震动TOG
    private ToggleButton publicCheckBox;// 位置公开
    private PopupWindow pop;
    /**
     * Root view saved by onCreateView; initUI and initData find their children through it, so
     * neither may run before onCreateView has assigned it.
     */
    private View v;
    private TextView weibo_text;
    /**
     * Push toggle, whose state is both stored in SettingManager and reported to the server as "1"
     * or "0" each time setSharedPreferences runs.
     */
    private ToggleButton pushIsOpenTog;

    /**退出登陆*/
    private void logout() {
    	// Logs out locally through CoreService with the application context, then opens the login
    	// screen; the server-side logout is sent separately by ifServerParame in showLogoutDialog.
    	CoreService.actionLogout(HTalkApplication.getApplication());
    	Intent intent = new Intent();
    	intent.setClass(getActivity(), UserLoginUI.class);
    	startActivity(intent);
    }

    /**
     * Handles the "com.alreria.ui.EXIT" broadcast. It closes the loading dialog opened by the logout
     * confirmation, and shows a failure toast unless "server_parame" is 1. A missing extra reads
     * as -1, so it also counts as a failure.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alreria.ui.EXIT".equalsIgnoreCase(action)) {
                int result = intent.getIntExtra("server_parame", -1);
                LodingFragmentDialog.dismiss(getFragmentManager());
                if (result != 1) {
                    ToastUtil.showShort(context, R.string.groupNewFail);
                }
            }
        }
    };

    @Override
    public void onStart() {
        // Registered before super.onStart and removed in onStop, so the exit broadcast is only
        // handled while the fragment is started, and each registration is matched by one
        // unregister.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alreria.ui.EXIT");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering, an exit broadcast that arrives while stopped no longer dismisses
        // the loading dialog; the current toggle states are then written out by
        // setSharedPreferences.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        setSharedPreferences();//保存设置状态
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.setting_layout_main, null);
        // Must be assigned before initUI, which reads v for every lookup.
        v = view;
        initUI();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so v is already set when initData looks up the icons.
        initData();        //根据手机号和邮箱绑定情况显示图标
    }

    private void initUI() {
        initTitleView(v);
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText(getString(R.string.setting));

        ViewFinder finder = new ViewFinder(v);
        // All seven rows share this fragment as their click listener, and onClick tells them apart
        // by view id.
        finder.onClick(this, R.id.setting_password, R.id.public_place, R.id.setting_update, R.id.setting_feedback,
                R.id.setting_clear_cache, R.id.setting_my_code, R.id.logout_btn);

        weibo_text = (TextView) v.findViewById(R.id.weibo_text);
        v.findViewById(R.id.bound).setOnClickListener(this);
        v.findViewById(R.id.invite).setOnClickListener(this);

        pushIsOpenTog = (ToggleButton) v.findViewById(R.id.setting_pullAttention);
        publicCheckBox = (ToggleButton) v.findViewById(R.id.public_place);
        soundIsOpenTog = (ToggleButton) v.findViewById(R.id.sound_open);
        shackIsOpenTog = (ToggleButton) v.findViewById(R.id.shack_on_off);
        v.findViewById(R.id.setting_clear_cache).setOnClickListener(this);

        // setChecked runs before the check listeners are attached, so loading the stored values
        // does not play the sound or start the vibration test.
        SettingManager settingManager = SettingManager.getInstance();
        publicCheckBox.setChecked(settingManager.isLocationShare());
        soundIsOpenTog.setChecked(settingManager.isSoundOpen());
        shackIsOpenTog.setChecked(settingManager.isVibrateOpen());
        pushIsOpenTog.setChecked(settingManager.isSendIos());

        // Only sound and vibration react at once, as a preview; the location and push toggles are
        // read only when the settings are saved.
        soundIsOpenTog.setOnCheckedChangeListener(this);
        shackIsOpenTog.setOnCheckedChangeListener(this);

        View mClearCacheV = getActivity().getLayoutInflater().inflate(R.layout.setting_leave,null);
        mClearCacheV.findViewById(R.id.setting_leave_qingchuhuancun).setOnClickListener(this);
        mClearCacheV.findViewById(R.id.setting_leave_quxiao).setOnClickListener(this);
    }

    /**
     * 持久保存设置, 在OnStop方法保存
     */
    public void setSharedPreferences() {
        // Copies all four toggle states into SettingManager, then reports the push flag to the
        // server through ifPushAttention.
        SettingManager settingManager = SettingManager.getInstance();
        settingManager.setLocationShare(publicCheckBox.isChecked());
        settingManager.setSoundOpen(soundIsOpenTog.isChecked());
        settingManager.setVibrateOpen(shackIsOpenTog.isChecked());
        settingManager.setSendIos(pushIsOpenTog.isChecked());
        ifPushAttention();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.logout_btn://退出当前账号
                // The pop-up gets this fragment as its listener, so taps inside the logout window
                // come back through this same switch.
                PopWindowUtil.showWindow(v, getActivity(),getActivity().getLayoutInflater(), R.layout.window_logout_layout,this);
                break;
            case R.id.title_back:
                onBackPressed(v);
                break;
            case R.id.phone_safe:
            {
                // 手机验证
                Intent intent = new Intent(getActivity(), SettingPhoneBound.class);
                // Request code 2 is not one of the codes onActivityResult acts on, so returning
                // from this screen changes nothing here.
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.email_safe:
            {
                // 邮箱验证
                Intent intent = new Intent(getActivity(), SettingEmailBound.class);
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.invite_sms_friends:
                // 短信邀请朋友加入
                sendSMS();
                break;
            case R.id.exit:
            {
                // 注销登录
                CoreService.actionLogout(getActivity());
                // 关闭所有界面
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent(getActivity(), UserLoginUI.class);
                startActivity(intent);
                break;
            }
            case R.id.invite:
            {
                // 邀请微博好友加入
                Intent intent = new Intent(getActivity(), BoundMainActivity.class);
                intent.putExtra("type", "invite");
                startActivity(intent);
                break;
            }
            case R.id.setting_update:
            {
                Intent nt = new Intent(getActivity(), SettingAboutHealthActivity.class);
                startActivity(nt);
                break;
            }
            case R.id.setting_my_code:
            {
                // 二维码
                Intent intent = new Intent(getActivity(), SettingQrCodeActivity.class);
                // Opens the QR code screen for the logged-in user's id with type 0.
                intent.putExtra("id", SmartFoxClient.getLoginUserId());
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            }
            case R.id.bound:
            {
                // 绑定微博
                Intent intent = new Intent(getActivity(), BoundMainActivity.class);
                intent.putExtra("type", "bound");
                // Request code 4 makes onActivityResult reread the entity and refresh the
                // microblog label when this screen returns.
                startActivityForResult(intent, 4);
                break;
            }
            case R.id.setting_password:
            {
                // 密码设置修改
                Intent intent = new Intent(getActivity(), SettingPassWordUI.class);
                startActivity(intent);
                break;
            }
            case R.id.setting_feedback:
            {
                // 意见反馈
                Intent intent = new Intent(getActivity(), SettingFeedbackUI.class);
                startActivity(intent);
                break;
            }
            case R.id.setting_clear_cache:
            {
                //  清理缓存
                DoubleBtnFragmentDialog.showDefault(getFragmentManager(), "            是否清理缓存", "取消", "确定",
                        new DoubleBtnFragmentDialog.OnDilaogClickListener() {
                            @Override
                            public void onDismiss(DialogFragment fragment) {
                                fragment.dismiss();
                            }

                            @Override
                            public void onClick(DialogFragment fragment, View v) {
                                clearAllCache();
                            }
                        });
            }
                break;
            case R.id.setting_leave_qingchuhuancun:
                clearAllCache();
                pop.dismiss();
                break;
            case R.id.setting_leave_quxiao:
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 reruns initData to refresh the icons. Code 4 refreshes the microblog label: a
        // binding state of "1" shows the stored code, while any other value, such as "0" or null,
        // blanks both the entity's code and the label. A null entity leaves the label as it was.
        switch (requestCode) {
            case 3:
                initData();
                break;
            case 4:  // 更新微博绑定状态
                mEntity = SmartFoxClient.getSmartFoxClient().getCustomerInfoEntity();
                if (mEntity == null) {
                    break;
                }
                if (!"1".equals(mEntity.getSetBindSinaState())) { // 未绑定
                    mEntity.setMicroBlogCode("");
                    weibo_text.setText("");
                }
                if ("1".equals(mEntity.getSetBindSinaState())) {
                    weibo_text.setText(mEntity.getMicroBlogCode() + "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the entity each time the fragment resumes, so returning from a sub-screen sees
        // current account data.
        mEntity = SmartFoxClient.getSmartFoxClient().getCustomerInfoEntity();
    }

    private void clearAllCache(){
        // onPreExecute shows the loading dialog on the UI thread, doInBackground clears the image
        // disk cache off the main thread, and onPostExecute closes the dialog and shows a toast.
        new AsyncTask<Void, Void, Void>() {
        private LodingFragmentDialog showLodingDialog;
            @Override
            protected void onPreExecute() {
                showLodingDialog = LodingFragmentDialog.showLodingDialog(getFragmentManager(),getResources());
            }

            @Override
            protected Void doInBackground(Void... params) {
                ImageLoader.getInstance().clearDiscCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            	// dismissAllowingStateLoss lets the dialog close even if the fragment state was
            	// already saved while the clearing ran.
            	showLodingDialog.dismissAllowingStateLoss();
                ToastUtil.showToastPanl("清理完毕");
            }
        }.execute();
    }

    public void showLogoutDialog() {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        localBuilder.setCancelable(false);
        localBuilder.setIcon(android.R.drawable.ic_dialog_info);
        localBuilder.setTitle(R.string.jiankangliao);
        localBuilder.setMessage(R.string.outremind);
        localBuilder.setPositiveButton(R.string.outLogin, new DialogInterface.OnClickListener() {
            // Order: show the loading dialog, set the cancel flag in preferences, log out locally
            // and open the login screen, then send the server logout. The server's reply comes
            // back as the exit broadcast that mBroadcastReceiver handles.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LodingFragmentDialog.showLodingDialog(getFragmentManager(),getResources());
                SharePreUtils.setCancel(getActivity(),true);
                logout();
                // 用户注销接口
                ifServerParame();
            }
        });
        localBuilder.setNegativeButton(R.string.cancel, null);
        localBuilder.show();
    }

    public void ifServerParame() {
    	// Sends the server logout keyed by the device IMEI.
    	SmartFoxClient.ifServerParame(SystemUtils.getImeiId());
    }

    public void showSettingPrivacyDialog() {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
        localBuilder.setCancelable(false);
        localBuilder.setIcon(android.R.drawable.ic_dialog_info);
        localBuilder.setTitle(R.string.jiankangliao);
        localBuilder.setMessage(R.string.privacyremind);
        // Confirming opens the password settings screen; cancel only closes the dialog.
        localBuilder.setPositiveButton(R.string.setPrivacy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), SettingPassWordUI.class);
                startActivity(intent);
            }
        });
        localBuilder.setNegativeButton(R.string.cancel, null);
        localBuilder.show();
    }

    public void ifPublicPlace() {
        // Maps the location toggle to the string flag the server takes: checked is "1" and
        // unchecked is "0".
        if (publicCheckBox.isChecked()) {
            SmartFoxClient.ifPublicLocation("1");
        } else {
            SmartFoxClient.ifPublicLocation("0");
        }
    }

    public void ifPushAttention() {
        // Same mapping as ifPublicPlace: a checked push toggle sends "1" and an unchecked one
        // sends "0".
        if (pushIsOpenTog.isChecked()) {
            SmartFoxClient.ifPushAttention("1");
        } else {
            SmartFoxClient.ifPushAttention("0");
        }
    }

    private void initData() {
        // Each icon's gone state follows whether the matching field is empty, e.g. an empty phone
        // number passes true for the phone icon. With a null entity both icons keep their layout
        // defaults.
        mEntity = SmartFoxClient.getSmartFoxClient().getCustomerInfoEntity();
        ImageView PhoneIcon = (ImageView) v.findViewById(R.id.phone_icon);
        ImageView PhoneEmail = (ImageView) v.findViewById(R.id.email_icon);

        if (mEntity != null) {
            ViewUtils.setGone(PhoneIcon, HStringUtil.isEmpty(mEntity.getPoneNumber()));
            ViewUtils.setGone(PhoneEmail, HStringUtil.isEmpty(mEntity.getEmail()));
        }

    }

    /**
     * 邀请好友，短信通知
     */
    public void sendSMS() {
        // "smsto:" with no number opens the SMS composer without a recipient; the body is the
        // sms_content string followed by the download link.
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        // 设置短信内容

        String DOWNLOAD_URL = "http://download.example/SJ/download.html";
        mIntent.putExtra("sms_body", getResources().getString(R.string.sms_content)+DOWNLOAD_URL);
        // 启动
        startActivity(mIntent);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking sound or vibration gives an immediate test of it; unchecking does nothing,
        // since the stored value is only updated in onStop.
        switch (buttonView.getId()) {
        case R.id.sound_open:// 声音
        {
            if (isChecked) {
                RingPlayer.playPressSound(getActivity());// 声音开启测试
            }
        }
            break;
        case R.id.shack_on_off:// 震动
        {
            if (isChecked) {
                SystemUtils.startVibrator(getActivity());// 震动开启测试
            }
        }
            break;
        default:
            break;
        }
    }

}
