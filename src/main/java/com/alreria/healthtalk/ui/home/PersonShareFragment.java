/*
 * Shows the logged-in user's shared pictures as a paged pull-to-refresh list, and opens the
 * picture content screen on a tap. initData calls doHttpPersonShare with the page number and kind
 * "2", and converts the JSON array reply into CollectAndPublishEntity rows on the adapter's lists.
 * onResume and pull-down reset to page 1 and rebuild the list; pull-up appends the next page. The
 * static adapter and view are released in onDestroyView, and every callback that touches the UI
 * checks them first.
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

import com.alreria.healthtalk.adapter.PersonShareAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.CollectAndPublishEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.interestwall.InsterWallPicContentActivity;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PersonShareFragment extends RootFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	/**
	 * Placeholder from load_faile_layout that replaces the list when it is empty or the reply will
	 * not parse.
	 */
	private View null_car;
	private ListView mListview;
	/**
	 * Static, shared by every instance, and null once onDestroyView has run.
	 */
	static PullToRefreshListView refreshListView;
	static PersonShareAdapter mAdapter;
	/**
	 * One-based page number. At 1, onSuccess clears the rows before adding the new page.
	 */
	private int pagnum=1;
	private List<CollectAndPublishEntity>entitys=new ArrayList<CollectAndPublishEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View inflate= View.inflate(getActivity(),R.layout.common_pull_to_refreash_listviewtwo,null);
		null_car = inflate.findViewById(R.id.load_faile_layout);
		refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.pull_refresh_listview);
		refreshListView.setOnRefreshListener(this);
		mListview = refreshListView.getRefreshableView();
		mListview.setOnItemClickListener(this);
		mAdapter=new PersonShareAdapter(getActivity(), entitys);

		mListview.setAdapter(mAdapter);
		return inflate;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		refreshListView = null;
		mAdapter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		pagnum=1;
		// The list is reloaded from page 1 each time the fragment resumes.
		initData();
	}
	public void initData() {
		// Kind "2" here, against "1" in PersonPublishFragment; the rest of the request is the
		// same.
		HttpRestClient.doHttpPersonShare(SmartFoxClient.getLoginUserId(), pagnum+"","2", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A late reply for a destroyed view exits here before any null view is touched.
				if (mAdapter == null || refreshListView == null) {
					return;
				}
				// Clearing on page 1 keeps a refresh from doubling the rows.
				if (pagnum==1) {
					mAdapter.lists.clear();
					mAdapter.notifyDataSetChanged();
				}
				try {
					JSONArray jsonA = new JSONArray(content);
					CollectAndPublishEntity entity=null;
					List<CollectAndPublishEntity> arrayList = new ArrayList<CollectAndPublishEntity>();
					// Missing keys become empty strings through optString, so every array element
					// yields one row.
					for (int x = 0; x < jsonA.length(); x++) {
						entity=new CollectAndPublishEntity();
						entity.pictureName=((JSONObject) jsonA.get(x)).optString("pictureName");
						entity.time=((JSONObject) jsonA.get(x)).optString("time");
						entity.pictureID=((JSONObject) jsonA.get(x)).optString("pictureID");
						arrayList.add(entity);
					}

					// Rows are appended to lists, then notifyDataSetChanged redraws the list with
					// them.
					mAdapter.lists.addAll(arrayList);
					mAdapter.notifyDataSetChanged();
					// Uses the total row count, so only a wholly empty list shows the placeholder.
					if (mAdapter.getCount() == 0) {
						null_car.setVisibility(View.VISIBLE);
						refreshListView.setVisibility(View.GONE);
					} else {
						refreshListView.setVisibility(View.VISIBLE);
						null_car.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// A reply that fails to parse hides the list even when earlier pages filled
					// it.
					null_car.setVisibility(View.VISIBLE);
					refreshListView.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// The page that failed is asked for again on the next pull.
				if (pagnum > 1)
					pagnum--;
				super.onFailure(error, content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs on every outcome, so the pull state is always reset while the view exists.
				if (refreshListView != null) {
					refreshListView.onRefreshComplete();
				}

			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pagnum=1;
		initData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request. Example: from page 1, a pull-up asks for 2; if that
		// fails, onFailure sets the page back to 1.
		pagnum++;
		initData();

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps open content only when the adapter's type flag is false.
		if (!mAdapter.type) {
			// position runs one ahead of the data index in this list, hence the minus one.
			CollectAndPublishEntity entity = mAdapter.lists.get(position - 1);
			String pictureID = entity.pictureID;
			Intent intent = new Intent(getActivity(), InsterWallPicContentActivity.class);
			intent.putExtra("picid", pictureID);
			intent.putExtra("isFromCollect", "1");
			startActivity(intent);
		}
	}
}
