/*
 * Lets the user write a comment and posts it to one of two endpoints, picked by whether the
 * launching intent carries a "server" extra. Ids and the reply target come from intent extras in
 * onCreate. The confirm button sends only non-blank text. Once a server reply arrives, the screen
 * finishes with RESULT_OK whether or not the post succeeded; the back button finishes with
 * RESULT_CANCELED. A live counter under the field shows the typed length against 200.
 */
package com.alreria.healthtalk.ui.news;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * userId, newsId and replyID are read once from the intent and passed unchanged into the request.
 */
public class NewsCommenActivity extends BaseFragmentActivity implements View.OnClickListener {

	EditText mEditText ;
	String newsId;
	String userId;
	String replyID;
	private String content;
	String titleName;
	TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment_layout);
		userId = getIntent().getStringExtra("userId");
		newsId = getIntent().getStringExtra("newsId");
		replyID = getIntent().getStringExtra("replyId");
		titleName = getIntent().getStringExtra("title");
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.title_right2:
			content = mEditText.getEditableText().toString();
			// Text of only spaces counts as empty: nothing is sent and the screen stays open.
			if(!"".equals(content.trim()) ){
				// Only the presence of the "server" key matters; its value is never read.
				if(!getIntent().hasExtra("server")){
					onComment();
				}else{
					onCommentToServer();
				}
			}
			break;
		default:
			break;
		}
	}
	//添加评论到服务
	private void onCommentToServer(){
		// The service-centre endpoint takes no reply id, so replyID is ignored on this path.
		HttpRestClient.doHttpServerPLunNerId(userId, newsId, content, "saveCenterMerchantNewsReply", 
				new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, String content) {
				// A body of "1" is the success signal. The field is cleared before finishing, so
				// the text is gone even if finishing is somehow skipped.
				if("1".equals(content)){
					mEditText.setText(null);
					showToast(R.string.comment_ok);
				}else{
					showToast(R.string.comment_fail);
				}
				// The isFinishing check avoids setting a result and finishing twice if the user
				// already left with back.
				if(!NewsCommenActivity.this.isFinishing()){
					NewsCommenActivity.this.setResult(RESULT_OK);
					NewsCommenActivity.this.finish();
				}
			}
		});
	}
	private void onComment() {
		// replyID may be null when the intent carried no "replyId", and it is passed through as
		// given.
		HttpRestClient.doHttpNewsComment(newsId, userId,replyID,content ,new AsyncHttpResponseHandler(this){
			// This overrides the single-argument onSuccess, whereas onCommentToServer overrides
			// the (statusCode, content) form.
			@Override
			public void onSuccess(String content) {
				if("1".equals(content)){
					mEditText.setText(null);
					showToast(R.string.comment_ok);
				}else{
					showToast(R.string.comment_fail);
				}
				if(!NewsCommenActivity.this.isFinishing()){
					NewsCommenActivity.this.setResult(RESULT_OK);
					NewsCommenActivity.this.finish();
				}
			}
		});
		
	}

	private void showToast(int id) {
		ToastUtil.showShort(this, id);
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("确定");	
		titleRightBtn2.setVisibility(View.VISIBLE);
		mEditText = (EditText) findViewById(R.id.commentEdit);
		textView = (TextView) findViewById(R.id.number_txt);
		titleTextV.setText("评论");
		mEditText.addTextChangedListener(new TextWatcher() {
            
			@Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 200, so 37 typed characters read "37/200". The
                // length itself is not limited here.
                textView.setText(s.length()+"/200");
            }
		});
		
	}

}
