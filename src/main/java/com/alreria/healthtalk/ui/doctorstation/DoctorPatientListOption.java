/*
 * Fragment that lists patients for the DoctorPatientListEntity passed in its arguments under
 * "parmar", and routes taps to profile or service-status screens. initData requests the list with
 * fixed paging and filter values, appends the parsed DoctorPatient rows to mlList and passes that
 * list to UserListAdapter. Service-status screens are started with request code 5000; when one
 * returns RESULT_OK, mlList is cleared and the list is fetched again. Pulling down only ends the
 * refresh animation and does not reload.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.UserListAdapter;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorPatient;
import com.alreria.healthtalk.entity.DoctorPatientListEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class DoctorPatientListOption extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,UserListAdapter.ItemOnClickListener,UserListAdapter.ItemHeaderOnClickListener{

	/**
	 * Fixed request parameters. initData sends each as a string, so pageSize goes out as "1".
	 */
	private final int pageSize=1;  
	private final String date="0";
	private final String serviceTypeId="0";
	private final String mGroupId="0";
    
	private UserListAdapter madapter;
	private PopupWindow mPopBottom;
	private ListView mListView;
	private List<DoctorPatient> mlList=new ArrayList<DoctorPatient>();;
	private View vPopView;
	private PullToRefreshListView refreshListView;
	private DoctorPatientListEntity entity;
	private TextView titleTextV;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.doctor_service_fragment_listview, null);
		this.initView(view);
		return view;
	}
	
	private void initView(View view) {
		view.findViewById(R.id.title_back).setOnClickListener(this);
		titleTextV= (TextView) view.findViewById(R.id.title_lable);
		titleTextV.setOnClickListener(this);
		Drawable drawable = this.getActivity().getResources().getDrawable(R.drawable.title_middle_triangle);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		titleTextV.setCompoundDrawables(null, null, drawable, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_fragment);
		// The arguments must carry the entity under "parmar"; without it entity is null and the
		// setText call below throws.
		entity=(DoctorPatientListEntity)this.getArguments().getSerializable("parmar");
		titleTextV.setText(entity.getName());
        mListView = refreshListView.getRefreshableView();
        // A footer row follows the patient rows, so clicks past the last patient land on it.
        mListView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.list_line_layout, null));
        mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty_view, null));
        madapter=new UserListAdapter(getActivity(),this,this,180);
        mListView.setAdapter(madapter);
        mListView.setOnItemClickListener(this);
        mListView.setFooterDividersEnabled(false);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setRefreshing();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 5000:
				// onParseResponse appends to mlList, so clearing first keeps the reload from
				// duplicating rows.
				mlList.clear();
				initData();
				break;

			default:
				break;
			}
		}
	}

	private void initData() {
		// Arguments in order: login user id, the id of the argument entity, the literal "20",
		// pageSize, serviceTypeId, date and mGroupId.
		HttpRestClient.doHttpDoctorOption(SmartFoxClient.getLoginUserId(),
				entity.getId(), "20",String.valueOf(pageSize), 
				serviceTypeId, date, mGroupId, new ObjectHttpResponseHandler(){

					@Override
					public Object onParseResponse(String content) {
						// mlList is appended to and then handed to the adapter as the response, so
						// the adapter shows the accumulated list rather than only this reply.
						mlList.addAll(DoctorPatient.parseToList(content));
						return mlList;
					}

					@Override
					public void onSuccess(Object response) {
						super.onSuccess(response);
						madapter.updateData((List<DoctorPatient>)response);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						refreshListView.onRefreshComplete();
					}
					
		});
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {

			CustomerInfoEntity entity=new CustomerInfoEntity();
			// Position 0 is the pull-to-refresh header, hence the minus one; a tap on the footer
			// row gives an index past the end, and the catch swallows the resulting exception.
			DoctorPatient patient=mlList.get(position-1);
			entity.setId(patient.getCustomerId());
			// The remarks name is shown when it is set; otherwise the customer's nickname is
			// shown.
			entity.setName("".equals(patient.getRemarksName())?patient.getCustomerNickname():patient.getRemarksName());
			FriendHttpUtil.onItemClick(getActivity(), entity);
		} catch (Exception e) {}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshListView.onRefreshComplete();
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(mPopBottom!=null&&mPopBottom.isShowing()){mPopBottom.dismiss();}
		RadioButton mButton=(RadioButton)vPopView.findViewById(checkedId);
		ToastUtil.showShort(getActivity(), mButton.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// Returns RESULT_OK with the activity's own launching intent before finishing, so the
			// caller gets its original extras back.
			this.getActivity().setResult(Activity.RESULT_OK,this.getActivity().getIntent());
			this.getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightClick(int positon, View view, Object object) {
		final DoctorPatient mPatient=(DoctorPatient)object;
		// Checks run in order, so the status code wins over the service type: a patient with
		// status "180" and type "1" opens with tag 1000 and the order, customer and doctor ids,
		// not with tag 2000 and the whole entity.
		if(mPatient.getServiceStatusCode().equals("175")||mPatient.getServiceStatusCode().equals("180")){
			Intent intent = new Intent(getActivity(),DoctorServiceStatusContent.class);
			intent.putExtra("ORIDERID", mPatient.getOrderId());
			intent.putExtra("CUSTOMER_ID", mPatient.getCustomerId());
			intent.putExtra("DOCTORID",SmartFoxClient.getLoginUserId());
			intent.putExtra("tag", 1000);
			startActivityForResult(intent, 5000);
		}else if("1".equals(mPatient.getServiceTypeId())){
			Intent intent = new Intent(getActivity(),DoctorServiceStatusContent.class);
			intent.putExtra("entity", mPatient);
			intent.putExtra("tag",2000);
			startActivityForResult(intent, 5000);
		}else if("2".equals(mPatient.getServiceTypeId())||"3".equals(mPatient.getServiceTypeId())||"50".equals(mPatient.getServiceStatusCode())){
			Intent intent = new Intent(getActivity(),DoctorServiceStatusContent.class);
			intent.putExtra("entity", mPatient);
			intent.putExtra("tag", 3000);
			startActivityForResult(intent, 5000);
		}else{
			return;
		}
	}

	@Override
	public void onHeaderClick(int positon, View view, Object object) {
		DoctorPatient mPatient=(DoctorPatient)object;
		// PersonInfoUtil decides which profile screen opens, given the customer id and role id.
		PersonInfoUtil.choiceActivity(mPatient.getCustomerId(), getActivity(), mPatient.getRoleId());
	}



	
	
}
