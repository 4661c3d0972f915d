/*
 * Fragment that shows why an order was cancelled. In onActivityCreated, after onCreateView has
 * inflated the layout, it reads the order, customer and doctor ids from its arguments and posts
 * them with type queryCancelOrderMessage through HttpRestClient. A response without
 * "error_message" is parsed with fastjson and fills the service type, start time, canceller,
 * cancel time and reason views. The title back button calls the host activity's onBackPressed.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.TimeUtil;

/**
 * 医生单条查看订单内容
 *
 */
public class DoctorTalkLookCancleReason extends Fragment implements View.OnClickListener{

	private View mView ;
	
	public RelativeLayout title;
	
	public TextView titleTextV;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.doctor_talk_cancle_reason, null);
		initView();
		return mView;
	}
	
	private void initView(){
		mView.findViewById(R.id.title_back).setOnClickListener(this);
		title  = (RelativeLayout) mView.findViewById(R.id.title_root);
		TextView title =(TextView) mView.findViewById(R.id.title_lable);
		title.setText("取消原因");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
       // The fragment must be created with an arguments bundle holding these keys, spelled as they
       // stand; a missing key gives null here, and that null is passed on into the request.
       String ORIDERID = bundle.getString("ORIDERID");
       String CUSTOMER_ID = bundle.getString("CUSTOMER_ID");
       String DOCTORID = bundle.getString("DOCTORID");
       initData(ORIDERID, CUSTOMER_ID, DOCTORID);
	}
	
	private void initData(String ORDER_ID,String CUSTOMER_ID,String DOCTORID){
		RequestParams params = new RequestParams();
      params.put("DOCTORID", DOCTORID);
      params.put("CUSTOMER_ID", CUSTOMER_ID);
      params.put("ORDER_ID", ORDER_ID);
      // Type selects the server operation; the three ids identify which order's cancellation is
      // queried.
      params.put("Type", "queryCancelOrderMessage");
      HttpRestClient.doHttpServiceSetServletRJ320(params, new AsyncHttpResponseHandler(getActivity()){
          @Override
          public void onSuccess(String content) {
              // Any response containing the text error_message anywhere, or an empty response,
              // leaves the views with their layout defaults.
              if(!content.contains("error_message") && !"".equals(content)){
            	  initDataView(content);
              }
          }
      });
	}
	
	/**
	 * 根据订单取消信息改变界面显示
	 * @param deatils
	 */
	private void initDataView(String deatils){
		// The response is expected to be a single JSON object whose keys match the getString calls
		// below; a missing key yields null text.
		JSONObject json = JSONObject.parseObject(deatils);
		TextView mOriderType = (TextView) mView.findViewById(R.id.orider_type);
		mOriderType.setText(json.getString("SERVICE_TYPE_SUB"));
		TextView mOriderStartTime = (TextView) mView.findViewById(R.id.start_time);
		String start_time = TimeUtil.getFormatTime(json.getString("SERVICE_START"));
		// Drops the last three characters of the formatted time. For a value ending in ":ss" this
		// keeps hours and minutes, so "10:30:45" becomes "10:30". The same trim is applied to the
		// cancel time below.
		mOriderStartTime.setText(start_time.substring(0, start_time.length()-3));
		TextView mOriderReasonPerson = (TextView) mView.findViewById(R.id.cancle_person);
		mOriderReasonPerson.setText(json.getString("CANCEL_CUSTOMER_ACCOUNTS"));
		TextView mOriderEndTime = (TextView) mView.findViewById(R.id.cancle_time);
		String start_T = TimeUtil.getFormatTime(json.getString("CANCEL_TIME"));
		mOriderEndTime.setText(start_T.substring(0, start_T.length()-3));
		TextView reasonContent = (TextView) mView.findViewById(R.id.reason_content);
		reasonContent.setText(json.getString("CANCEL_REASON"));
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			getActivity().onBackPressed();
			break;
		}
	}
}
