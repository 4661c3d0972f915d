/*
 * Lists recommended goods for the logged-in user, fetched in pages and optionally filtered by a
 * month picked in ChoiseDateActivity (request code 1000). initData is the only fetch: it sends
 * pagNum, date and the SmartFox login user id. The handler parses the body with
 * RecommendationEntity.paseToList, and onSuccess replaces or extends mGoodsEntitys. MyAdapter
 * draws each entity from that list. Each row's button opens ShopperListActivity for that goods
 * item, and the title button opens RecommentOnlickCount.
 */
package com.alreria.healthtalk.ui.buyandsell;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.RecommendationEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 商品推荐页面
 * 
 */
public class RecommendationActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener{
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private MyAdapter adapter;
	private List<RecommendationEntity> mGoodsEntitys=new ArrayList<RecommendationEntity>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendation_layout);
		initTitle();
		initView();
		initData();
	}

	private int pagNum=1;
	private void initData(){
		// pagNum and date are read when the request is sent, so callers must set them before
		// calling initData.
		HttpRestClient.doHttpRecommendationCount(SmartFoxClient.getLoginUserId(), pagNum,date, new ObjectHttpResponseHandler() {
			@Override
			public Object onParseResponse(String content) {
				// The body is turned into a list of RecommendationEntity here, and onSuccess
				// receives that list as response.
				return RecommendationEntity.paseToList(content);
			}
			@Override
			public void onStart() {
				super.onStart();
				// The refresh indicator shows during every request, including the first one from
				// onCreate.
				refreshListView.setRefreshing();
			};
			@Override
			public void onSuccess(int statusCode, Object response) {
				super.onSuccess(statusCode, response);
				// A null parse result leaves the list and pagNum unchanged.
				if(response!=null){
					// Page 1 replaces the list; later pages are appended.
					if(pagNum==1){
						mGoodsEntitys.clear();
					}
					mGoodsEntitys.addAll((List<RecommendationEntity>) response);
					adapter.notifyDataSetChanged();
					// The test uses the whole list, not this page: with rows already loaded, an
					// empty page still advances pagNum, for example from 2 to 3.
					if(mGoodsEntitys.size()!=0){
						pagNum++;
					}else{
						// Shown only when the combined list is empty after the response.
						mListView.setVisibility(View.VISIBLE);
						ToastUtil.showToastPanl("暂无推荐商品");
					}
				}
			};
			@Override
			public void onFinish() {
				super.onFinish();
				refreshListView.onRefreshComplete();
			};
		});
		
	};
	private void initView(){
		titleTextV.setText("商品推荐");
		titleLeftBtn.setOnClickListener(this);
		refreshListView=(PullToRefreshListView) findViewById(R.id.listview_fragment);
		mListView=refreshListView.getRefreshableView();
		adapter=new MyAdapter();
		mListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("统计");
		nowTime=(TextView)findViewById(R.id.date_text);
		nowTime.setOnClickListener(this);
		nowTime.setText(TimeUtil.getMoneyTime().substring(0, 4)+"");
	}
	private TextView nowTime;
	private String date="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1000:
				// The picker may return no intent; b stays null then and the else branch runs.
				Bundle b=data!=null?data.getExtras():null;
				// "all" drops the month filter and empties the list, then falls through to the
				// reload below.
				if(b!=null&&b.containsKey("all")){//显示所有时间
					date="";
					mGoodsEntitys.clear();
					adapter.notifyDataSetChanged();
				}else if(b!=null){
					if(b.containsKey("nothing")){
						// "nothing" leaves the method without reloading, so the list and filter
						// stay as they were.
						break;
					}
					String str=b.getString("date");
					String yuer=b.getString("year");
					nowTime.setText(yuer+"-"+str);
					
					// For year Y and month M, the label shows Y-M and the filter becomes YM.
					date=yuer+str;
				}else{
					// With no extras, date becomes null and the label goes back to the first four
					// characters of getMoneyTime().
					date=null;
					nowTime.setText(TimeUtil.getMoneyTime().substring(0, 4)+"");
				}
				// Every branch that reaches here reloads from page 1, so the response replaces the
				// list.
				pagNum=1;
				initData();
				break;

			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// This one listener handles pulls in both directions and does not reset pagNum, so any
		// pull asks for the next page and appends it.
		initData();
	}
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater=LayoutInflater.from(RecommendationActivity.this);
		private ImageLoader loader=ImageLoader.getInstance();
		/**
		 * The loading image and the default image use the same resource.
		 */
		private Drawable loadingDrawable=HTalkApplication.getAppResources().getDrawable(R.drawable.store_pic);
		private Drawable defaultDrawable=HTalkApplication.getAppResources().getDrawable(R.drawable.store_pic);
		@Override
		public int getCount() {
			return mGoodsEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoodsEntitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecommendationEntity entity=(RecommendationEntity) getItem(position);
			ViewHolder holder=null;
			// A new row inflates its views once and keeps them in a ViewHolder tag; a recycled row
			// reuses them.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.recommendation_adapter, null);
				holder.name=(TextView) convertView.findViewById(R.id.name);//品名
				holder.store=(TextView) convertView.findViewById(R.id.store);//卖方
				holder.specifications=(TextView) convertView.findViewById(R.id.specifications);//规格
				holder.unitprice=(TextView) convertView.findViewById(R.id.unitprice);//单价
				holder.buy_count=(TextView) convertView.findViewById(R.id.buy_count);//买共计多少件商品
				holder.money=(TextView) convertView.findViewById(R.id.money);//共计多少钱
				holder.time=(TextView) convertView.findViewById(R.id.time);//时间
				holder.button=(Button) convertView.findViewById(R.id.button);
				holder.view=(ImageView) convertView.findViewById(R.id.image_pic);
				convertView.setTag(holder);
			}
			holder=(ViewHolder) convertView.getTag();
			
			// The placeholder is set first so a recycled row does not keep showing the previous
			// item's picture.
			holder.view.setImageDrawable(loadingDrawable);
			if(TextUtils.isEmpty(entity.getPICTURE_ADDR())){
				holder.view.setImageDrawable(defaultDrawable);
			}else{
				// Rows with an empty picture address show the default image, and the others load
				// from that address.
				loader.displayImage(entity.getPICTURE_ADDR(), holder.view);
			}
			holder.name.setText(entity.getGoodsName());
			holder.store.setText(entity.getMERCHANT_NAME());
			holder.specifications.setText("规格:"+entity.getSPECIFICATIONS());
			holder.unitprice.setText("价格:"+entity.getVIP_PRICE()+"元");
			holder.time.setText(entity.getTIME());
			holder.buy_count.setText("共计"+entity.getBUYCOUNT()+"件商品");
			holder.money.setText(entity.getGOODS_TOTAL());
			// The listener is set again on each bind, so the button always opens the entity
			// currently shown in the row.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(RecommendationActivity.this,ShopperListActivity.class);
					intent.putExtra("MERCHANTID", entity.getGOODS_MERCHANT_ID());
					intent.putExtra("GOODSID",	entity.getGoodsID());
					startActivity(intent);
				}
			});
				
			return convertView;
		}
		
		private class ViewHolder{
		private TextView name;//品名
		private TextView store;//卖方
		private TextView specifications;//规格
		private TextView unitprice;//单价	
		private TextView buy_count;//买共计多少件商品	
		private TextView money;//共计多少钱
		private ImageView view;//商品图片	
		private TextView time;//时间
		private Button button;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: finish();break;
		case R.id.title_right2:
			Intent intent=new Intent(this,RecommentOnlickCount.class);
			startActivity(intent);
			
			break;
		case R.id.date_text:
			Intent intent1=new Intent(this,ChoiseDateActivity.class);
			// A label of four characters or fewer means no month was chosen, so the picker gets
			// the full getMoneyTime() value instead.
			if(nowTime.getText().toString().length()<5){
				intent1.putExtra("date", TimeUtil.getMoneyTime());
			}else{
				intent1.putExtra("date", nowTime.getText().toString());
			}
			startActivityForResult(intent1, 1000);
			break;
		}
		
	}
	
}
