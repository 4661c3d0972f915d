/*
 * Shows one service-center news item as a header with the title, time, body and optional picture,
 * followed by a comment list and a bottom bar to collect, comment and share. onCreate reads the
 * news id and the "content" JSON from the launching Intent and builds the views. It then calls
 * initData, whose parse step fills the header through onParseData and whose success step loads the
 * first replies into NewsCommensAdapter, then calls queryCollettion. Pulling the list up loads
 * more replies through onDoQueryComment. Collect and share-count changes go through
 * actionForImage, whose callbacks update or roll back the collect box.
 */
package com.alreria.healthtalk.ui.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.ImageGalleryActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.share.utils.OneClickShare;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.news.NewsCommenActivity;
import com.alreria.healthtalk.utils.FileUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.WheelUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 服务
 * 
 */
public class ServerCenterNewContentActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Id of the shown news, read from the "newsId" extra and sent with every request.
	 */
	String newsId;
	PullToRefreshListView refreshListView;
	TextView contentTextView;

	/**
	 * True when the Intent has an "isTrue" extra of any value; onParseData then takes all counts
	 * from the Intent JSON and reads CONTENT_TITLE/INFO_CLIENT instead of NEWS_TITLE/NEWS_CONTENT.
	 */
	private boolean isTrue;

	/**
	 * Its checked state is the collect state and its text is the collect count; it is disabled
	 * while a collect request is pending.
	 */
	CheckBox collectionCheckBox;
	TextView shareTextView;
	ListView mListView;
	LinearLayout shareParent;

	Button commenTextView;

	ImageLoader mImageLoader;
	/**
	 * The Intent "content" string parsed as JSON; it stays null when parsing fails.
	 */
	JSONObject mJsonObject;
	DisplayImageOptions mDisplayImageOptions;
	TextView timeTextView;
	TextView titleTextView;

	PopupWindow mPopupWindow;

	View mShareView;

	LinearLayout mLinearLayout;
	String userId;

	NewsCommensAdapter adapter;

	/**
	 * Created on the first onParseData call that finds a picture key, then added to mLinearLayout;
	 * a click on it reaches the default branch of onClick.
	 */
	private ImageView imageViewContent;

	JSONArray mImagePathArray;
	int lastReplyId;//回复刷新 所带的监听数据
	
	
	/**
	 * 是否收藏过
	 */
	boolean isCollection = false;

	/** 大图的URL */
	List<String> urlList = new ArrayList<String>();
	/**
	 * Address of the header picture; an empty or null value means no picture is loaded.
	 */
	String picPath="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.news_content_layout);
		newsId = getIntent().getStringExtra("newsId");
		
		
		userId = SmartFoxClient.getLoginUserId();
		isTrue = getIntent().hasExtra("isTrue");
		try {
			mJsonObject = new JSONObject(getIntent().getStringExtra("content"));
		} catch (JSONException e) {
		}
		mImageLoader = ImageLoader.getInstance();
		mDisplayImageOptions = DefaultConfigurationFactory.createGalleryDisplayImageOptions(this);
		// Views and the adapter must exist before initData starts, because its callbacks write to
		// titleTextView, mLinearLayout and adapter.
		initView();
		onBundData();
		initData(String.valueOf(Integer.MAX_VALUE));
	}

	/**
	 * 收藏，取消收藏
	 */
	private void onUpdateCollectionNumber() {
		// A CheckBox toggles itself before click listeners run, so checked here means the user
		// wants to collect; the box is re-enabled by onActionSucceed or by the failure branches.
		collectionCheckBox.setEnabled(false);
		if (collectionCheckBox.isChecked()) {//收藏时判断原来的状态
			actionForImage(newsId, userId, "saveCenterMerchantNewsCustomer");
		} else {
			actionForImage(newsId, userId, "deleteCenterMerchantNewsCustomer");
		}
	}

	/**
	 * One callback serves collect, uncollect and the share-count update; for
	 * "updateCenterMerchantNewscount" a failure is ignored and the box is left untouched.
	 */
	private void actionForImage(String picId, String userid, final String type) {
		HttpRestClient.doHttpServerActionForNews(picId, userid, type, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				// The server reports success only with the body "1". Anything else puts the box
				// back to its previous state, unless it was a share-count update.
				if ("1".equals(content)) {
					onActionSucceed(content, type);
				} else if (!type.equalsIgnoreCase("updateCenterMerchantNewscount")) {
					// 失败时恢复原来的选中状态
					collectionCheckBox.setEnabled(true);
					// Flipping the box undoes the toggle made by the click.
					collectionCheckBox.setChecked(!collectionCheckBox.isChecked());
					ToastUtil.showBasicShortToast(getApplicationContext(), "操作失败...");
				}

			};

			public void onFailure(Throwable error, String content) {
				if (!type.equalsIgnoreCase("updateCenterMerchantNewscount")) {
					collectionCheckBox.setEnabled(true);
					collectionCheckBox.setChecked(!collectionCheckBox.isChecked());
					ToastUtil.showBasicShortToast(getApplicationContext(), "操作失败...");
				}
			}
		});
	}

	/**
	 * Example: with text "12" and the box checked, the label becomes "13"; unchecked with "0"
	 * gives -1, which is clamped to "0". Non-numeric text keeps the label but still records the
	 * state in FileUtils and re-enables the box.
	 */
	private void onActionSucceed(String object, String type) {
		if (!type.equalsIgnoreCase("updateCenterMerchantNewscount")) {
			String number = collectionCheckBox.getText().toString();
			if (NumberUtils.isNumber(number)) {
				int collectNumber = NumberUtils.toInt(number);
				if (collectionCheckBox.isChecked()) {
					collectNumber++;
					collectNumber = collectNumber < 0 ? 0 : collectNumber;
					collectionCheckBox.setText(String.valueOf(collectNumber));
					ToastUtil.showToastPanl("收藏成功");
				} else {
					collectNumber--;
					collectNumber = collectNumber < 0 ? 0 : collectNumber;
					collectionCheckBox.setText(String.valueOf(collectNumber));
					ToastUtil.showToastPanl("取消收藏");
				}
			}
			FileUtils.updateInterestCollection(newsId, collectionCheckBox.isChecked());
			collectionCheckBox.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.news_collection:// 收藏
			onUpdateCollectionNumber();
			break;
		case R.id.news_comment:// 评论
			onComment(SmartFoxClient.getLoginUserId(), newsId, "0");
			break;
		case R.id.news_share:// 分享
			shareTxt();
			break;
		case R.id.news_repeat:// 转发

			break;
		case R.id.invite_cancel:// 取消按钮
			// invite_cancel gets this listener only inside onShareClick, after mPopupWindow has
			// been created.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		default:
			if (v instanceof ImageView) {//进入查看图片
				Intent intent = new Intent(this, ImageGalleryActivity.class);
				// urlList holds at most one address, the header picture set by onParseData.
				intent.putExtra("URLS", urlList.toArray(new String[urlList.size()]));
				intent.putExtra("TYPE", 1);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 100);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 1000 is the request code used by onComment; clearData shrinks the list back to the count
		// row before initData reloads the details and the first replies.
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				adapter.clearData();
				initData(String.valueOf(Integer.MAX_VALUE));
			}
			break;
		default:
			break;
		}

	};

	/**
	 * Must run after setContentView, since it looks up views in news_content_layout.
	 */
	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("新闻发布");
		shareParent = (LinearLayout) findViewById(R.id.new_content_bottom_layout);
		collectionCheckBox = (CheckBox) findViewById(R.id.news_collection);
		commenTextView = (Button) findViewById(R.id.news_comment);
		shareTextView = (TextView) findViewById(R.id.news_share);
	}

	/**
	 * init绑定请求的数据
	 */
	private void onBundData() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView = refreshListView.getRefreshableView();
		// The header is added before setAdapter, which ListView requires on older platform
		// versions; passing false makes it unselectable.
		mListView.addHeaderView(onCreateContentView(), null, false);
		mListView.setAdapter(adapter = new NewsCommensAdapter(this));

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			// A size above 1 means at least one reply follows the count row. Example: rows [count,
			// r17, r12] give size 3, so REPLY_ID "12" is sent with type "1" and 5 replies. With
			// only the count row, type "0" starts from Long.MAX_VALUE and asks for 10.
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int size = adapter.getCount();
				if(size >1){
					try {
						String id = adapter.getReplyId(adapter.getItem(size-1));
						//刷新类型  ，	回复值   评论数
						onDoQueryComment("1" ,id,"5");
					} catch (JSONException e) {
						// No request is sent on this path, so onFinish never runs and the refresh
						// indicator is ended here.
						refreshListView.onRefreshComplete();
					}
				}else{
					//刷新类型  ，	回复值   评论数
					onDoQueryComment("0" ,String.valueOf(Long.MAX_VALUE),"10");
				}
			}
		});
	}

	/** 评论,转发 */
	private void onComment(String userid, String newsid, String replyId) {
		// Takes the userId and newsId fields and the given replyId: "0" for a new comment, or the
		// REPLY_ID of the reply being answered. Request code 1000 lets onActivityResult reload the
		// list.
		Intent i = new Intent(this, NewsCommenActivity.class);
		i.putExtra("userId", userId);
		i.putExtra("newsId", newsId);
		i.putExtra("title", titleTextView.getText().toString());
		i.putExtra("replyId", replyId);
		i.putExtra("server", "server");
		i.putExtra("content", getIntent().getStringExtra("content"));
		startActivityForResult(i, 1000);
	}

	/**
	 * 解析收藏的数据
	 * 
	 * @param content
	 *            (JSONArray)
	 * @return 当前新闻是否在收藏列表中
	 */
	private boolean paseToNewId(String content) {
		// Reads a JSON array of objects carrying NEWS_ID and reports whether newsId is among them.
		// Ids read before a JSONException still count, and an empty or unparseable body gives
		// false.
		List<String> newsIds = new ArrayList<String>();
		try {
			JSONObject jsonobj;
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				jsonobj = (JSONObject) array.get(i);
				String string = jsonobj.getString("NEWS_ID");
				newsIds.add(string);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsIds.contains(newsId);
	}

	/**
	 * 判定用户是否收藏这篇新闻
	 */
	private void queryCollettion() {
		// Fetches every item the user has collected; the Boolean from paseToNewId becomes the
		// checked state. setChecked does not fire the click listener, so no collect request is
		// sent.
		HttpRestClient.doHttpQueryCollection(userId, new ObjectHttpResponseHandler(this) {
			@Override
			public Object onParseResponse(String content) {
				return paseToNewId(content);
			}

			public void onSuccess(int statusCode, Object response) {
				super.onSuccess(statusCode, response);
				collectionCheckBox.setChecked((Boolean) response);
			};
		});
	}

	/**
	 * 请求评论列表的图文详细
	 */
	private void initData(String Oridenum) {
		// onParseResponse fills the header from mJsonObject and the response, then returns the raw
		// string. onSuccess parses it again for COMMENT_COUNT and the CENTER_MERCHANT_NEWS_REPLY
		// array, which is appended after the count row. A JSONException before queryCollettion
		// skips the collect check.
		HttpRestClient.doHttpQueryServerNewsContentDetail(userId, newsId, Oridenum, "queryCenterMerchantNewsReply",
				new ObjectHttpResponseHandler(ServerCenterNewContentActivity.this) {

					@Override
					public Object onParseResponse(String content) {
						onParseData(mJsonObject,content);
						return content;
					}

					@Override
					public void onSuccess(int statusCode, Object response) {
						try {
							JSONObject object = new JSONObject((String) response);
							commenTextView.setText(object.getString("COMMENT_COUNT"));
							JSONArray array = object.getJSONArray("CENTER_MERCHANT_NEWS_REPLY");
							adapter.onDataChange(array, 0);
							if(array.length()>0){
								// The last reply's REPLY_ID is kept as an int in lastReplyId.
								lastReplyId =Integer.parseInt(array.getJSONObject(array.length() -1).getString("REPLY_ID"));
							}
							queryCollettion();// 请求是否收藏
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 显示分享窗口
	 */
	private void onShareClick() {
		// Builds the popup once and reuses it afterwards; the share buttons and the cancel button
		// all route to onClick. Each call hands the view and window to WheelUtils.setPopeWindow.
		if (mPopupWindow == null) {
			mShareView = LayoutInflater.from(this).inflate(R.layout.news_share_window_layout, null);
			mPopupWindow = new PopupWindow(mShareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mShareView.findViewById(R.id.news_share_sina).setOnClickListener(this);
			mShareView.findViewById(R.id.news_share_qq).setOnClickListener(this);
			mShareView.findViewById(R.id.news_share_renren).setOnClickListener(this);
			mShareView.findViewById(R.id.news_share_mesg).setOnClickListener(this);
			mPopupWindow.setOutsideTouchable(true);
			mShareView.findViewById(R.id.invite_cancel).setOnClickListener(this);
			WheelUtils.setPopeWindow(this, mShareView, mPopupWindow);
		} else {
			WheelUtils.setPopeWindow(this, mShareView, mPopupWindow);
		}
	}

	/**
	 * With isTrue, the counts come from data (the Intent JSON); otherwise they come from the
	 * server body newsJson. The time always comes from data. Missing counts default to "0", but a
	 * missing time, title or content key throws and skips every header update. Views are touched
	 * only inside runOnUiThread.
	 */
	private void onParseData(JSONObject data, String newsJson) {
		try {
			JSONObject newsObjct =new JSONObject(newsJson);
			
			String cllections;
			String comments;
			String shares;
			String time;
			String title;
			String content;
			if(isTrue){
				cllections = data.optString("COLLECTION_COUNT", "0");
				comments = data.optString("COMMENT_COUNT", "0");
				shares = data.optString("SHARE_COUNT", "0");
				time = data.getString("PROMULGATE_TIME");
				title = data.getString("CONTENT_TITLE");
				content = data.getString("INFO_CLIENT");
			}else{
				cllections = newsObjct.optString("COLLECTION_COUNT", "0");
				comments = newsObjct.optString("COMMENT_COUNT", "0");
				shares = newsObjct.optString("SHARE_COUNT", "0");
				time = data.getString("PROMULGATE_TIME");
				title = data.getString("NEWS_TITLE");
				content = data.getString("NEWS_CONTENT");
			}
			final String commentCount = comments;
			final String collectionCount = cllections;
			final String shareCount = shares;
			final String titleText =title;
			final String contentText = content;
			final String timeText = time;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// When no picture address is known and the picture view already exists, the
					// view is hidden.
					if (picPath != null && !picPath.equals("")) {
						mImageLoader.displayImage(picPath, imageViewContent, mDisplayImageOptions);
					}else if (imageViewContent != null) {
						imageViewContent.setVisibility(View.GONE);
					}

					commenTextView.setText(commentCount + "");
					// Row 0 of the adapter displays this count.
					adapter.setCommentSize(commentCount);
					titleTextView.setText(titleText);
					contentTextView.setText(contentText);
					timeTextView.setText(timeText);
					collectionCheckBox.setText(collectionCount);
					shareTextView.setText(shareCount);
				}
			});
			
			// The picture address comes from CENTERMERCHANTNEWSPICTURE.PICTURE_ADDR, or else from
			// MENUPIC of the first PICTURES entry, and the first matching key wins. The view is
			// built and attached once; later calls only replace the single gallery URL.
			if (data.has("CENTERMERCHANTNEWSPICTURE")) {
				JSONObject jsonObject = data.getJSONObject("CENTERMERCHANTNEWSPICTURE");
				if(jsonObject.has("PICTURE_ADDR")){
					picPath = jsonObject.getString("PICTURE_ADDR");
				}
				if(imageViewContent == null){
					imageViewContent = new ImageView(this);
					imageViewContent.setClickable(true);
					imageViewContent.setOnClickListener(this);
					imageViewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mLinearLayout.addView(imageViewContent);
						}
					});
					urlList.add(picPath);
				}else{
					urlList.clear();
					urlList.add(picPath);
				}
			}else if (data.has("PICTURES")) {
				JSONArray array = data.getJSONArray("PICTURES");
				if(array.length() != 0){
					// An empty PICTURES array leaves picPath unchanged.
					picPath = array.optJSONObject(0).optString("MENUPIC", "");	
				}
				if(imageViewContent == null){
					imageViewContent = new ImageView(this);
					imageViewContent.setClickable(true);
					imageViewContent.setOnClickListener(this);
					imageViewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mLinearLayout.addView(imageViewContent);
						}
					});
					urlList.add(picPath);
				}else{
					urlList.clear();
					urlList.add(picPath);
				}
			}
			// Loads the picture once picPath has been set by the branches above.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (imageViewContent != null && picPath != null && !picPath.equals("")) {
						mImageLoader.displayImage(picPath, imageViewContent, mDisplayImageOptions);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Replies are read from PARAMETER2. Type "1" appends a page and ends the refresh, "0" appends,
	 * and "-1" inserts at the top. Each insert goes to index 1, so [a, b] ends up as [count, b, a,
	 * ...]. onFinish ends the refresh after success or failure.
	 */
	private void onDoQueryComment(final String type,String lastId,String size) {
		HttpRestClient.doHttpQueryNewsComment(newsId,lastId,size, type, new JsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					JSONArray jsonArray = response.getJSONArray("PARAMETER2");
					if("1".equals(type)){
						adapter.onDataChange(jsonArray,0);
						refreshListView.onRefreshComplete();
					}else if("0".equals(type)){
						adapter.onDataChange(jsonArray,0);
					}else if("-1".equals(type)){
						adapter.onDataChange(jsonArray,-1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFinish() {
				super.onFinish();
				refreshListView.onRefreshComplete();
			};
		});
	}

	/** 新闻内容图文详细，Header */
	private View onCreateContentView() {
		// Assigns the header fields that onParseData and onComment use, so it must run before
		// initData's callbacks.
		View contentView = LayoutInflater.from(this).inflate(R.layout.news_content_header_layout, null);
		mLinearLayout = (LinearLayout) contentView.findViewById(R.id.news_count_images);
		titleTextView = (TextView) contentView.findViewById(R.id.headerTxt);
		contentTextView = (TextView) contentView.findViewById(R.id.contentTxt);
		timeTextView = (TextView) contentView.findViewById(R.id.timeTxt);
		return contentView;
	}

	/** 转发 */
	private void shareNewsByMessage() {
		// Opens the messaging app with no recipient and the news body as the message text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", contentTextView.getText());
		startActivity(intent);
	}

	/**
	 * Bumps the share label locally, for example "7" to "8", or sets "1" when the label is not
	 * numeric. It then reports the share to the server, and a failure of that report is silent.
	 */
	public void onShareSucceed() {
		String size = shareTextView.getText().toString();
		if (NumberUtils.isNumber(size)) {
			int commSize = Integer.valueOf(size).intValue() + 1;
			shareTextView.setText(String.valueOf(commSize));
		} else {
			shareTextView.setText("1");
		}
		actionForImage(newsId, userId, "updateCenterMerchantNewscount");
	}

	public void shareTxt() {
		// Joins the trimmed title and body with a comma and cuts the result to its first 65
		// characters before formatting it into AppData.ShareContent. ShareSDK is initialised
		// before OneClickShare is built.
		String txt = titleTextView.getText().toString().trim() + "," + contentTextView.getText().toString().trim();
		if (txt.length() > 65) {
			txt = txt.substring(0, 65);
		}
		txt = String.format(AppData.ShareContent, txt);
		ShareSDK.initSDK(this);
		OneClickShare ocs = new OneClickShare(this, shareParent);
		ocs.disableSSOWhenAuthorize();
		ocs.setText(txt);
		ocs.show();
	}

	/**
	 * Row 0 is a placeholder JSON holding only SIZE for the count row, and rows from 1 on are
	 * reply objects; getCount includes the placeholder.
	 */
	class NewsCommensAdapter extends BaseAdapter {
		List<JSONObject> list = new ArrayList<JSONObject>();
		final Context mContext;
		final LayoutInflater inflater;

		public NewsCommensAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("SIZE", 0);
				list.add(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the REPLY_ID of the first reply, or "0" when there is none or it cannot be read.
		 */
		private String getFirstId(){
			int length = list.size();
			if(length >1){
				try {
					return getReplyId(getItem(1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return "0";
		}
		
		@Override
		public JSONObject getItem(int position) {
			return list.get(position);
		}

		/**
		 * Does not call notifyDataSetChanged; redrawing is left to a later call that notifies.
		 */
		public void clearData() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("SIZE", 0);
				list.clear();
				list.add(jsonObject);
			} catch (JSONException e) {
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Row 0 is type 1 (the count row) and every other row is type 2 (a reply), so recycled
			// views are reused only for rows of the same kind.
			return position == 0 ? 1 : 2;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * 
		 * @param array
		 * @param i
		 *            -1,在头部 ;!=-1 在尾部
		 */
		public void onDataChange(JSONArray array, int i) {
			// An empty array changes nothing and triggers no redraw.
			if (array.length() == 0) {
				return;
			}
			if (i == -1) {
				for (int j = 0; j < array.length(); j++) {
					try {
						list.add(1, array.getJSONObject(j));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				for (int j = 0; j < array.length(); j++) {
					try {
						list.add(array.getJSONObject(j));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			notifyDataSetChanged();
		}

		public void setCommentSize(String size) {
			// Stores the count string into the SIZE of row 0 and redraws.
			JSONObject item = getItem(0);
			try {
				item.put("SIZE", size);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		public String getCommentSize() {
			JSONObject jsonObject = getItem(0);
			String size = null;
			try {
				size = jsonObject.getString("SIZE");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return size;
		}

		public String getReplyId(JSONObject jsonobj) throws JSONException {
			return jsonobj.getString("REPLY_ID");
		}

		public String getNikeName(JSONObject jsonobj) throws JSONException {
			return jsonobj.getString("CUSTOMER_NICKNAME");
		}

		public String getTime(JSONObject jsonObject) throws JSONException {
			return jsonObject.getString("COMMENT_TIME");
		}

		public String getContent(JSONObject jsonObject) throws JSONException {
			return jsonObject.getString("COMMENT_CONTENT");
		}

		public String getHeadrImgPath(JSONObject jsonObject) throws JSONException {
			return jsonObject.getString("CLIENT_ICON_BACKGROUND");
		}

		public String getUserId(JSONObject jsonObject) throws JSONException {
			return jsonObject.getString("CUSTOMER_ID");
		}

		public String getSex(JSONObject jsonObject) throws JSONException {
			return jsonObject.getString("CUSTOMER_SEX");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Count rows get an empty holder, while reply rows cache their child views in the
			// holder for reuse.
			int type = getItemViewType(position);
			JSONObject jsonObject = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				if (type == 1) {
					convertView = inflater.inflate(R.layout.news_comment_size_list_item, null);
					holder = new ViewHolder();
					convertView.setTag(holder);
				} else {
					convertView = inflater.inflate(R.layout.news_comment_list_item, null);
					holder = new ViewHolder();
					convertView.setTag(holder);
					holder.headerImageView = (ImageView) convertView.findViewById(R.id.head_image);
					holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTxt);
					holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTxt);
					holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTxt);
					holder.repeatImageView = (ImageView) convertView.findViewById(R.id.comment_repeat);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (type == 1) {
				TextView number = (TextView) convertView.findViewById(R.id.number);
				// Example: SIZE "23" shows as "23条".
				number.setText(getCommentSize() + "条");
			} else {
				try {
					String time = getTime(jsonObject);
					String name = getNikeName(jsonObject);
					String content = getContent(jsonObject);
					String headerPath = getHeadrImgPath(jsonObject);
					getUserId(jsonObject);
					final String replyId= getReplyId(jsonObject);

					holder.nameTextView.setText(name);
					holder.contentTextView.setText(content);
					holder.timeTextView.setText(time);
					// Replying to a row opens the comment screen aimed at that row's REPLY_ID.
					holder.repeatImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onComment(SmartFoxClient.getLoginUserId(), newsId, replyId);
						}
					});

					mImageLoader.displayImage(getSex(jsonObject), headerPath, holder.headerImageView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}

	/**
	 * Only reply rows fill these fields; the holder of the count row stays empty.
	 */
	static class ViewHolder {
		ImageView headerImageView;
		TextView nameTextView;
		TextView contentTextView;
		TextView timeTextView;
		ImageView repeatImageView;
	}
}
