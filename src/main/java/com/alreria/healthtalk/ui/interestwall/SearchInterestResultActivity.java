/*
 * Shows interest-wall pictures matching either a category id or a name, as a paged pull-to-refresh
 * list. loadData picks the request by byType, and both requests share mHandler, which parses the
 * reply and appends the items. Category queries page with a picid cursor set to the id of the last
 * item received, while name searches page with a counter starting at 1. Pull-down resets both
 * cursors and reloads; pull-up fetches the next page. Tapping an item opens its detail screen for
 * a result.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.InterestImageAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.InterestWallEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class SearchInterestResultActivity extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
  
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private InterestImageAdapter mAdapter;
    private int byType;// 1: 按分类id查询   2:按名字搜索
    private String secondName;
    private String shopType;
    /**
     * Page number used only by name searches: starts at 1, goes up after each non-empty page and
     * is reset by pull-down.
     */
    private int pageSize=1;
    /**
     * Fixed value of 20, sent as a string in category queries.
     */
    private int pageNum=20;
    /**
     * Cursor for category queries: "0" asks for the first page, and after that it holds the id of
     * the last item loaded.
     */
    private String picid="0"; 
    public static final int DELETE_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_interest_result_layout);
        initView();
        // Loads only when both extras are present; otherwise the screen stays empty with no
        // request.
        if(getIntent().hasExtra("byType")&&getIntent().hasExtra("secondName")){
        	titleTextV.setText(getIntent().getStringExtra("title"));
        	byType = getIntent().getIntExtra("byType",1);
            secondName = getIntent().getStringExtra("secondName");
            loadData();
        }
    }
    
  
    private void loadData(){
    	// Any byType other than 1 or 2 sends no request.
    	if(byType==1){
    		HttpRestClient.doHttpQueryInterestWall("1", "0", secondName, "1", new StringBuilder(String.valueOf(pageNum)).toString(), "3", new StringBuilder(String.valueOf(picid)).toString(), shopType,mHandler);
    	}else if(byType==2){
    		HttpRestClient.doHttpInterestWallByName(secondName, pageSize, 20, "0", mHandler);
    	}
    }
    
    private void initView(){
    	initTitle();
        titleLeftBtn.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_interest_result_pulllist);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new InterestImageAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }
    

    @Override
    public void onClick(View v) {
    	 switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
		}
    }
    
    ObjectHttpResponseHandler mHandler = new ObjectHttpResponseHandler() {
        @Override
        public Object onParseResponse(String content) {
            // A literal "N" reply becomes null, which onSuccess reports as a network error.
            if("N".equals(content))return null;
            return InterestWallUtil.onParseData(content, picid);
        }

        @Override
        public void onSuccess(int statusCode, Object response) {
            if (response != null && response instanceof List) {
                ArrayList<InterestWallEntity> tempData = (ArrayList<InterestWallEntity>) response;
                // An empty first page (cursor "0" and page 1) hides the list and shows the
                // load-failed layout; on later pages only the toast appears.
                if (tempData.size() == 0) {
                    if ("0".equals(picid)&&pageSize==1) {
                    	mPullToRefreshListView.setVisibility(View.GONE);
                    	findViewById(R.id.load_faile_layout).setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showShort("没有更多的图片");
                } else {
                	if(byType==1){
                		// A cursor of "0" means this is a fresh first page, so old items are
                		// cleared before adding.
                		if ("0".equals(picid)) {
                			mAdapter.removeAll();
                		}
                		// Advances the cursor to the last item's id, so the next pull-up continues
                		// after it.
                		picid = tempData.get(tempData.size() - 1).getId();
                	}else{
                		// On page 1 the old items are cleared first; each non-empty page then
                		// advances the counter, so the next request asks for the following page.
                		if(pageSize==1)mAdapter.removeAll();
                		++pageSize;
                	}
                    mAdapter.addAll(tempData);
                }
            } else {
                ToastUtil.showShort("网络错误,请稍后重试!");
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            mPullToRefreshListView.setRefreshing();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mPullToRefreshListView.onRefreshComplete();
        }
    };
    
    
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Both cursors are reset, so whichever mode is active restarts from its first page and the
    	// handler clears the adapter.
    	picid = "0";
    	pageSize=1;
    	loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Reuses the current cursor, so the next page follows what is already loaded.
    	loadData();
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(this,
				InsterWallPicContentActivity.class);
		// Subtracts one from position to index the adapter's datas, treating the first list row as
		// a non-data row.
		intent.putExtra("picid", mAdapter.datas.get(position-1).getId());
		startActivityForResult(intent, DELETE_REQUEST_CODE);
	}

}
