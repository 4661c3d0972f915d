/*
 * Shows one page of the user's account history as a pull-to-refresh list, either charge records or
 * consumption records depending on the "position" argument. onCreate starts the first HTTP query,
 * and each response fills the fragment's lists. ChargeListAdapter reads those lists and fills one
 * shared row layout, with different titles for each mode. Pulling the list loads more: charge
 * history sends the last record id as a cursor, while consumption history sends a page number.
 * onDateSetRefresh sets a date filter, clears the list and starts again from the first page.
 */
package com.alreria.healthtalk.ui.recharge;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.ChargeRecordEntity;
import com.alreria.healthtalk.entity.ConsumptionHistoryEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecordFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * These values are both the "position" argument and the adapter flag that picks which list and
	 * row texts are used.
	 */
	public static final int CHARGE_HISTORY = 0;
	public static final int CONSUME_HISTORY = 1;
	/**
	 * The page size is sent only with the consumption query; charge history pages by record id
	 * instead.
	 */
	public static final int NUM_PER_PAGE = 20; 	//每页的记录数
	/**
	 * Next consumption page to request. It starts at 1, goes up after each parsed response and is
	 * reset to 1 by onDateSetRefresh.
	 */
	private int pageCount = 1;
	private ListView mListView;
	/**
	 * Id of the last charge record loaded, sent as the cursor when the list is pulled to load
	 * more.
	 */
	private int orderId; // 最后一条记录的id
	private PullToRefreshListView refreshListView;
	private TextView mRecordCountText;
	private ChargeListAdapter adapter;
	/**
	 * The adapter reads these two fields on every call, so replacing a list here is seen without
	 * rebinding the adapter.
	 */
	private List<ChargeRecordEntity> chargeMetaData;
	private List<ConsumptionHistoryEntity> ConsumMetaData;
	/**
	 * Stays null until onDateSetRefresh sets it; passed as the filter to both queries.
	 */
	private String date = null; // 根据年月获取的日期
	private String recordCountStr; // 总记录数
	private int fragmentFlag;

	/**
	 * onCreate reads "position" back from the arguments, so the fragment has to be built through
	 * this method.
	 */
	public static ChargeRecordFragment newInstance(int position) {
		ChargeRecordFragment f = new ChargeRecordFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentFlag = getArguments().getInt("position");
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.charge_record_listview, container,false);
		initView(v);
		return v;
	}
	public void initData() {
		// The loading dialog is shown before the request and is dismissed in its success and
		// failure callbacks.
		LodingFragmentDialog.showLodingDialog(getFragmentManager(),"马上来了");
		chargeMetaData = new ArrayList<ChargeRecordEntity>();
		ConsumMetaData = new ArrayList<ConsumptionHistoryEntity>();
		adapter = new ChargeListAdapter(getActivity(),fragmentFlag);
		switch (fragmentFlag) {
		case CHARGE_HISTORY:
			// Long.MAX_VALUE marks a first load, so the success handler replaces the list instead
			// of appending to it.
			queryChargeHistoryEntity(String.valueOf(Long.MAX_VALUE));
			break;
		case CONSUME_HISTORY:
			queryComsuptionHistoryEntity(pageCount+"");
			break;
		default:
			break;
		}
	}

	/**
	 * lastOrderId is either the Long.MAX_VALUE marker, which replaces the list, or the last record id,
	 * which appends to it.
	 */
	private void queryChargeHistoryEntity(final String lastOrderId) {
		HttpRestClient.doHttpQueryChongZhiHostory(SmartFoxClient.getLoginUserId(), lastOrderId, date, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The response can arrive after the fragment is detached; returning here keeps the
				// code below from touching a missing activity.
				if (getActivity() == null) return;
				LodingFragmentDialog.dismiss(getFragmentManager());
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Any cursor other than the marker is a pull-to-load-more, so records are
					// appended and the refresh spinner is stopped.
					if(!String.valueOf(Long.MAX_VALUE).equals(lastOrderId)){
						refreshListView.onRefreshComplete();
						chargeMetaData.addAll(ChargeRecordEntity.parseToListRecord((jsonObject.getJSONArray("datas"))));
					}else{
						chargeMetaData = ChargeRecordEntity.parseToListRecord((jsonObject.getJSONArray("datas")));
					}
					String count = jsonObject.getString("count");
					// The server's total count, not the loaded size, is formatted into
					// sell_record_info.
					recordCountStr = getActivity().getResources().getString(R.string.sell_record_info, String.valueOf(count));
					mRecordCountText.setText(recordCountStr);
					mRecordCountText.setText(recordCountStr);
					adapter.notifyDataSetChanged();
					// The last row's id becomes the next cursor; for example, if the last id is
					// "57", the next pull sends "57".
					if (chargeMetaData.size() > 0) {
						orderId = Integer.parseInt(chargeMetaData.get(
								chargeMetaData.size() - 1).getId());
					}
				} catch (JSONException e) {
					refreshListView.onRefreshComplete();
					ToastUtil.showBasicShortToast(getActivity(), "请稍后重试...");
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error) {
				if (getActivity() == null) return;
				refreshListView.onRefreshComplete();
				LodingFragmentDialog.dismiss(getFragmentManager());
				ToastUtil.showBasicShortToast(getActivity(), "请稍后重试...");
			}
		});
	}

	private void initView(View v) {
		refreshListView = (PullToRefreshListView) v.findViewById(R.id.chargeListview);
		mListView = refreshListView.getRefreshableView();
		adapter = new ChargeListAdapter(getActivity(), fragmentFlag);
		mListView.setAdapter(adapter);
		mRecordCountText = (TextView) v.findViewById(R.id.recordnum);
		refreshListView.setOnRefreshListener(this);
	}

	/**
	 * Consumption history is paged by page number and page size, unlike charge history.
	 */
	protected void queryComsuptionHistoryEntity(final String pageNum) {
		HttpRestClient.doHttpQueryTransactionRecord(SmartFoxClient.getLoginUserId(), date, String.valueOf(NUM_PER_PAGE),pageNum, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (getActivity() == null) return;
				try {
					JSONObject object = new JSONObject(content);
					// Any page but "1" appends; page "1" replaces the list and is the only case
					// that updates the total count label.
					if(!"1".equals(pageNum)){
						refreshListView.onRefreshComplete();
						ConsumMetaData.addAll(ConsumptionHistoryEntity.parseToList((object.getString("consumRecs"))));
					}else{
						refreshListView.onRefreshComplete();
						ConsumMetaData = ConsumptionHistoryEntity.parseToList((object.getString("consumRecs")));
						ConsumptionSize = object.getString("count");
						recordCountStr = getActivity().getResources().getString(R.string.sell_record_info, String.valueOf(ConsumptionSize));
						mRecordCountText.setText(recordCountStr);
					}
					adapter.notifyDataSetChanged();
					// The page counter moves only after a parsed response, so a failed page is
					// asked for again on the next pull.
					pageCount++;
					LodingFragmentDialog.dismiss(getFragmentManager());

				} catch (JSONException e) {
					refreshListView.onRefreshComplete();
					LodingFragmentDialog.dismiss(getFragmentManager());
					ToastUtil.showBasicShortToast(getActivity(), "请稍后重试...");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if (getActivity() == null) return;
				refreshListView.onRefreshComplete();
				LodingFragmentDialog.dismiss(getFragmentManager());
				ToastUtil.showBasicShortToast(getActivity(), "请稍后重试...");
			}
		});
	}

	protected String ConsumptionSize;

	/**
	 * flag is fixed at construction and decides which list getCount, getItem and changeText read.
	 */
	public class ChargeListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private int flag;//标志
		public ChargeListAdapter(Context context,int tag) {
			flag = tag;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int count = 0;
			switch (flag) {
			case CHARGE_HISTORY:
				count = chargeMetaData.size();
				break;
			case CONSUME_HISTORY:
				count = ConsumMetaData.size();
				break;
			default:
				break;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Any flag other than CHARGE_HISTORY reads the consumption list here.
			return flag == CHARGE_HISTORY ? chargeMetaData.get(position) : ConsumMetaData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and cache their TextViews in a ViewHolder tag; recycled
			// rows reuse that holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.charge_record_item, null);
				holder.chargeContent1 = (TextView) convertView.findViewById(R.id.content1);
				holder.chargeDate = (TextView) convertView.findViewById(R.id.charge_date);
				holder.chargeContent2 = (TextView) convertView.findViewById(R.id.content2);
				holder.chargeTitle2 = (TextView) convertView.findViewById(R.id.title2);
				holder.chargeTitle1 = (TextView) convertView.findViewById(R.id.title1);
				holder.chargeNum =(TextView) convertView.findViewById(R.id.charge_temp);
				holder.chargeTemp =(TextView) convertView.findViewById(R.id.charge_record_money_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			changeText(flag,holder, position);
			return convertView;
		}
        private class ViewHolder{
        	private TextView    chargeContent1;
        	private TextView    chargeContent2;
        	private TextView    chargeDate;
        	private TextView chargeTitle1;
        	private TextView chargeTitle2;
        	private TextView chargeNum;
        	private TextView chargeTemp;
        }
        /*
         * 根据当前切换不同的fragment修改view的显示内容
         */
        public void changeText(int position,ViewHolder holder,int viewposition){
        	String str = "";
        	switch (position) {
				case CHARGE_HISTORY:
					ChargeRecordEntity entity = (ChargeRecordEntity) chargeMetaData.get(viewposition);
					holder.chargeTitle1.setText(getStringFromResource(R.string.charge_trade_num));
					holder.chargeTitle2.setText(getStringFromResource(R.string.charge_payment));
					holder.chargeContent1.setText(entity.getTransactionNum());
					holder.chargeContent2.setText(entity.getChargeWay());
					holder.chargeTemp.setText(entity.getChargeNum());
					str = getStringFromResource(R.string.charge_record_time, entity.getChargeTime());
					break;
				case CONSUME_HISTORY:
					ConsumptionHistoryEntity entity2 = ConsumMetaData.get(viewposition);
					holder.chargeTitle1.setText(getStringFromResource(R.string.sell_ussage));
					holder.chargeTitle2.setText(getStringFromResource(R.string.charge_record_money_num));
					holder.chargeTitle2.setTextColor(getResources().getColor(R.color.charge_red));
					holder.chargeContent2.setTextColor(getResources().getColor(R.color.charge_red));
					holder.chargeContent2.setTextSize(15.0f);
					holder.chargeNum.setVisibility(View.INVISIBLE);
					holder.chargeTemp.setVisibility(View.INVISIBLE);
					holder.chargeContent1.setText(entity2.getConsumptionType());
					holder.chargeContent2.setText(entity2.getMoneyNum());
					str = getStringFromResource(R.string.sell_record_time,entity2.getConsumptionTime());
					break;
				default:
					break;
        	}
        	holder.chargeDate.setText(str);
		}

		public String getStringFromResource(int resid) {
			return context.getResources().getString(resid);
		}

		public String getStringFromResource(int resid, String formatArg) {
			return context.getResources().getString(resid, formatArg);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			switch (fragmentFlag) {
			case CHARGE_HISTORY:
				queryChargeHistoryEntity(String.valueOf(orderId));
				break;
			case CONSUME_HISTORY:
				queryComsuptionHistoryEntity(pageCount+"");
				break;
			default:
				break;
			}
	}
	/**
	 * The caller passes which history to reset; the new date is kept for later pulls as well.
	 */
	public void onDateSetRefresh(int position,String date){
		this.date = date;
		switch (position) {
		case CHARGE_HISTORY:
			// Clearing and notifying first empties the visible list while the new first page is
			// loading.
			chargeMetaData.clear();
			adapter.notifyDataSetChanged();
			queryChargeHistoryEntity(String.valueOf(Long.MAX_VALUE));
			break;
		case CONSUME_HISTORY:
			ConsumMetaData.clear();
			adapter.notifyDataSetChanged();
			pageCount = 1;
			queryComsuptionHistoryEntity(pageCount+"");
			break;
		default:
			break;
	}
	}
}
