/*
 * Shows one news item with its comment thread, and lets the user praise it, collect it, share it
 * and post comments or replies. Startup reads the news id, an optional title and an optional type
 * from the intent, then requests the item. On success the header is built from the JSON, the raw
 * response is cached and the first five comments load. On failure the cached copy is shown
 * instead. Loaded comments live in datass, and pulling to refresh asks for five more after the
 * last entry's REPLY_ID. One bottom popup is reused for comments and replies, and the EditText's
 * tag carries the reply target.
 */
package com.alreria.healthtalk.ui.news;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alreria.healthtalk.adapter.NewCommentAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.ImageGalleryActivity;
import com.alreria.healthtalk.entity.NewEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.share.utils.OneClickShare;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.io.File;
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
import com.alreria.healthtalk.comm.imageload.StorageUtils;

/**
 * 资讯详情
 */
public class NewContentActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	
	private TextView mNewTitle;
	private TextView mNewContent;
	private TextView mText;
	private CheckBox mCollection;
	private RadioButton mGoodAction;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private NewCommentAdapter mAdapter;
	private LinearLayout mImageLayout;
	private ImageLoader mImageLoader;
	private String mNewsId;
	private TextView mNewTimes;
	private View bottomLayout;
	/**
	 * Sent as NEWSTYPE in the detail request and placed in the shared link.
	 */
	private String NEWS_TYPE = "news";
	private String mSmartUserId;
	/**
	 * Picture URLs in the order their ImageViews are added to the header; the gallery gets the
	 * whole list, and sharing uses the first entry.
	 */
	private List<String> urlList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_content_layout);
		initView();
	}

	private void initView() {
		initTitle();
		// Read once here and sent as the customer id in the detail, praise, collection and comment
		// requests.
		mSmartUserId = SmartFoxClient.getLoginUserId();
		titleLeftBtn.setOnClickListener(this);
		bottomLayout = (View) findViewById(R.id.new_bottom_layout);
		// Keys the detail request, the cache entry, the comment queries and the share link.
		mNewsId = getIntent().getStringExtra("newsId");
		if (getIntent().hasExtra("title")) {
			titleTextV.setText(getIntent().getStringExtra("title"));
		}
		boolean hasCategory = getIntent().hasExtra("type");
		// 可选传入的资讯类型，默认为 news
		if (hasCategory) {
			NEWS_TYPE = getIntent().getStringExtra("type");
		}
		// Called last because the request needs mNewsId and NEWS_TYPE from the intent.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("TYPE", "15");
		params.put("CUSTID", mSmartUserId);
		params.put("NEWSID", mNewsId);
		params.put("NEWSTYPE", NEWS_TYPE);
		HttpRestClient.doHttpNEWSSERVLET42(params,
				new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Must run before onDoQueryComment, because it creates mAdapter and
						// mRefreshListView, which the comment callback uses.
						onParseData(content);
						try {
							// A parse failure here only skips caching; the comment query below
							// still runs.
							NewsUtil.saveCacheFile(NewContentActivity.this, content, new JSONObject(content), mNewsId);
						} catch (JSONException e) {
						}
						// Type "0" with lastId "0" asks for the first page of five comments and
						// makes the callback reset datass.
						onDoQueryComment("0", "0", "5");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// 无网络时显示缓存的资讯
						String cache = NewsUtil.readCacheFile(NewContentActivity.this, "news_cache").get(mNewsId);
						// With no cached entry for this id nothing is built, and comments are
						// never queried on this path.
						if (cache != null) onParseData(cache);
					}
				});
	}

	/**
	 * Views are wired here rather than in onCreate, so the list, adapter and listeners exist only
	 * once fresh or cached detail data arrives.
	 */
	private void onParseData(String content) {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView = mRefreshListView.getRefreshableView();
		View headView = onCreateHeadView();
		mCollection = (CheckBox) findViewById(R.id.collection_action);
		findViewById(R.id.comment_to_new).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		try {
			JSONObject json = new JSONObject(content);
			mNewTitle.setText(json.optString("CONTENT_TITLE"));
			mNewContent.setText(json.optString("INFO_CLIENT"));
			mGoodAction.setText(json.optString("PRAISE_COUNT", "0"));
			String flage = json.optString("PRAISEFLAG");
			String isCollectionTag = json.optString("ISCOLLECTION", "N");
			// This is set before the listener at the end of the method is attached, so restoring
			// the saved state sends no collection request.
			mCollection.setChecked("Y".equalsIgnoreCase(isCollectionTag));
			mNewTimes.setText(json.optString("PROMULGATE_TIME"));
			// PRAISEFLAG "1" means already praised, so the button is locked checked. Otherwise any
			// check change sets flag to 1 and sends the praise request.
			if ("1".equals(flage)) {
				mGoodAction.setChecked(true);
				mGoodAction.setClickable(false);
				mGoodAction.setEnabled(false);
			} else {
				mGoodAction.setChecked(false);
				mGoodAction
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								flag = 1;
								actionPraise(flag);
							}
						});
			}
			// A substring test on the raw text. Each MENUPIC URL becomes a full-width clickable
			// ImageView loaded asynchronously. A missing MENUPIC throws and ends the loop, but the
			// listeners below are still attached.
			if (content.contains("PICTURES")) {
				JSONArray array = json.optJSONArray("PICTURES");
				mImageLoader = ImageLoader.getInstance();
				DisplayImageOptions mDisplayImageOptions = DefaultConfigurationFactory
						.createGalleryDisplayImageOptions(this);
				for (int i = 0; i < array.length(); i++) {
					String picPath = array.getJSONObject(i).getString("MENUPIC");
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					mImageLayout.addView(imageView);
					imageView.setClickable(true);
					// These views have no id case, so a tap reaches the default branch of onClick
					// and opens the gallery.
					imageView.setOnClickListener(this);
					urlList.add(picPath);
					mImageLoader.displayImage(picPath, imageView,
							mDisplayImageOptions);
				}
			}
		} catch (JSONException e) {
		}
		mCollection.setOnCheckedChangeListener(this);
		// The header is added as not selectable, so taps on it do not reach onItemClick.
		mListView.addHeaderView(headView, null, false);
		mListView.setFooterDividersEnabled(false);
		mAdapter = new NewCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Total comment count (PARAMETER1) from the latest comment response; it is shown only for a
	 * first page.
	 */
	private int optInt;

	/**
	 * Type "0" with lastId "0" reloads from the start; type "1" with a REPLY_ID fetches the page
	 * after that comment.
	 */
	private void onDoQueryComment(final String type, final String lastId, String size) {
		HttpRestClient.doHttpQueryNewsComment(mNewsId, lastId, size, type,
				new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject response = new JSONObject(content);
							JSONArray jsonA = response
									.optJSONArray("PARAMETER2");
							optInt = response.optInt("PARAMETER1", 0);
							// A first page clears the list and puts a placeholder with CUSTOMER_ID
							// "-1" at the front, so five returned comments leave datass with six
							// entries.
							if ("0".equals(lastId)) {
								datass.clear();
								// 首项占位
								NewEntity entity = new NewEntity();
								entity.CUSTOMER_ID = "-1";
								datass.add(entity);
							}
							// Each field is copied with optString, so a missing key becomes an
							// empty string.
							for (int i = 0; i < jsonA.length(); i++) {
								NewEntity entity = new NewEntity();
								entity.COMMENT_CONTENT = jsonA.optJSONObject(i)
										.optString("COMMENT_CONTENT");
								entity.CUSTOMER_NICKNAME = jsonA
										.optJSONObject(i).optString(
												"CUSTOMER_NICKNAME");
								entity.REPLY_ID = jsonA.optJSONObject(i)
										.optString("REPLY_ID");
								entity.REPLYTIME = jsonA.optJSONObject(i)
										.optString("REPLYTIME");
								entity.CLIENT_ICON_BACKGROUND = jsonA
										.optJSONObject(i).optString(
												"CLIENT_ICON_BACKGROUND");
								entity.CUSTOMER_SEX = jsonA.optJSONObject(i)
										.optString("CUSTOMER_SEX");
								entity.CUSTOMER_ID = jsonA.optJSONObject(i)
										.optString("CUSTOMER_ID");
								entity.UPPER_REPLY_ID = jsonA.optJSONObject(i)
										.optString("UPPER_REPLY_ID");
								entity.SUPPER_NICKNAME = jsonA.optJSONObject(i)
										.optString("SUPPER_NICKNAME");
								datass.add(entity);
							}
							// The whole list is rebound on every page, and an avatar tap opens the
							// person view for that commenter's CUSTOMER_ID.
							mAdapter.onBoundData(datass);
							mAdapter.setOnImageclicl(new NewCommentAdapter.ImageClick() {
								@Override
								public void onImageClick(NewEntity en) {
									PersonInfoUtil.choiceActivity(
											en.CUSTOMER_ID,
											NewContentActivity.this, "0");
								}
							});
							// Only a first page updates the count, so paging never overwrites it.
							if ("0".equals(lastId))
								mAdapter.setNumberCount(String
										.valueOf(optInt));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure and always stops the pull-to-refresh
						// indicator.
						mRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * headerview
	 */
	private View onCreateHeadView() {
		// Inflated with no parent; the fields assigned below are read later by onParseData and
		// sharePopOut.
		View view = LayoutInflater.from(this).inflate(
				R.layout.news_content_header_layout, null);
		mNewTitle = (TextView) view.findViewById(R.id.headerTxt);
		mNewTimes = (TextView) view.findViewById(R.id.new_time);
		mNewContent = (TextView) view.findViewById(R.id.contentTxt);
		mImageLayout = (LinearLayout) view.findViewById(R.id.news_count_images);
		mGoodAction = (RadioButton) view.findViewById(R.id.good_action);
		mText = (TextView) view.findViewById(R.id.totalCommentTxt);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Shared by the back button, the bottom bar, the popup's two buttons and the picture
		// views.
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.comment_to_new:
			showCommonentPop(v, "");// 评论
			break;
		case R.id.share:
			sharePopOut();
			break;
		case R.id.cancle:
			// Cancel hides the keyboard and the popup but keeps the typed text for the next open.
			SystemUtils.hideSoftBord(this, mCommonContent);
			if (mPopBottom != null && mPopBottom.isShowing()) {
				mPopBottom.dismiss();
			}
			break;
		case R.id.release:
			SystemUtils.hideSoftBord(this, mCommonContent);
			// When the text is empty, the popup stays open and nothing is sent.
			if (!HStringUtil.isEmpty(mCommonContent.getText().toString())) {
				mPopBottom.dismiss();
				onComment();
			}
			break;
		default:
			if (v instanceof ImageView) {
				Intent intent = new Intent(this, ImageGalleryActivity.class);
				// All picture URLs are passed whichever one was tapped, with both "TYPE" and
				// "type" extras set to 1.
				intent.putExtra("URLS",
						(String[]) urlList.toArray(new String[urlList.size()]));
				intent.putExtra("TYPE", 1);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 100);
			}
			break;
		}
	}

	/**
	 * 分享
	 */
	private void sharePopOut() {
		ShareSDK.initSDK(this);
		OneClickShare ocs = new OneClickShare(this, bottomLayout);
		ocs.disableSSOWhenAuthorize();
		ocs.setNotification(R.drawable.launcher_logo,
				getString(R.string.app_name));
		String title = mNewTitle.getText().toString().trim();
		String txt = mNewContent.getText().toString().trim();
		// Title "A" and body "B" become "A\r\nB". Text longer than 65 characters is cut to its
		// first 65, then given a prefix and followed by the news page link.
		txt = new StringBuilder(title).append("\r\n").append(txt).toString();
		if (txt.length() > 65) {
			txt = txt.substring(0, 65);
		}
		txt = "我在壹健康看到一条值得分享的内容:"
				+ txt
				+ getString(R.string.share_web)
				+ "/sms_web/NewsPageServlet?NEWSTYPE=" + NEWS_TYPE + "&NEWSID=" + mNewsId;

		ocs.setText(txt);
		ocs.setTitle(title);
		ocs.setUrl(getString(R.string.share_web)
				+ "/sms_web/NewsPageServlet?NEWSTYPE=" + NEWS_TYPE + "&NEWSID=" + mNewsId);
		// An image is attached only when storage is mounted and the first picture's disc cache
		// file, found through the same loader used for display, exists.
		if (StorageUtils.isSDMounted() && !urlList.isEmpty()) {
			String dir = StorageUtils.getImagePath();
			String imagePath = urlList.get(0);
			File file = mImageLoader.getOnDiscFileName(new File(dir), imagePath);
			if (file.exists()) {
				String imageFilePath = file.getAbsolutePath();
				ocs.setImagePath(imageFilePath);// 确保SDcard下面存在此张图片
			}

		}
		ocs.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the collection checkbox is routed here; the praise button has its own listener.
		switch (buttonView.getId()) {
		case R.id.collection_action:
			onCollectionCountUpdate(isChecked);
			break;
		default:
			break;
		}
	}

	// 点赞，flag 1
	private int flag = 1000;

	/**
	 * The flag goes out as PRAISEFLAG. CODE 0 bumps the visible count; any other code shows the
	 * server's INFO text or a default failure message.
	 */
	private void actionPraise(final int flag) {
		RequestParams mParams = new RequestParams();
		mParams.put("TYPE", "3");
		mParams.put("NEWSID", mNewsId);// 资讯ID
		mParams.put("CUSTID", mSmartUserId);// 用户id
		mParams.put("PRAISEFLAG", flag + ""); // 点赞
		HttpRestClient.doHttpNEWSSERVLET(mParams, new AsyncHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int optInt = jsonObject.optInt("CODE", -1);
					if (optInt == 0) {
						changeCount(flag);
					} else
						ToastUtil.showShort(jsonObject.optString("INFO", "操作失败"));
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * Parses the current label, which comes from PRAISE_COUNT and defaults to "0"; "12" becomes
	 * "13", and the button stops taking clicks.
	 */
	protected void changeCount(int flags) {
		if (flags == 1) {
			int praiseCount = Integer.parseInt(mGoodAction.getText().toString());
			mGoodAction.setText(praiseCount + 1 + "");
			mGoodAction.setClickable(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's name view tag is taken as the reply target, and its text builds the hint "回复"
		// plus the name, which makes the popup send that id.
		TextView mName = (TextView) view.findViewById(R.id.nameTxt);
		REPLY_ID = mName.getTag().toString();
		showCommonentPop(findViewById(R.id.comment_to_new),
				"回复" + mName.getText().toString());
	}
	/**
	 * 收藏count更新
	 * 
	 * @param isCollection
	 */
	private void onCollectionCountUpdate(final boolean isCollection) {
		// The checkbox is blocked while a request is in flight. One handler serves the add and
		// the remove path and re-enables it in onFinish.
		mCollection.setClickable(false);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The request succeeded only when the body is exactly "1"; any other body, or a
				// failure, puts the checkbox back.
				if ("1".equals(content)) {
					onUpdateCollectionNumber(isCollection);
				} else {
					revertCollection(isCollection);
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				revertCollection(isCollection);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mCollection.setClickable(true);
			}
		};
		if (isCollection)
			HttpRestClient.doHttpNewsCollectionAdd(mSmartUserId, mNewsId, handler);
		else
			HttpRestClient.doHttpNewsCollectionRemove(mSmartUserId, mNewsId, "news", handler);
	}

	/**
	 * The label is changed only when it parses as a number, so "7" becomes "8" on add and "6" on
	 * remove, while non-numeric text is kept.
	 */
	public void onUpdateCollectionNumber(boolean isCollection) {
		String size = mCollection.getText().toString();
		int collectionSize = 0;
		if (NumberUtils.isNumber(size))
			collectionSize = Integer.valueOf(size);
		if (isCollection) {
			ToastUtil.showToastPanl("收藏成功");
			collectionSize++;
		} else {
			ToastUtil.showToastPanl("已取消收藏");
			collectionSize--;
		}
		if (NumberUtils.isNumber(size))
			mCollection.setText(String.valueOf(collectionSize));
	}

	private void revertCollection(boolean isCollection) {
		// The listener is detached while reverting, so setChecked does not fire another collection
		// request.
		mCollection.setOnCheckedChangeListener(null);
		mCollection.setChecked(!isCollection);
		mCollection.setOnCheckedChangeListener(this);
	}

	/**
	 * Created lazily on first use and reused for every comment and reply.
	 */
	PopupWindow mPopBottom;
	private EditText mCommonContent;
	private CharSequence mDefaultHint;
	String REPLY_ID;

	private void showCommonentPop(View view, String text) {
		// A call while the popup is showing only dismisses it, so the comment button toggles it.
		if (mPopBottom == null) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.new_common_pop_layout, null);
			mCommonContent = (EditText) v.findViewById(R.id.content);
			mDefaultHint = mCommonContent.getHint();
			v.findViewById(R.id.cancle).setOnClickListener(this);
			v.findViewById(R.id.release).setOnClickListener(this);
			mPopBottom = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			mPopBottom.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = getWindow()
							.getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			});
		} else if (mPopBottom.isShowing()) {
			mPopBottom.dismiss();
			return;
		}
		// Non-empty text marks a reply: the hint shows it and the tag holds REPLY_ID. Otherwise
		// the tag "0" marks a top-level comment, and onComment sends the tag.
		if (!HStringUtil.isEmpty(text)) {
			mCommonContent.setHint(text);
			mCommonContent.setTag(REPLY_ID);
		} else{
			mCommonContent.setHint(mDefaultHint);
			mCommonContent.setTag("0");
		}
		// Dims the activity to half opacity; the dismiss listener restores full opacity.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = .5f;
		getWindow().setAttributes(params);
		// Offset by the bottom bar's height so the popup sits above it.
		mPopBottom.showAtLocation(view, Gravity.BOTTOM, 0,
				bottomLayout.getHeight());
		// The keyboard is shown through the handler, so it runs in a later main-thread message
		// after showAtLocation returns.
		mHandler.sendEmptyMessage(0);
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SystemUtils.showSoftMode(mCommonContent);
		};
	};

	/**
	 * 资讯评论
	 */
	private void onComment() {
		// The tag is "0" or the reply id. A "1" body reloads comments from the first page and
		// clears the input; a failure keeps the text for another try.
		HttpRestClient.doHttpNewsComment(mNewsId, mSmartUserId, mCommonContent
				.getTag().toString(), mCommonContent.getText().toString(),
				new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						if ("1".equals(content)) {
							showToast(R.string.comment_ok);
							onDoQueryComment("0", "0", "5");
							mCommonContent.setText("");
						} else
							showToast(R.string.comment_fail);
					}
				});
	}

	private void showToast(int id) {
		ToastUtil.showShort(this, id);
	}

	/**
	 * Shared by onDoQueryComment, which fills it, and onRefresh, which reads its last entry as the
	 * paging cursor.
	 */
	private List<NewEntity> datass = new ArrayList<NewEntity>();
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String id;
		// An empty list means no comments were loaded yet, so the refresh just stops at once.
		if (datass.size() != 0) {
			id = datass.get(datass.size() - 1).REPLY_ID;
			onDoQueryComment("1", id, "5");
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
}
