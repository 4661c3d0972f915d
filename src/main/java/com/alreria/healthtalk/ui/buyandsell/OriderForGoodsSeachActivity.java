/*
 * Searches orders by goods name and shows the paged results. The search button is visible only
 * while the text field has content; pressing it stores the trimmed text in GOODNAME, resets
 * paging, clears the list and calls dohttp. The server call is the one the orders screen uses, but
 * the date argument here is always "". Pull-down reloads page 1 and pull-up fetches the next page.
 * A row tap opens the order detail screen.
 */
package com.alreria.healthtalk.ui.buyandsell;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.ServerOrderAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ShopOrderEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.server.ServerCenterOrderDetailListActivity;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 搜索商品订单
 *
 */
public class OriderForGoodsSeachActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_seach);
		initView();
	}
	private Button  seach_onclick;//搜索
	private EditText  seach_text;//搜索
	private void initView(){
		initTitle();
		titleTextV.setText("商品搜索");
		titleLeftBtn.setOnClickListener(this);
		seach_onclick=(Button)findViewById(R.id.seach_onclick);
		seach_onclick.setOnClickListener(this);
		seach_text=(EditText)findViewById(R.id.seach_text);
		seach_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search button follows the field: it is hidden whenever the text is empty.
				if(s.length()>0){
					seach_onclick.setVisibility(View.VISIBLE);
				}else{
					seach_onclick.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		findViewById(R.id.deleteText).setOnClickListener(this);
		
		
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.hall);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView=mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setFooterDividersEnabled(true);
		buyRecord=(TextView)findViewById(R.id.buy_record);
		adapter=new ServerOrderAdapter(this,  entities);
		mListView.setAdapter(adapter);
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.deleteText:
			// Clearing the field also clears the search term but does not fetch again, so the old
			// results stay until the next search or pull.
			seach_text.setText("");
			GOODNAME="";//搜索内容
			break;
		case R.id.seach_onclick://搜索
			// Input that is only whitespace is ignored, and the list is left as it is.
			if(!seach_text.getText().toString().trim().equals("")){
			GOODNAME=seach_text.getText().toString().trim();//搜索内容
			// Paging is reset and the list emptied before the request, so the new results do not
			// mix with the old ones.
			pagenum=1;
			entities.clear();
			adapter.notifyDataSetChanged();
			dohttp(merchant_id);
			}
			break;

		}
		
	}
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * This starts as null, so a pull before any search sends a null name.
	 */
	private String GOODNAME;//搜索内容
	private int pagenum=1;
	private int pagecount=20;
	private ServerOrderAdapter adapter;
	private List<ShopOrderEntity> entities=new ArrayList<ShopOrderEntity>();
	private String merchant_id="";
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 makes the response replace the list instead of appending to it.
		pagenum=1;
		dohttp(merchant_id);
		
	}
	@Override
	public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
		// pagenum is left as dohttp last advanced it, so this loads the following page.
		dohttp(merchant_id);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is treated as a header: position 2, for example, opens entities.get(1).
		if(arg2 >= 1 && arg2 <= entities.size()) {
			Intent intent = new Intent(getApplicationContext(), ServerCenterOrderDetailListActivity.class);
			// An empty merchant id is always sent here, unlike the orders screen.
			intent.putExtra("merchant_id", "");
			intent.putExtra("order_id", entities.get(arg2 -1).getORDER_ID());
			startActivity(intent);
		}
	}
	private TextView buyRecord;
	
	//获取数据
	private void  dohttp(String merchant_id){
		HttpRestClient.doHttpYAOFANGWANGSERVLET(merchant_id, pagenum, pagecount, "", GOODNAME, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				try{
					// On page 1 the list is cleared before the new rows are added.
					if(pagenum==1){
						entities.clear();
						adapter.notifyDataSetChanged();
					}
					// When COUNT is "0", nothing is added and pagenum stays; otherwise the page is
					// appended and pagenum moves one ahead.
					if(!"0".equals(response.getString("COUNT"))){
					
						entities.addAll(JSONArray.parseArray(response.getJSONArray("INFO").toString(), ShopOrderEntity.class));
						adapter.notifyDataSetChanged();
						pagenum++;
					
					}
					buyRecord.setText("详细记录"+"(共"+response.getString("COUNT")+"条)");
				
					if(entities.size()==0){
						ToastUtil.showToastPanl("没有记录");
					}
				}catch(Exception e){
					// A parse failure only stops the refresh indicator.
					mPullToRefreshListView.onRefreshComplete();
				}
			}
			@Override
			public void onFinish() {
				// The refresh indicator stops when the request finishes, for success or failure.
				mPullToRefreshListView.onRefreshComplete();
				super.onFinish();
			}
		});
	}

}
