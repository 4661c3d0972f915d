/*
 * Edits the logged-in doctor's leave-message service settings per sub-type. A grid lists the
 * sub-types of the given SERVICE_TYPE_ID, and the selected one's notes, open switch, quota and
 * price fill the form. The queryServiceTypeSub response also supplies the allowed quota and price
 * ranges and the bottom notes. Finish validates the inputs and posts updateCustomerServiceItem; on
 * success the new values are written back into the cached "sub" of the selected item so the grid
 * redraws. Leaving hands back the launching intent with RESULT_OK and an isUpdate extra.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SimpleBaseAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.views.TagsGridView;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.StringFormatUtils;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorLeaveMessgeServiceActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private String SERVICE_TYPE_ID;
	/**
	 * Id of the sub-type item being edited. It is set from the first item on load and from each
	 * grid tap, then sent with the update and to the special-service list.
	 */
	private String SERVICE_ITEM_ID;
	private TextView mTishi;
	private TextView mBotoomTishi;
	private TextView person_list_layout;
	private EditText mCount;
	private EditText mPrice;
	private CheckBox mIsOpen;
	/**
	 * Range bounds kept as text from the load response, with "0" as the default argument. onSubMit
	 * parses them as integers; they are null before the load completes.
	 */
	private String PERSON_MIN;
	private String PERSON_MAX;
	private String PRICE_MIN;
	private String PRICE_MAX;
	private MyAdapter adapter;
	/**
	 * Index of the selected grid item. It starts at 0 to match the first item shown after loading,
	 * and the submit handler patches the item at this index.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_leave_message_service_layout);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText(getIntent().getStringExtra("title"));
		SERVICE_TYPE_ID = getIntent().getStringExtra("SERVICE_TYPE_ID");
		mTishi = (TextView)findViewById(R.id.tishi);
		mBotoomTishi = (TextView)findViewById(R.id.botoomtishi);
		person_list_layout = (TextView)findViewById(R.id.person_list_layout);
		person_list_layout.setOnClickListener(this);
		mIsOpen = (CheckBox)findViewById(R.id.open);
		mIsOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The quota, price and person-list rows appear only while the service is switched
				// on.
				if(isChecked){
					findViewById(R.id.person_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
					person_list_layout.setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.person_layout).setVisibility(View.GONE);
					findViewById(R.id.price_layout).setVisibility(View.GONE);
					person_list_layout.setVisibility(View.GONE);
				}
			}
		});
		findViewById(R.id.finish).setOnClickListener(this);
		// mCount and mPrice are assigned after the request is sent, and the response handler that
		// fills them needs them set by the time it runs.
		initData();
		mCount = (EditText)findViewById(R.id.count_number);
		mPrice= (EditText)findViewById(R.id.price_number);
	}
	private void initData(){
		TagsGridView gridView = (TagsGridView)findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		adapter = new MyAdapter(this);
		gridView.setAdapter(adapter);
		RequestParams params = new RequestParams();
		params.put("Type","queryServiceTypeSub");
		params.put("SERVICE_TYPE_ID",SERVICE_TYPE_ID);
		params.put("CUSTOMER_ID",SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpServiceSetServlet420(params,new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(!HStringUtil.isEmpty(content)){
					try {
						JSONObject object = new JSONObject(content);
						PERSON_MIN = StringFormatUtils.ObjectToStringDefault(object.optString("PERSON_MIN"),"0");
						PERSON_MAX = StringFormatUtils.ObjectToStringDefault(object.optString("PERSON_MAX"),"0");
						PRICE_MIN = StringFormatUtils.ObjectToStringDefault(object.optString("PRICE_MIN"),"0");
						PRICE_MAX = StringFormatUtils.ObjectToStringDefault(object.optString("PRICE_MAX"),"0");
						ViewFinder finder = new ViewFinder(DoctorLeaveMessgeServiceActivity.this);
						finder.setText(R.id.count_fw,"服务名额("+PERSON_MIN+"~"+PERSON_MAX+")");
						finder.setText(R.id.price_fw,"服务价格("+PRICE_MIN+"~"+PRICE_MAX+")");
						mBotoomTishi.setText(object.optString("NOTES"));
						// optJSONArray returns null when "list" is missing, so the loop throws and
						// the catch leaves the form unfilled.
						JSONArray array = object.optJSONArray("list");
						List<JSONObject> lists = new ArrayList<JSONObject>();
						for (int i=0;i<array.length();i++){
							lists.add(array.optJSONObject(i));
						}
						adapter.onBoundData(lists);
						// The form starts on the first sub-type, matching position and the
						// adapter's initial highlight of 0. An empty list makes get(0) throw,
						// which the catch absorbs.
						JSONObject optJSONObject = lists.get(0).optJSONObject("sub");
						SERVICE_ITEM_ID = optJSONObject.optString("SERVICE_ITEM_ID");
						mTishi.setText(optJSONObject.optString("NOTES"));
						mIsOpen.setChecked("1".equals(optJSONObject.optString("ORDER_ON_OFF")));
						mCount.setText(optJSONObject.optString("SERVICE_MAX"));
						mPrice.setText(optJSONObject.optString("SERVICE_PRICE"));
					}catch (Exception e){
					}
				}else{
					// An empty response body shows a retry prompt and closes the screen.
					ToastUtil.showShort(DoctorLeaveMessgeServiceActivity.this, "请稍后重试");
					finish();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		getIntent().putExtra("isUpdate","isUpdate");
		setResult(Activity.RESULT_OK,getIntent());
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.title_back:
			getIntent().putExtra("isUpdate","isUpdate");
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		case R.id.person_list_layout:
			// Opens the person list for the currently selected sub-type item.
			Intent intent = new Intent(this,DoctorSpecialServiceListActivity.class);
			intent.putExtra("SERVICE_ITEM_ID",SERVICE_ITEM_ID);
			startActivity(intent);
			break;
		case R.id.finish:
			onSubMit();
			break;
		}
	}
	/**
	 * 提交修改服务名额和价格
	 */
	private void onSubMit(){
		// Hides the keyboard before validating.
		SystemUtils.hideSoftBord(getApplicationContext(), mPrice);
		try {
			// Both inputs must parse as integers even when the service is off, so empty or
			// non-numeric text throws and shows the same error. The range applies only while the
			// service is open and is inclusive at both ends: with PERSON_MIN "1" and PERSON_MAX
			// "20", 20 passes and 25 fails because 25 > 20.
			int mSNum = Integer.valueOf(mCount.getText().toString());
			if(mIsOpen.isChecked()&&(Integer.valueOf(PERSON_MIN)>mSNum||mSNum>Integer.valueOf(PERSON_MAX))){
				ToastUtil.showBasicShortToast(getApplicationContext(), "服务名额输入有误");
				return;
			}
		}catch (Exception e){
			ToastUtil.showBasicShortToast(getApplicationContext(), "服务名额输入有误");
			return;
		}
		try {
			// Price follows the same rule against PRICE_MIN and PRICE_MAX.
			int mSmoney = Integer.valueOf(mPrice.getText().toString());
			if(mIsOpen.isChecked()&&(Integer.valueOf(PRICE_MIN)>mSmoney||mSmoney>Integer.valueOf(PRICE_MAX))){
				ToastUtil.showBasicShortToast(getApplicationContext(), "服务价格输入有误");
				return;
			}
		}catch (Exception e){
			ToastUtil.showBasicShortToast(getApplicationContext(), "服务价格输入有误");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("Type","updateCustomerServiceItem");
		params.put("CUSTOMER_ID",SmartFoxClient.getLoginUserId());
		// When the service is switched off, the lower bounds are sent as quota and price instead
		// of the typed values.
		if(mIsOpen.isChecked()){
			params.put("ORDER_ON_OFF","1");
			params.put("SERVICE_MAX",mCount.getText().toString());
			params.put("SERVICE_PRICE",mPrice.getText().toString());
		}else{
			params.put("ORDER_ON_OFF","0");
			params.put("SERVICE_MAX",PERSON_MIN);
			params.put("SERVICE_PRICE",PRICE_MIN);
		}
		params.put("SERVICE_ITEM_ID",SERVICE_ITEM_ID);
		HttpRestClient.doHttpServiceSetServletRJ320(params, new AsyncHttpResponseHandler(this) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					// A response carrying error_message is shown as a toast, and nothing is
					// cached.
					if(object.has("error_message")){
						ToastUtil.showBasicShortToast(getApplicationContext(), object.optString("error_message"));
					}else{
						// Updates the cached "sub" of the selected item so reselecting it restores
						// these values without a reload. The typed text is stored even when the
						// service was switched off and the minimums were sent.
						adapter.getDatas().get(position).optJSONObject("sub").put("ORDER_ON_OFF",mIsOpen.isChecked()?"1":"0");
						adapter.getDatas().get(position).optJSONObject("sub").put("SERVICE_MAX",mCount.getText().toString());
						adapter.getDatas().get(position).optJSONObject("sub").put("SERVICE_PRICE",mPrice.getText().toString());
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), object.getString("message"));
						// Redraws the grid so the open-flag icon follows the new ORDER_ON_OFF.
						adapter.notifyDataSetChanged();
					}
				}catch (Exception e){
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid has no header, so position indexes the adapter data directly; setPosition moves
		// the highlight.
		adapter.setPosition(position);
		this.position = position;
		JSONObject optJSONObject = adapter.getDatas().get(position).optJSONObject("sub");
		SERVICE_ITEM_ID = optJSONObject.optString("SERVICE_ITEM_ID");
		mTishi.setText(optJSONObject.optString("NOTES"));
		mIsOpen.setChecked("1".equals(optJSONObject.optString("ORDER_ON_OFF")));
		mCount.setText(optJSONObject.optString("SERVICE_MAX"));
		mPrice.setText(optJSONObject.optString("SERVICE_PRICE"));
	}
	/**
	 * Grid adapter for sub-types: it highlights the item at positionClick and shows a flag icon on
	 * each item whose "sub" has ORDER_ON_OFF "1".
	 */
	class MyAdapter extends SimpleBaseAdapter<JSONObject>{
		/**
		 * Defaults to 0, so the first item is highlighted before any tap.
		 */
		private int positionClick;
		private Drawable drawable = getResources().getDrawable(R.drawable.im_doctor_leave_flag);
		public MyAdapter(Context context) {
			super(context);
		}
		@Override
		public int getItemResource() {
			return R.layout.doctor_leave_message_service_item_layout;
		}
		private void setPosition(int position){
			this.positionClick = position;
			notifyDataSetChanged();
		}

		@Override
		public View getItemView(int position, View convertView, ViewHolder holder) {
			JSONObject object = (JSONObject)getItem(position);
			TextView mName = (TextView)holder.getView(R.id.name);
			mName.setText(object.optString("SERVICE_TYPE_SUB"));
			if(positionClick == position){
				mName.setBackgroundResource(R.drawable.bt_doctor_leave_msg_item_press);
				// -1 is the color int for opaque white.
				mName.setTextColor(-1);
			}else{
				mName.setBackgroundResource(R.drawable.bt_doctor_leave_msg_item_normal);
				mName.setTextColor(getResources().getColor(R.color.service_color_text));
			}
			if("1".equals(object.optJSONObject("sub").optString("ORDER_ON_OFF"))){
				mName.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
			}else{
				mName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			}
			return convertView;
		}
	}
}
