/*
 * Shows a pick list of friends or topics and forwards an item to the entries the user ticks.
 * onCreate reads the "type" and "picId" extras and hosts a TransmitFragment built with that type.
 * The confirm title button takes the fragment's joined ids and sends them, with the type and
 * picId, through SmartFoxClient. The result comes back as a broadcast that is listened for only
 * between onStart and onStop. On success the receiver sets sendState, hands the returned message
 * entities to mHandler for type 1, and closes the screen. Both exit paths return sendState to the
 * caller with RESULT_OK.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.List;

/**
 * 长按转发好友 话题列表
 */
public class TransmitActivity extends BaseFragmentActivity implements View.OnClickListener{

    Button confirmButton;
    /**
     * 操作类型
     */
    private int type; 
    /**
     * Passed unchanged to the forward command; it is null when the launching intent has no "picId"
     * extra.
     */
    private String picId;
    private TransmitFragment fragment;
    
    /**
     * Holds the comma-joined ids built by TransmitFragment.getCusIds on the last confirm press.
     */
    private String cusIds;
    /**
     * 发送返回状态
     */
    private int sendState=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        setContentView(R.layout.transmit_activity_main);
        Intent intent = getIntent();
        // A missing "type" extra counts as 1. The same value picks the title below, the list the
        // fragment requests and the type sent with the forward command.
        type=intent.getIntExtra("type",1);
        picId=intent.getStringExtra("picId");
        initView();
    }
    public void initView(){
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        if(type != 1){
            titleTextV.setText("转发给好友");
        }else{
            titleTextV.setText("转发到话题");
        }
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setText("确定");
        titleRightBtn2.setOnClickListener(this);
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction=manager.beginTransaction();
        // The type goes to the fragment as a string, which it uses to choose the list to request
        // and the parser for the response.
        fragment=TransmitFragment.newInstance(String.valueOf(type));
        mFragmentTransaction.add(R.id.fragmentContent, fragment);
        mFragmentTransaction.commit();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so the receiver only gets result broadcasts
        // while the activity is started.
        unregisterReceiver(mReceiver);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter=new IntentFilter("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE");
        SystemUtils.registerAppReceiver(this, mReceiver, filter);
    }
    
    /**
     * Created with the activity on the main thread, so messages are handled there. what==1 carries
     * the picture and text entities from a successful topic forward, and they are stored on a
     * separate thread.
     */
    final Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                final MessageEntity[] entities=(MessageEntity[]) msg.obj;
                new Thread(){
                    @Override
                    public void run() {
                        ChatUserHelper.getInstance();
                        // Reads the fragment's live selection, so the receivers are whatever is
                        // ticked when this thread runs.
                        List<BaseInfoEntity> list=fragment.getSelectedList();
                        // Either slot is null when the broadcast lacked that extra. The same
                        // entity object is re-pointed at each selected id before each insert,
                        // giving one insert call per selected item.
                        if(entities[0]!=null){
                            MessageEntity entity=entities[0];
                            for (BaseInfoEntity baseInfoEntity : list) {
                                entity.setReceiverId(baseInfoEntity.getId());
                                ChatUserHelper.getInstance().insertChatMessageFromSelf(entity, false);
                            }
                        }
                        if(entities[1]!=null){
                            MessageEntity entity=entities[1];
                            for (BaseInfoEntity baseInfoEntity : list) {
                                entity.setReceiverId(baseInfoEntity.getId());
                                ChatUserHelper.getInstance().insertChatMessageFromSelf(entity, false);
                            }
                        }
                    };
                }.start();
            }
        };
    };
    
    /**
     * 转发后 的消息回执 广播
     */
    final BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // FLAG is matched against "y" ignoring case; any other value, a missing one included,
            // is handled as a failure.
            if("y".equalsIgnoreCase(intent.getStringExtra("FLAG"))){//转发成功
                sendState=1;
                ToastUtil.showShort(getApplicationContext(), "转发成功");
                // Only type 1 saves the returned picture and text messages through ChatUserHelper.
                // The save is queued to mHandler, and the screen then closes without waiting for
                // it.
                if(type==1){//话题转发
                    Message message=mHandler.obtainMessage();
                    message.obj=new MessageEntity[]{(MessageEntity)intent.getSerializableExtra("picture"),(MessageEntity)intent.getSerializableExtra("text")};
                    message.what=1;
                    mHandler.sendMessage(message);
                }
                onBackPressed();
            }else{
                ToastUtil.showShort(getApplicationContext(), "转发失败");
                sendState=0;
            }
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_right2:
            // getCusIds returns null when nothing is ticked, and isEmpty treats that as empty, so
            // the failure toast shows and no command is sent.
            cusIds=fragment.getCusIds();
            if(!TextUtils.isEmpty(cusIds)){
                SmartFoxClient.sendRepeatToFriend(String.valueOf(type), cusIds,picId);//发送转发命令
            }else{
                ToastUtil.showShort(getApplicationContext(), "转发失败");
            }
            break;
        case R.id.title_back:
            
            onBackPressed();
            break;
        default:
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        // Handles the back key here and returns the same result as onBackPressed. It returns true,
        // so the default back handling does not also run.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent=getIntent();
            intent.putExtra("sendState", sendState);
            setResult(RESULT_OK, intent);
            finish();
            flag=true;
        }else{
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result and adds sendState to it, so the caller can
        // tell whether the forward succeeded.
        Intent intent=getIntent();
        intent.putExtra("sendState", sendState);
        setResult(RESULT_OK, intent);
        finish();
    }
}
