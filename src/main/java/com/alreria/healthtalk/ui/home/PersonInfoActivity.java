package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.DataParseUtil;

import org.json.JSONObject;

/**
 * 个人资料:extra "id" 为要查看的用户,没有时为登录用户自己。
 * 返回时带回 "mFriendInformUI"(读到的用户信息)和 "position"(extra "positon",默认-1)
 */
public class PersonInfoActivity extends BaseFragmentActivity {
	private CustomerInfoEntity mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_layout);
		titleTextV.setText("个人资料");
		String id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			id = SmartFoxClient.getLoginUserId();
			onBindData(SmartFoxClient.getLoginUserInfo());
		}
		HttpRestClient.doHttpFindCustomerInfoByCustId(null, null, id, SmartFoxClient.getLoginUserId(),
				new ObjectHttpResponseHandler(this) {
					@Override
					public Object onParseResponse(String content) {
						try {
							return DataParseUtil.jsonToCustmerInfo(new JSONObject(content));
						} catch (Exception e) {
							return null;
						}
					}

					@Override
					public void onSuccess(Object response) {
						if (response != null) onBindData((CustomerInfoEntity) response);
					}
				});
	}

	private void onBindData(CustomerInfoEntity entity) {
		if (entity == null) return;
		mEntity = entity;
		((TextView) findViewById(R.id.name)).setText(entity.getUsername());
		((TextView) findViewById(R.id.sex)).setText("1".equals(entity.getSex()) ? "男" : "2".equals(entity.getSex()) ? "女" : "");
		((TextView) findViewById(R.id.duomei_num)).setText(entity.getDuomeiNumber());
		ImageLoader.getInstance().displayImage(entity.getSex(), entity.getNormalHeadIcon(),
				(ImageView) findViewById(R.id.user_head));
	}

	@Override
	public void onBackPressed() {
		if (mEntity != null) {
			Intent data = new Intent();
			data.putExtra("mFriendInformUI", mEntity);
			data.putExtra("position", getIntent().getIntExtra("positon", -1));
			setResult(RESULT_CANCELED, data);
		}
		super.onBackPressed();
	}
}
