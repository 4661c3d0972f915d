/*
 * Doctor-side chat input panel with a text field and send button, a quick-reply popup filled from
 * the server, checkboxes whose labels are written into the field, and a delete panel that replaces
 * the input row in edit mode. Sent text goes to the host activity through
 * DoctorInputControlListerner when the host implements it. The delete, setting and edit-exit
 * buttons cast the host to DoctorChatActivity. selectedList keeps the picked checkboxes between
 * clicks and is emptied on send, while the popup is built once, toggled by the quick button and
 * refetched on every showing.
 */
package com.alreria.healthtalk.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alreria.healthtalk.adapter.QuickReplyChattingAdapter;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppTools;
import com.alreria.healthtalk.ui.chatting.DoctorChatActivity;
import com.alreria.healthtalk.ui.chatting.QuickReplyChattingActivity;
import com.alreria.healthtalk.utils.AnimationUtils;
import com.alreria.healthtalk.utils.FaceParse;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生端 带有选择，快速回复，删除等功能的fragment
 *
 */

public class DoctorChatInputFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    Button mDeletBtn;
    DoctorInputControlListerner mControlListerner;
    View mDeletePanelV;
    View mInputPanelV;
    public EditText mEditText;
    LinearLayout mQuickButton;
    private View mView;
    private PopupWindow mPopupWindow;
    private ListView listview;
    private FaceParse mChatFaceParse;
    private QuickReplyChattingAdapter quickReplyChattingAdapter;
    /**
     * Only "1" selects single choice; any other value is treated as multiple choice.
     */
    public String mChoiceType = "2";//1单选 2多选
    /**
     * Kept in click order, which sets the order of the labels written into the field.
     */
    final List<CheckBox>selectedList = new ArrayList<CheckBox>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.chat_doctor_input_controller_layout, null);
        initView(mView);
        return mView;
    }


    @Override
    public void onAttach(Activity activity) {
        // Without this listener, sending still clears the field and selections, but the text is
        // passed to no one.
        if(activity instanceof DoctorInputControlListerner){
            mControlListerner=(DoctorInputControlListerner) activity;
        }
        // onItemClick uses this parser to convert quick-reply text before appending it.
        mChatFaceParse = FaceParse.getChatFaceParse(activity);
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chat_send_btn:
        	onSendMessage();
            break;
        case R.id.quick_button:
        	// Turns the arrow from 0 to 180 degrees; the popup's dismiss listener turns it on from
        	// 180 to 360.
        	AnimationUtils.startRotateAnimation(mQuickButton, 0, 180);
        	showChattingQuickReplyPop(getActivity(), v);
        	break;
        case R.id.chat_delete_btn3:
        	((DoctorChatActivity)getActivity()).actionDoEditor(false);
        	break;
        case R.id.chat_switch:
        	onChatSwitch();
            break;
        case R.id.chat_delete_btn1:
        	
        	break;
        case R.id.chat_delete_btn2:
            DoctorChatActivity parent = (DoctorChatActivity) getActivity();
            parent.onDeletSelect();
        	break;
        case R.id.setting:
        	if(mPopupWindow!=null)mPopupWindow.dismiss();
        	Intent i = new Intent(((DoctorChatActivity)getActivity()),QuickReplyChattingActivity.class);
            startActivity(i);
        	break;
        default:
            if(v instanceof CheckBox){
                onNumberSoftClick((CheckBox) v);//表情选择非标号软键盘的事件
            }
            break;
        }
    }

    private void onNumberSoftClick(CheckBox cb){
        // Multiple choice toggles by list membership, not by isChecked, and then rebuilds the
        // field from all picks. Picking A then B gives "A,B", and clicking A again leaves "B".
        if(!"1".equals(mChoiceType)){
            //多选
            if(selectedList.contains(cb)){
                selectedList.remove(cb);
            }else
                selectedList.add(cb);

            String txt = "";
            for(CheckBox b:selectedList){
                txt +=b.getText()+",";
            }
            // When nothing is picked, txt stays empty and the field is cleared.
            if(txt.length()>0){
                txt=txt.substring(0, txt.length() - 1);//去掉最后一个逗号
            }
            mEditText.setText(txt);
        }else{
            //单选
            if(cb.isChecked()){
                // In single choice, checking a box unchecks every earlier pick so that only this
                // box remains, and the field shows its label.
                for(int i=0;i<selectedList.size();i++){
                    selectedList.get(i).setChecked(false);
                }
                selectedList.clear();
                selectedList.add(cb);
                mEditText.setText(cb.getText());
            }else{
                // Unchecking the only pick clears both the list and the field.
                selectedList.clear();
                mEditText.setText(null);
            }

        }
    }



    /**
     * 软键盘发生改变的时候隐藏软键盘
     * @param post
     */
    public void onSoftBordChange(String post) {

        hideSoftBord();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftBord() {
        // Hides the keyboard for the edit field's window and then blocks the calling thread for
        // 300 ms, so onChangeEditorMode swaps the panels only after that pause.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }

    /**
     * 改变编辑器状态，
     * @param isEdit
     */
	public void onChangeEditorMode(boolean isEdit) {
		// After this call, exactly one of the delete panel and the input panel is visible.
		if (isEdit) {
			hideSoftBord();
			mDeletePanelV.setVisibility(View.VISIBLE);
			mInputPanelV.setVisibility(View.GONE);
		} else {
			mDeletePanelV.setVisibility(View.GONE);
			mInputPanelV.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 更新选择的条数
	 *
	 * @param size
	 */
	public void onUpdateSelectedNumber(int size){

	}
    private void initView(View view) {
        view.findViewById(R.id.chat_delete_btn1).setOnClickListener(this);
        view.findViewById(R.id.chat_delete_btn2).setOnClickListener(this);
        mDeletBtn = (Button) view.findViewById(R.id.chat_delete_btn3);
        mDeletBtn.setOnClickListener(this);

        mEditText = (EditText) view.findViewById(R.id.chat_edit);
        //编辑器控制面板
        mDeletePanelV = (View) view.findViewById(R.id.delete_panel);
        mInputPanelV = view.findViewById(R.id.input_layout);

        view.findViewById(R.id.chat_send_btn).setOnClickListener(this);
        view.findViewById(R.id.chat_switch).setOnClickListener(this);

        //快速回复选择按钮
        quickReplyChattingAdapter = new QuickReplyChattingAdapter(getActivity(),1);
        mQuickButton = (LinearLayout) view.findViewById(R.id.quick_button);
        mQuickButton.setOnClickListener(this);
    }


    private void onChatSwitch(){
    	hideSoftBord();
    }

    /**
     * 发送消息
     */
    private void onSendMessage() {
    	SystemUtils.hideSoftBord(getActivity(), mEditText);
    	// The text is read before the field is cleared. Every picked checkbox is then unchecked
    	// and the list emptied so the next pick starts fresh, and empty text is passed on
    	// unchanged.
    	String msg = mEditText.getEditableText().toString();
    	mEditText.setText(null);
    	for(CheckBox b:selectedList){
            b.setChecked(false);
        }
    	selectedList.clear();
    	
    	if(mControlListerner!=null){
    	    mControlListerner.onMessageSend(msg);
        }
    }
    
    /**
	 * 
	 * 快速回复
	 * 显示 chatting quick reply pop
	 * @param context
	 * @param parent
	 */
	public void showChattingQuickReplyPop(Context context, final View parent) {
		SystemUtils.hideSoftBord(getActivity(), mEditText);
		// The popup is built only on the first call, sized to the input row's current width and
		// half the screen height. On later calls a showing popup is simply dismissed, so the quick
		// button toggles it.
		if (mPopupWindow == null) {
			final View edit_input_layout = (View) mView.findViewById(R.id.edit_input_layout);
			
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View popView = layoutInflater.inflate(R.layout.chat_quick_pop_layout, null);
			
			mPopupWindow = new PopupWindow(popView, edit_input_layout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setHeight(AppTools.getWindowSize(getActivity()).heightPixels / 2);
			
			// A background drawable together with setFocusable(true) lets touches outside the
			// popup, and the back key, dismiss it.
			BitmapDrawable bmp = new BitmapDrawable();
			mPopupWindow.setBackgroundDrawable(bmp);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setTouchable(true);
			//设置按钮
			popView.findViewById(R.id.setting).setOnClickListener(this);
			listview = (ListView) popView.findViewById(R.id.listview);
		}else{
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
				return;
			}
		}
		listview.setAdapter(quickReplyChattingAdapter);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		// On every dismissal, the arrow rotates back, the cursor moves to the end of any text, and
		// the keyboard reopens.
		mPopupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				AnimationUtils.startRotateAnimation(mQuickButton, 180, 360);
				if(!HStringUtil.isEmpty(mEditText.getText().toString())){
					mEditText.setSelection(mEditText.getText().toString().length());
				}
				showSoftBord();
			}
		});
		listview.setOnItemClickListener(this);
		final View v = (View) mView.findViewById(R.id.input_layout);
		// Quick replies are requested again for each showing, and the popup appears only in
		// onSuccess, after the adapter has received the new array.
		RequestParams p = new RequestParams();
		p.put("Type", "queryQuick");
		p.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpQUICKREPLYSERVLET(p,new JsonHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				quickReplyChattingAdapter.onBountData(response);
				// Anchored at the bottom-left, 28 px in from the left edge and raised by the input
				// row's height less 8 px, so the popup sits over the input row.
				mPopupWindow.showAtLocation(parent,Gravity.BOTTOM | Gravity.LEFT, 28, v.getHeight() - 8);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Dismissing first fires the dismiss listener, which reopens the keyboard; the chosen
		// reply's QUICK_REPLY_CONTENT is then smiley-parsed and appended at the end of the field.
		if(mPopupWindow!=null)mPopupWindow.dismiss();
		try {
			// The list position is used directly as the index into the adapter's array, and a
			// JSONException leaves the field unchanged.
			JSONObject object = (JSONObject) quickReplyChattingAdapter.jsonArray.get(position);
			mEditText.append(mChatFaceParse.parseSmileTxt(object.optString("QUICK_REPLY_CONTENT")));
		} catch (JSONException e) {}
	}
	
	/**
	 * Focuses the edit field before asking SystemUtils to show the keyboard for it.
	 */
	private void showSoftBord() {
		mEditText.setFocusable(true);
        mEditText.requestFocus();//继续键盘操作
        SystemUtils.showSoftMode(mEditText);
	}
	
	public interface DoctorInputControlListerner{
	    public void onMessageSend(String msg);
    }
}
