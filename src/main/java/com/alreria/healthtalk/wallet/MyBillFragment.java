/*
 * Shows a paged list of wallet balance changes for the logged-in user inside a pull-to-refresh
 * list. onCreateView wires the widgets and then sends the first request. doHttp posts the user id,
 * type, page size, page number and a time filter; its success callback parses CHANGE_INFO into the
 * shared billEntities list that BillAdapter reads, then switches between the list and an empty
 * placeholder. pageNum is shared state: when it is 1 the callback clears the list, and each
 * success moves it on by one. A date picked in ChoiseDateActivity sets the filter and restarts
 * from page one, while a pull calls onRefresh for the next page.
 */
package com.alreria.healthtalk.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的钱包 交易明细
 */
@SuppressLint("ValidFragment")
public class MyBillFragment extends Fragment implements
		android.view.View.OnClickListener ,PullToRefreshBase.OnRefreshListener<ListView>{
	
	/**追加列表刷新控制器**/
    private PullToRefreshListView mPullToRefreshListView;
    /**列表**/
    private ListView mListView;
	
	private Button mCalender;
	
	/**
	 * Sent as PAGECOUNT, so each request asks for 20 rows.
	 */
	private int pageSize=20;
	/**
	 * Next page to request. onSuccess clears the list while it is 1 and then increments it, so
	 * after the first load it reads 2 and a pull fetches page 2.
	 */
	private int pageNum=1;
	/**
	 * This list is shared by reference with BillAdapter. The callback changes it in place and then
	 * calls notifyDataSetChanged, so it must never be swapped for a new list.
	 */
	private ArrayList<BillEntity> billEntities=new ArrayList<BillEntity>();
	private BillAdapter adapter;
	private TextView nowTime;
	/**
	 * Time filter from the date picker. It is null until the first pick, empty after choosing
	 * "all", and otherwise the year and date joined with no separator.
	 */
	private String date;
	
	/**
	 * Sent as TYPE with every request. The no-argument constructor leaves it empty.
	 */
	private String type="";
	/**占位视图**/
	private View mEmptyView;
	public MyBillFragment(){
		pageNum=1;
	}
	public MyBillFragment(String type){
		this.type=type;
		pageNum=1;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_bill_layout, null);
		// initWidget must run first, because initDate and the request callbacks use the views it
		// looks up.
		initWidget(v);
		initDate(v);
		return v;
	}
	
	private void initDate(View v) {
		// The first load sends an empty TIME, and only when on page 1.
		if(type!=null&&pageNum==1)
			doHttp(type,"");
		Calendar cal = Calendar.getInstance();
		int y=cal.get(Calendar.YEAR);
		// The label starts as the current year. That is four characters, which onClick treats as
		// "no date picked yet".
		nowTime.setText(y+"");
	}
	
	
	private void initWidget(View v) {
		mCalender = (Button) v.findViewById(R.id.c);
		nowTime = (TextView) v.findViewById(R.id.day);
		mEmptyView=v.findViewById(R.id.empty_view);
		mPullToRefreshListView=(PullToRefreshListView) v.findViewById(R.id.hall);
		// A pull on the list calls onRefresh below.
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView=mPullToRefreshListView.getRefreshableView();
		// The adapter gets the same list object that doHttp fills.
		adapter=new BillAdapter(billEntities);
		mListView.setAdapter(adapter);
		mCalender.setOnClickListener(this);
	}
	/**
	 * 交易明细网络请求
	 * @param type
	 * @param time
	 */
	public void doHttp(String type,String time) {
		
		// PAGECOUNT and PAGENUM come from the fields, and TIME is passed exactly as the caller
		// gives it.
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("TYPE", type);
		params.put("PAGECOUNT", pageSize+"");
		params.put("PAGENUM", pageNum+"");
		params.put("TIME",time);
		params.put("VERSION", "4");
		HttpRestClient.doHttpBalanceChange(params, new JsonsfHttpResponseHandler(){
			@Override
			public void onFinish() {
				// Ends the refresh indicator that onStart switched on.
				mPullToRefreshListView.onRefreshComplete();
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
				mPullToRefreshListView.setRefreshing();
			}
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// Page 1 means a fresh query, so old rows are dropped before new ones are
					// added.
					if(pageNum==1){
						billEntities.clear();
					}
					// The page counter moves on before parsing, so it advances even when parsing
					// then throws.
					pageNum++;
					// If CHANGE_INFO is absent, fastjson returns null and the size call throws,
					// which sends control to the catch. Otherwise each element becomes one
					// BillEntity.
					JSONArray mInfoArr=response.getJSONArray("CHANGE_INFO");
					for (int i = 0; i < mInfoArr.size(); i++) {
						BillEntity entity=new BillEntity();
						entity.setBALANCE_AFTER(mInfoArr.getJSONObject(i).getString("BALANCE_AFTER"));
						entity.setCHANGE_TYPE(mInfoArr.getJSONObject(i).getString("CHANGE_TYPE"));
						entity.setCHANGE_TIME(mInfoArr.getJSONObject(i).getString("CHANGE_TIME"));
						entity.setCHANGE_VALUE(mInfoArr.getJSONObject(i).getString("CHANGE_VALUE"));
						billEntities.add(entity);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// On any parse failure, the server's INFO text is shown in a dialog when
					// present. Rows added before the failure stay in the list.
					if(response.containsKey("INFO"))
					SingleBtnFragmentDialog.showDefault(getFragmentManager(),response.getString("INFO"));
					e.printStackTrace();
				}
			
				super.onSuccess(statusCode, response);
				// Visibility follows the list size: zero rows shows the placeholder and hides the
				// list.
				if (adapter.billEntities.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				} else {
					mEmptyView.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c:
			Intent intent = new Intent(getActivity(),ChoiseDateActivity.class);
			
			// A label shorter than 5 characters still holds only the year, so the picker gets
			// TimeUtil.getMoneyTime(). After a pick, the label reads "year-date" and is passed
			// back unchanged.
			if(nowTime.getText().toString().length()<5){
				intent.putExtra("date",TimeUtil.getMoneyTime());
			}else{
				intent.putExtra("date", nowTime.getText().toString());
			}
			
			// Request code 0 matches case 0 in onActivityResult.
			startActivityForResult(intent, 0);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity();
		// Results are ignored unless the picker returned OK with data.
		if(resultCode==Activity.RESULT_OK&&data!=null){
			switch (requestCode) {
			case 0:
				Bundle extras = data.getExtras();
				// There are three result shapes. "all" clears the filter and resets the label to
				// the year. "nothing" leaves everything unchanged and sends no request. Otherwise
				// the extras year Y and date D give the label "Y-D" and the filter "YD".
				if(extras.containsKey("all")){
					date="";
					Calendar cal = Calendar.getInstance();
					int y=cal.get(Calendar.YEAR);
					nowTime.setText(y+"");
					
				}else if(extras.containsKey("nothing")){
					break;
				}else{
					String d=extras.getString("date");
					String y=extras.getString("year");
					nowTime.setText(y+"-"+d);
					date=y+d;
				}
				// Resetting to page 1 makes the callback replace the list instead of appending to
				// it.
				pageNum=1;
				doHttp(type,date);
				mPullToRefreshListView.setRefreshing();
				break;

			default:
				break;
			}
		}
		
	}
	
	/**交易明细列表适配器**/
	class  BillAdapter extends BaseAdapter{

		public ArrayList<BillEntity> billEntities;
		/**
		 * The inflater comes from getActivity() when the adapter is built, so the adapter has to
		 * be created while the fragment is attached, as onCreateView does.
		 */
		LayoutInflater inflater=LayoutInflater.from(getActivity());
		/**
		 * A single holder field is reused across calls, and each getView assigns it before use.
		 */
		ViewHolder holder;
		public BillAdapter(ArrayList<BillEntity> billEntities){
			this.billEntities=billEntities;
		}
		
		@Override
		public int getCount() {
			return billEntities.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Rows are read by position from billEntities inside getView, so getItem and getItemId
			// are not relied on.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no recycled view. Its four text views are
			// cached in a ViewHolder stored as the view's tag.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.bill_item, null);
				holder=new ViewHolder();
				holder.mBalance=(TextView) convertView.findViewById(R.id.balance);
				holder.mBillName=(TextView) convertView.findViewById(R.id.bill_name);
				holder.mBillTime=(TextView) convertView.findViewById(R.id.bill_time);
				holder.mMoney=(TextView) convertView.findViewById(R.id.money);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The balance text gets a fixed label in front of the value.
			holder.mBalance.setText("余额 : "+billEntities.get(position).getBALANCE_AFTER()); 
			holder.mBillName.setText(billEntities.get(position).getCHANGE_TYPE()); 
			holder.mBillTime.setText(billEntities.get(position).getCHANGE_TIME()); 
			holder.mMoney.setText(billEntities.get(position).getCHANGE_VALUE()); 
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds one CHANGE_INFO element as four strings named after the server keys.
	 */
	class BillEntity{
		String CHANGE_TYPE;//变化类型
		String CHANGE_TIME;//变化时间
		String CHANGE_VALUE;//变化数值
		String BALANCE_AFTER;//交易后余额
		public String getCHANGE_TYPE() {
			return CHANGE_TYPE;
		}
		public void setCHANGE_TYPE(String cHANGE_TYPE) {
			CHANGE_TYPE = cHANGE_TYPE;
		}
		public String getCHANGE_TIME() {
			return CHANGE_TIME;
		}
		public void setCHANGE_TIME(String cHANGE_TIME) {
			CHANGE_TIME = cHANGE_TIME;
		}
		public String getCHANGE_VALUE() {
			return CHANGE_VALUE;
		}
		public void setCHANGE_VALUE(String cHANGE_VALUE) {
			CHANGE_VALUE = cHANGE_VALUE;
		}
		public String getBALANCE_AFTER() {
			return BALANCE_AFTER;
		}
		public void setBALANCE_AFTER(String bALANCE_AFTER) {
			BALANCE_AFTER = bALANCE_AFTER;
		}
		
	}
	/**
	 * Caches one row's text views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private TextView mBillName;
		private TextView mBillTime; 
		private TextView mMoney;
		private TextView mBalance;
		
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the stored filter when it is non-empty, otherwise the first four characters of
		// TimeUtil.getMoneyTime(). pageNum is not reset here, so a pull loads the next page and
		// appends it.
		doHttp(type, (date != null && date.length() > 0) ? date : TimeUtil.getMoneyTime().substring(0, 4)+"");
	}
}
