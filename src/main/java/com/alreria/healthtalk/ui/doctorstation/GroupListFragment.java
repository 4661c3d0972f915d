/*
 * Lists interest groups from the shared application data and handles joining a group's chat and
 * buying tickets for it. A row tap hands the group to SalonHttpUtil, passing this fragment as the
 * ticket-purchase listener and the child fragment manager for dialogs. A join response either
 * opens a ticket-buying dialog with day and month prices or opens ChatActivity directly. The
 * result of a ticket purchase comes back through onTicketHandler.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.DoctorStationGroupListAdapter;
import com.alreria.healthtalk.comm.BuyNumFramentDialog;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//话题
public class GroupListFragment extends Fragment implements View.OnClickListener,SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener {
	ListView mListView;
	DoctorStationGroupListAdapter mAdapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout supplies both the list and the title bar that initView wires up, so initView
		// must run after inflation.
		View view = inflater.inflate(R.layout.listview_layout, null);
		mListView = (ListView) view
				.findViewById(R.id.listview);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mAdapter is assigned later in this method, but the click can only fire after the
				// view is shown, by which point it is set.
				GroupInfoEntity item = mAdapter.getItem(position);
				onSendJoinGoupChat(item);
			}
		});
		AppData instance = HTalkApplication.getAppData();
		mAdapter = new DoctorStationGroupListAdapter(instance.getInterestGroupInfoList(), inflater, getActivity());
		mListView.setAdapter(mAdapter);
		initView(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}
	}

	private void onSendJoinGoupChat(GroupInfoEntity item) {
		// The child fragment manager is passed so that dialogs opened for this item are owned by
		// this fragment.
		SalonHttpUtil.onItemClick(getActivity(), GroupListFragment.this, getChildFragmentManager(), item, false);
	}

	private void initView(View v) {
		v.findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) v.findViewById(R.id.title_lable)).setText("话题");
	}

	/**
	 * 加入讨论组回调
	 */
	class GroupChatHttpResponseHandler extends JsonHttpResponseHandler {

		/**
		 * The group the join request was made for; it travels into the ticket dialog or the chat
		 * screen.
		 */
		final GroupInfoEntity mGroupInfoEntity;

		public GroupChatHttpResponseHandler(GroupInfoEntity mGroupInfoEntity) {
			this.mGroupInfoEntity = mGroupInfoEntity;
		}

		@Override
		public void onSuccess(int statusCode, JSONObject jobj) {
			super.onSuccess(statusCode, jobj);
			try {
				String code = jobj.getString("CODE");
				// CODE "-1" means a ticket is required; any other code goes straight to the chat.
				if ("-1".equals(code)) {
					int dayMoney = 0, monthMoney = 0;
					JSONArray j_array = jobj.getJSONArray("TICKET");
					// For example, TICKET [{TICKET_TYPE 1, CHARGING_STANDARDS 10}, {TICKET_TYPE 2,
					// CHARGING_STANDARDS 200}] gives dayMoney 10 and monthMoney 200. A type that
					// is missing keeps 0, other types are ignored, and for a repeated type the
					// last entry wins.
					for (int i = 0; i < j_array.length(); i++) {
						JSONObject j_obj = j_array.getJSONObject(i);
						int CHARGING_STANDARDS = j_obj.getInt("CHARGING_STANDARDS");// 门票价格
						int TICKET_TYPE = j_obj.getInt("TICKET_TYPE");// 门票类型

						switch (TICKET_TYPE) {
						case 1:
							dayMoney = CHARGING_STANDARDS;
							break;
						case 2:
							monthMoney = CHARGING_STANDARDS;
							break;
						}
					}

					BuyNumFramentDialog.showLodingDialog(getChildFragmentManager(), mGroupInfoEntity, mGroupInfoEntity.getName(), dayMoney, monthMoney);

				} else {
					Intent intent = new Intent();
					intent.putExtra("parame", mGroupInfoEntity);
					intent.setClass(getActivity(), ChatActivity.class);
					startActivity(intent);
				}
			} catch (JSONException e) {
				// A missing or mistyped field only logs, so neither the dialog nor the chat opens.
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			// The loading dialog is dismissed here so it closes on success and on failure alike.
			super.onFinish();
			// 取消加载对话框
			LodingFragmentDialog.dismiss(getChildFragmentManager());
		}
	}

	@Override
	public void onTicketHandler(String TICKET_TYPE, GroupInfoEntity item) {
		//1表示成功
		if ("1".equals(TICKET_TYPE)) {
			Intent intent1 = new Intent(getActivity(), ChatActivity.class);
			intent1.putExtra("parame", item);
			startActivity(intent1);
			return ;
		}else if("0".equals(TICKET_TYPE)) {
			ToastUtil.showLong(getActivity(), "多美币不足");
			return ;
		} else if("-1".equals(TICKET_TYPE)) {
			ToastUtil.showLong(getActivity(), "支付失败");
			return ;
		}
		
	}

}
