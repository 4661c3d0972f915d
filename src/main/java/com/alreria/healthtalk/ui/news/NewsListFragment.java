/*
 * Shows one news category as a pull-to-refresh list, paged 25 items at a time through a single
 * PagerRreponseHandler. That handler keeps the running page number and the accumulated items
 * across requests. Pulling down resets to page 1 and clears the accumulation. Pulling up requests
 * the next page and appends to it. After each successful response the whole accumulated array is
 * copied into NewsAdapter, and either the list or an empty-state layout is shown. The loaded items
 * survive recreation through the saved-state bundle. Tapped items are recorded as read on disk and
 * drawn in a read colour.
 */
package com.alreria.healthtalk.ui.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppTools;
import com.alreria.healthtalk.utils.BitmapUtils;
import com.alreria.healthtalk.utils.FileUtils;
import com.alreria.healthtalk.utils.SharePreUtils;

import java.util.HashMap;
import java.util.Random;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * The "type" argument selects the category sent to the server. "title" is forwarded to the detail
 * screen, and "two" is a drawable resource id for the placeholder image.
 */
public class NewsListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullRefreshListView ;
	private ListView mListView;
	private DisplayImageOptions mDisplayImageOptions_One;
	private DisplayImageOptions mDisplayImageOptions_Two;
	private ImageLoader mImageLoader;
	
    private NewsAdapter adapter;
    PagerRreponseHandler pagerHandler;
    private HashMap<String, String> mReadedNewsMap;
	private String title;
	public String type;
	
	private View isEmptyLayout;
	private TextView mView;
	
	/**
	 * One fifth of the screen width in pixels; responses rescale picture sizes to this width.
	 */
	private float mWidthSize;
	
	Bitmap mDefaultBitmap2;
	private int defaultSecImageId;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       type = getArguments().getString("type");
        title = getArguments().getString("title");
        mImageLoader = ImageLoader.getInstance();
        // The map of read ids is loaded once per fragment and written back on every tap, with each
        // id as both key and value.
        mReadedNewsMap = FileUtils.fatchReadedNews();
      
         // The default of 1 is used as a resource id when the argument is missing.
         defaultSecImageId = getArguments().getInt("two", 1);

         mDisplayImageOptions_One = DefaultConfigurationFactory.createGalleryDisplayImageOptions(getActivity());
         mDisplayImageOptions_Two = DefaultConfigurationFactory.createGalleryDisplayImageOptions(getActivity());
         pagerHandler = new PagerRreponseHandler();
    }
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.news_list_layout, null);
		 //默认图片按85*60解码
		 mDefaultBitmap2  = BitmapUtils.decodeSampledBitmapFromResource(getResources(), defaultSecImageId, 85, 60);
		 mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview) ;
		 mListView = mPullRefreshListView.getRefreshableView();
		 mListView.setHeaderDividersEnabled(false);
		 mListView.setOnItemClickListener(this);
		 isEmptyLayout = view.findViewById(R.id.is_empty_layout);
		 
		 mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// -1 selects a full refresh and 1 selects loading more; doQueryNewsList checks
				// only for -1.
				doQueryNewsList(-1);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doQueryNewsList(1);
				
			}
		});
		 
		 return view;
	 }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation the list comes from the bundle rather than the network, and no request
		// is made here.
		if (savedInstanceState != null) {
			// Restore the list from the saved state.
			DisplayMetrics metrics = AppTools.getWindowSize(getActivity());
			mWidthSize = metrics.widthPixels/5f;
			adapter = new NewsAdapter(getActivity());
			String list = savedInstanceState.getString("list");
			try {
				// The saved list becomes the pager's accumulated pages, so loading more continues
				// after the restored items.
				JSONArray jsonArray = JSONArray.parseArray(list);
				pagerHandler.jsonArray.clear();
				pagerHandler.jsonArray.addAll(jsonArray);
				// The next page to request is the rounded-up page count plus one: 50 items give
				// (50+24)/25 = 2, so page 3 is next, and 0 items give page 1.
				pagerHandler.pageNum = (jsonArray.size() + pagerHandler.pageSize - 1) / pagerHandler.pageSize + 1;
				adapter.onChangeData(pagerHandler.jsonArray);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}else{
			// A retained fragment whose view is rebuilt keeps its existing adapter and data, so
			// the first load runs only once.
			if (adapter == null) {
				DisplayMetrics metrics = AppTools.getWindowSize(getActivity());
				mWidthSize = metrics.widthPixels/5f;
				adapter = new NewsAdapter(getActivity());
				doQueryNewsList(-1);
			} 
			
		}

		// Pressing this view triggers the same full refresh as a pull-down.
		mView = new TextView(getActivity());
		mView.setGravity(Gravity.CENTER);
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doQueryNewsList(-1);
			}
		});
		
		// Runs on every path, so the new list view is always attached to the current adapter.
		mPullRefreshListView.setAdapter(adapter);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as the JSON text of the adapter's array, which onActivityCreated parses back.
		outState.putString("list", adapter.mArray.toString());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDefaultBitmap2 != null && !mDefaultBitmap2.isRecycled()) {
			mDefaultBitmap2.recycle();
			mDefaultBitmap2 = null;
		}
	}
	
	/**
	 * @return id of the first news item, or null if there is none
	 */
	public String getLastNewsId(){
		// Index 0 is the first item the server returned after a refresh.
		return (adapter == null||adapter.getCount()==0 )? null : adapter.getNewsId(0);
	}
	
	private void doQueryNewsList(int pullType){
		if(pullType==-1){
			pagerHandler.onRefresh();
		}else{
			pagerHandler.nextPage();
		}
	}
	
	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	            long id) {
	        // The list's first row is the pull-to-refresh header, so the clicked position is
	        // reduced by one to index the adapter.
	        final String newsId = adapter.getNewsId(position-1);
	        
	        // Remember the news as read
	        mReadedNewsMap.put(newsId, newsId);
	        FileUtils.updateReadedNewIds(mReadedNewsMap);
	        TextView titleView = (TextView) view.findViewById(R.id.newsTitleTxt);
	        // The row is recoloured at once; getView would apply the same colour on the next
	        // redraw because the id is now in the read map.
	        titleView.setTextColor(getResources().getColor(R.color.news_readed_color));
	        Intent intent = new Intent(getActivity(), NewContentActivity.class);
	        intent.putExtra("newsId", newsId);
	        intent.putExtra("title", title);
	        startActivity(intent);
	    }
	 
	 
	 
	 
	 /**
	  * Mirrors the pager's accumulated array; onChangeData replaces its contents wholesale rather
	  * than appending.
	  */
	 class NewsAdapter extends BaseAdapter {

	     JSONArray mArray = new JSONArray();
	 
	        final LayoutInflater layoutInflater;
	        Random random = new Random();
	        
	        public NewsAdapter(Context context) {
	            layoutInflater = LayoutInflater.from(context);
	        }

	        @Override
	        public int getCount() {
	            return mArray.size();
	        }

	        @Override
	        public JSONObject getItem(int position) {
	            return mArray.getJSONObject(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	        
	        public String getNewsId(int position) {
	            // fastjson's getString gives null for a missing MENUCODE rather than throwing.
	            final String newsId = getItem(position).getString("MENUCODE");
	            return newsId;
	        }
	        
	        public void onChangeData(JSONArray array) {
	            mArray.clear();
	            mArray.addAll(array);
	            notifyDataSetChanged();
	        }
	        
	        private String getTitleName(JSONObject jsonObject) throws org.json.JSONException{
	        	String title = jsonObject.getString("MENUNAME");
	        	return title;
	        }
	        
	        private String getTime(JSONObject jsonObject) {
	        	String pic = jsonObject.getString("MENUTIME");
				return pic;
			}
	        
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            JSONObject jsonObject = getItem(position);
	            ViewHolder holder;
	            // A reused view without a tag gets a new layout, so the cast in the else branch
	            // only ever sees ViewHolder tags.
	            if (convertView == null||convertView.getTag() == null) {
	            	convertView = layoutInflater.inflate(R.layout.news_list_item_layout, parent, false);
	            	ImageView imageView = (ImageView) convertView.findViewById(R.id.newsImage);
	            	TextView textView = (TextView) convertView.findViewById(R.id.newsTitleTxt);
	            	TextView time = (TextView) convertView.findViewById(R.id.newstime);
	            	holder = new ViewHolder();
	            	holder.imageView = imageView;
	            	holder.textView = textView;
	            	holder.timeView = time;
	            	convertView.setTag(holder);
	            }else{
	            	 holder = (ViewHolder) convertView.getTag();
	            }
	            
	            try {
					holder.textView.setText(getTitleName(jsonObject));
					holder.timeView.setText(getTime(jsonObject));
					// Read items take the read colour and the rest are set to opaque black. Both
					// branches are needed because rows are recycled.
					if (mReadedNewsMap.containsKey(jsonObject.getString("MENUCODE"))) {
			            holder.textView.setTextColor(getResources().getColor(R.color.news_readed_color));
			        } else {
			            holder.textView.setTextColor(0xff000000);
			        }
					// The image is touched only when MENUPIC is present. A key with a null value
					// shows the decoded placeholder.
					if(jsonObject.containsKey("MENUPIC")){
						String url = jsonObject.getString("MENUPIC");
						// Each bind picks one of the two option sets at random, with a new pick
						// every time the row is redrawn.
						int imageId = random.nextInt(2);
						if(url == null){
							holder.imageView.setImageBitmap(mDefaultBitmap2);
						}else{
							if (imageId == 0) {
								mImageLoader.displayImage(url,
										holder.imageView,
										mDisplayImageOptions_Two);
							} else {
								mImageLoader.displayImage(url,
										holder.imageView,
										mDisplayImageOptions_One);
							}
							
						}
						
					}
				} catch (org.json.JSONException e1) {
					e1.printStackTrace();
				}
	            return convertView;
	        }
	        
	 }

	 static class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView timeView;
    }
	 /**
	  * Handles both refresh and load-more requests. The shared pageNum and jsonArray carry state
	  * between them, and the response parsing rescales picture sizes before anything reaches the
	  * adapter.
	  */
	 class PagerRreponseHandler extends ObjectHttpResponseHandler{

		private final int pageSize = 25;
		private int pageNum = 1;
		private int pulltype = 0;
		final JSONArray jsonArray = new JSONArray();

		public void nextPage(){
			pulltype = 1;
			// Requests the current pageNum without touching the accumulated array. The page
			// counter only moves forward in onSuccess.
			HttpRestClient.doHttpQueryNewsList(type, String.valueOf(pageNum), String.valueOf(pageSize), this);
		}
		 

			public void onRefresh(){
				pulltype = 0;
				// The reset happens before sending, so a refresh response lands in an empty
				// accumulation.
				pageNum = 1;
				jsonArray.clear();
				HttpRestClient.doHttpQueryNewsList(type, String.valueOf(pageNum), String.valueOf(pageSize), this);
			}


		@Override
		public Object onParseResponse(String content) {
			
			try {
				Object object = JSON.parse(content);
				// Anything other than a JSON object, or a parse error, returns null, and onSuccess
				// then leaves the list untouched.
				if(object instanceof JSONObject){
					JSONArray parameter2 = ((JSONObject)object).getJSONArray("PARAMETER2");
					for (int i = 0; i < parameter2.size(); i++) {
						JSONObject jsonObject = parameter2.getJSONObject(i);
						if(jsonObject.containsKey("PIC_W")){
							int x = jsonObject.getIntValue("PIC_W");
							int y = jsonObject.getIntValue("PIC_H");
							// Keeps the aspect ratio at the target width. With mWidthSize 216,
							// PIC_W 400 and PIC_H 300, the scale is 0.54, giving PIC_W 216 and
							// PIC_H 162.
							float scale = (mWidthSize/x);
							y = (int)(y*scale);
							jsonObject.put("PIC_W",(int) mWidthSize);
							jsonObject.put("PIC_H", y);
						}else{
							// Items with no PIC_W are given a square of the target width.
							jsonObject.put("PIC_W",(int) mWidthSize);
							jsonObject.put("PIC_H", (int) mWidthSize);
						}
					}
					// PARAMETER3 from each parsed response is stored through SharePreUtils.
					SharePreUtils.saveNewsReadedId(((JSONObject)object).getString("PARAMETER3"));
					return parameter2;
				}
			} catch (com.alibaba.fastjson.JSONException e) {
				// malformed response is treated as no data
			}
			
			return null;
		}

		@Override
		public void onSuccess(int statusCode, Object response) {
			super.onSuccess(statusCode, response);
			if(response!=null){
	            JSONArray ja = (JSONArray)response;
	            jsonArray.addAll(ja);
	           
	            // An empty page leaves pageNum unchanged, so the next pull-up asks for the same
	            // page again.
	            if(ja.size()!=0){
	            	pageNum++;
	            }
	            
	            adapter.onChangeData(jsonArray);

				// The empty state is decided from the adapter after copying, so a refresh that
				// returns nothing hides the list.
				if(adapter.mArray.size()==0){
					isEmptyLayout.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}else{
					isEmptyLayout.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// Called after success or failure alike, so the pull indicator always stops.
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
