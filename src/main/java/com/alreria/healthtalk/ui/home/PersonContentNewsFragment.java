/*
 * Loads the logged-in user's news entries into a paged pull-to-refresh list and opens the news
 * content screen when an entry is tapped. Each load goes through initData, which asks
 * HttpRestClient for page pageNumber and parses the JSON array reply into CollectAndPublishEntity
 * rows on the adapter's lists. onResume and pull-down reset the page to 1, so the list is cleared
 * and rebuilt. Pull-up moves one page forward and appends. The adapter and list view are static,
 * nulled in onDestroyView, and checked by the callbacks, so a reply arriving after the view is
 * gone is dropped.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.PersonNewsAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.CollectAndPublishEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.news.NewContentActivity;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的个人首页医讯（收藏，发布）列表
 *
 */
@SuppressWarnings("deprecation")
public class PersonContentNewsFragment extends RootFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	/**
	 * Placeholder from load_faile_layout; it swaps visibility with the list whenever the adapter
	 * holds no rows.
	 */
	private View mNull_car;
	private ListView mListview;
	/**
	 * Static, so every instance of this fragment shares it; it is null between onDestroyView and
	 * the next onCreateView.
	 */
	static  PersonNewsAdapter mAdapter;
	/**
	 * One-based page that initData requests; 1 also means the adapter's rows are replaced rather
	 * than appended.
	 */
	private int pageNumber=1;
	private List<CollectAndPublishEntity>entitys=new ArrayList<CollectAndPublishEntity>();
	static PullToRefreshListView refreshListView;


	private View inflate;

	public PersonContentNewsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		inflate = View.inflate(getActivity(),R.layout.common_pull_to_refreash_listviewtwo,null);
		mNull_car = inflate.findViewById(R.id.load_faile_layout);
		refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.pull_refresh_listview);
		refreshListView.setOnRefreshListener(this);
		mListview = refreshListView.getRefreshableView();
		// Built from entitys, but initData reads and fills the adapter's own lists field.
		mAdapter=new PersonNewsAdapter(getActivity(), entitys);
		mListview.setOnItemClickListener(this);
		mListview.setAdapter(mAdapter);

		return inflate;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing both statics lets the onSuccess guard skip replies for a destroyed view, and
		// onFinish checks refreshListView for the same reason.
		refreshListView = null;
		mAdapter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from the first page, so the list matches the server
		// again.
		pageNumber=1;
		initData();
	}

	public void initData() {
		HttpRestClient.doHttpPersonNews(SmartFoxClient.getLoginUserId(), pageNumber+"", new AsyncHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A reply can land after onDestroyView; without this check the code below would
				// use null views.
				if (mAdapter == null || refreshListView == null) {
					return;
				}
				// Page 1 clears old rows before parsing, so a refresh does not duplicate entries.
				// On a later page the rows are kept and the new ones are appended.
				if (pageNumber==1) {
					mAdapter.lists.clear();
					mAdapter.notifyDataSetChanged();
				}
				try {
					JSONArray jsonA = new JSONArray(content);
					CollectAndPublishEntity entity=null;
					List<CollectAndPublishEntity> arrayList = new ArrayList<CollectAndPublishEntity>();
					// optString yields an empty string for a missing key, so an element without
					// MENUNAME still becomes a row.
					for (int x = 0; x < jsonA.length(); x++) {
						entity=new CollectAndPublishEntity();
						entity.MENUCODE=((JSONObject) jsonA.get(x)).optString("MENUCODE");
						entity.MENUNAME=((JSONObject) jsonA.get(x)).optString("MENUNAME");
						entity.MENUTIME=((JSONObject) jsonA.get(x)).optString("MENUTIME");
						arrayList.add(entity);
					}
					mAdapter.lists.addAll(arrayList);
					mAdapter.notifyDataSetChanged();
					// Counts the whole adapter, not this page, so an empty page 3 leaves earlier
					// rows visible.
					if (mAdapter.getCount()==0) {
						mNull_car.setVisibility(View.VISIBLE);
						refreshListView.setVisibility(View.GONE);
					}else{
						mNull_car.setVisibility(View.GONE);
						refreshListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A response that is not a JSON array is logged; with no rows left,
					// load_faile_layout is shown in place of the list.
					e.printStackTrace();
					if (mAdapter.getCount()==0) {
						mNull_car.setVisibility(View.VISIBLE);
						refreshListView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The page that failed is asked for again on the next pull-up.
				if (pageNumber > 1)
					pageNumber--;
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (refreshListView != null) {
					// Ends the pull animation on success and on failure alike.
					refreshListView.onRefreshComplete();
				}
			}

		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNumber=1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: at page 2, a pull-up asks for page 3. If that request fails, onFailure puts the
		// page back to 2.
		pageNumber++;
		initData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps open content only while the adapter's type flag is false.
		if (!mAdapter.type) {
			// position counts one row ahead of the data, so it is shifted down by one to index
			// lists.
			CollectAndPublishEntity entity = mAdapter.lists.get(position - 1);
			String mENUCODE = entity.MENUCODE;
			Intent intent = new Intent(getActivity(), NewContentActivity.class);
			intent.putExtra("newsId", mENUCODE);
			intent.putExtra("title", entity.MENUNAME);
			intent.putExtra("isFromCollect", "1");
			startActivity(intent);
		}
	}

}
