/*
 * Shows one news item, its pictures and its comment list, and lets the user praise it, comment on
 * it, share it or open its pictures. initView reads the intent extras and calls initData, which
 * requests the item with TYPE 15. On success, onParseData builds the list, its header and the
 * adapter, and only then does onDoQueryComment load the comments. Comment loads either reset the
 * shared datass list, when given the sentinel id "2147483647", or append to it when given the
 * REPLY_ID of the last loaded row, which is what pull-to-refresh does. A bottom popup collects
 * comment text; a successful post reloads the list from the start.
 */
package com.alreria.healthtalk.ui.server;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alreria.healthtalk.adapter.NewCommentAdapter;
import com.alreria.healthtalk.adapter.NewCommentAdapter.ImageClick;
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
import org.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

/**
 * 资讯内容
 */
public class ServerCenterNewContentMainUi extends BaseFragmentActivity implements View.OnClickListener, OnCheckedChangeListener, OnRefreshListener<ListView>, OnItemClickListener {
    /**
     * Container in the list header that gets one ImageView per picture; it is assigned in
     * onCreateHeadView and filled in onParseData.
     */
    private LinearLayout mImageLayout;

    /**
     * Assigned only when the detail response contains "PICTURES"; sharePopOut reads it only when
     * urlList is non-empty, which can happen only inside that same branch.
     */
    private ImageLoader mImageLoader;
    private TextView mNewTitle, mNewContent, mNewTimes;
    private RadioButton mGoodAction;

    /**
     * mNewsId comes from the "newsId" extra and may be null if it is absent; mSmartUserId is the
     * logged-in user id, sent as CUSTID.
     */
    private String mNewsId, mSmartUserId;

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;

    private NewCommentAdapter mAdapter;

    /**
     * Defaults to "center" and is replaced by the "type" extra; only the detail request sends it,
     * while the praise request and the share links use the literal "center".
     */
    private String NEWS_TYPE = "center";
    /**
     * Picture URLs in the same order as their ImageViews; the gallery receives the whole list and
     * the share uses the first entry.
     */
    private List<String> urlList = new ArrayList<String>();

    /**
     * Set to 1 by the praise listener just before actionPraise, and passed on to it as the praise
     * flag.
     */
    private int flag = 1000;
    private EditText mCommonContent;
    private View bottomLayout;
    private CheckBox mCollection;
    /**
     * Rows bound to the adapter; a reset load clears it and puts a placeholder with CUSTOMER_ID
     * "-1" at index 0, and a paging load appends to it.
     */
    private List<NewEntity> datass = new ArrayList<NewEntity>();
    private TextView mText;
    /**
     * COMMENT_COUNT from the most recent comment response, 0 when the key is missing.
     */
    private int optInt;
    /**
     * Used as the comment box tag when showCommonentPop receives a non-empty hint.
     */
    private String REPLY_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initTitle and findViewById look up views
        // in it.
        setContentView(R.layout.new_content_layout);
        initView();
    }

    private void initView() {
        initTitle();
        mSmartUserId = SmartFoxClient.getLoginUserId();
        titleLeftBtn.setOnClickListener(this);
        bottomLayout = findViewById(R.id.new_bottom_layout);

        mNewsId = getIntent().getStringExtra("newsId");
        if (getIntent().hasExtra("title"))
            titleTextV.setText(getIntent().getStringExtra("title"));
        if (getIntent().hasExtra("type")) {
            NEWS_TYPE = getIntent().getStringExtra("type");
        }
        // Views for the list and header are not created here; they are created in onParseData
        // after the detail request succeeds.
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("TYPE", "15");
        params.put("CUSTID", mSmartUserId);
        params.put("NEWSID", mNewsId);
        params.put("NEWSTYPE", NEWS_TYPE);

        // The comment query runs only after onParseData, because its callbacks use mAdapter and
        // mRefreshListView, which onParseData creates.
        HttpRestClient.doHttpNEWSSERVLET42(params, new AsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                onParseData(content);
                onDoQueryComment("2147483647");
            }
        });
    }

    private void onParseData(String content) {

        mRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listview);
        mListView = mRefreshListView.getRefreshableView();

        // Must run before the JSON is read, because it assigns mNewTitle, mNewContent, mNewTimes,
        // mGoodAction and mImageLayout.
        View headView = onCreateHeadView();
        mCollection = (CheckBox) this.findViewById(R.id.collection_action);
        mCollection.setVisibility(View.GONE);
        findViewById(R.id.comment_to_new).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        try {
            JSONObject json = new JSONObject(content);

            mNewTitle.setText(json.optString("CONTENT_TITLE"));
            mNewContent.setText(json.optString("INFO_CLIENT"));
            // changeCount later parses this text with Integer.parseInt, so the count stays a whole
            // number; "0" is used when the key is missing.
            mGoodAction.setText(json.optString("PRAISE_COUNT", "0"));
            String flage = json.optString("PRAISEFLAG");
            String isCollectionTag = json.optString("ISCOLLECTION", "N");
            // "Y" in any letter case counts as collected. This runs before the checkbox listener
            // is attached further down, so setting the initial state sends no collection request.
            mCollection.setChecked("Y".equalsIgnoreCase(isCollectionTag));

            mNewTimes.setText(json.optString("PROMULGATE_TIME"));
            // PRAISEFLAG "1" means already praised, so the button is locked. Otherwise the
            // listener is attached after setChecked(false), so only a later user change calls
            // actionPraise(1).
            if ("1".equals(flage)) {
                mGoodAction.setChecked(true);
                mGoodAction.setClickable(false);
                mGoodAction.setEnabled(false);
            } else {
                mGoodAction.setChecked(false);
                mGoodAction.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        flag = 1;
                        actionPraise(flag);
                    }
                });
            }
            // This is a plain text search of the raw response; optJSONArray can still return null,
            // which is why the loop also checks array.
            if (content.contains("PICTURES")) {
                JSONArray array = json.optJSONArray("PICTURES");
                mImageLoader = ImageLoader.getInstance();
                DisplayImageOptions mDisplayImageOptions = DefaultConfigurationFactory.createGalleryDisplayImageOptions(this);
                for (int i = 0; array != null && i < array.length(); i++) {

                    // getString throws JSONException when MENUPIC is missing; the catch below ends
                    // the loop, and pictures already added stay in the layout and in urlList.
                    String picPath = array.getJSONObject(i).getString("MENUPIC");
                    ImageView imageView = new ImageView(getApplicationContext());
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mImageLayout.addView(imageView);
                    imageView.setClickable(true);
                    // New ImageViews have no id set, so their clicks reach the default branch of
                    // onClick.
                    imageView.setOnClickListener(this);
                    urlList.add(picPath);
                    mImageLoader.displayImage(picPath, imageView, mDisplayImageOptions);

                }
            }

        } catch (JSONException e) {

        }
        // Runs after the try block, so the listeners and adapter are set up even when the JSON
        // fails to parse.
        mCollection.setOnCheckedChangeListener(this);
        // The header is added as not selectable, so it does not act as a clickable list row.
        mListView.addHeaderView(headView, null, false);
        mListView.setFooterDividersEnabled(false);

        mAdapter = new NewCommentAdapter(this);
        mListView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

    }

    /**
     * replayId "2147483647" (Integer.MAX_VALUE as text) means a reset load; any other value is
     * sent as the paging cursor, taken in onRefresh from the last loaded row.
     */
    private void onDoQueryComment(final String replayId) {
        HttpRestClient.doQueryMerchantNewComment(mNewsId, replayId, new AsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject response = new JSONObject(content);
                    JSONArray jsonA = response.optJSONArray("CENTER_MERCHANT_NEWS_REPLY");
                    optInt = response.optInt("COMMENT_COUNT", 0);
                    // Reset example: COMMENT_COUNT 5 with three replies gives datass =
                    // [placeholder, r1, r2, r3], size 4, and the adapter count "5".
                    if ("2147483647".equals(replayId)) {
                        datass.clear();
                        NewEntity entity = new NewEntity();
                        entity.CUSTOMER_ID = "-1";
                        datass.add(entity);
                        mAdapter.setNumberCount(String.valueOf(optInt));

                    }

                    // With a null array no rows are added, but onBoundData is still called with
                    // the current list.
                    for (int i = 0; jsonA != null && i < jsonA.length(); i++) {
                        NewEntity entity = new NewEntity();
                        entity.COMMENT_CONTENT = jsonA.optJSONObject(i).optString("COMMENT_CONTENT");
                        entity.CUSTOMER_NICKNAME = jsonA.optJSONObject(i).optString("CUSTOMER_NICKNAME");
                        entity.REPLY_ID = jsonA.optJSONObject(i).optString("REPLY_ID");
                        // Every parsed comment is stored as top-level, with UPPER_REPLY_ID "0".
                        entity.UPPER_REPLY_ID = "0";
                        entity.REPLYTIME = jsonA.optJSONObject(i).optString("REPLYTIME");
                        entity.CLIENT_ICON_BACKGROUND = jsonA.optJSONObject(i).optString("CLIENT_ICON_BACKGROUND");
                        entity.CUSTOMER_SEX = jsonA.optJSONObject(i).optString("CUSTOMER_SEX");
                        entity.CUSTOMER_ID = jsonA.optJSONObject(i).optString("CUSTOMER_ID");
                        datass.add(entity);
                    }
                    mAdapter.onBoundData(datass);
                    // Set again on each response; tapping a commenter's image opens that person's
                    // page through PersonInfoUtil.
                    mAdapter.setOnImageclicl(new ImageClick() {
                        @Override
                        public void onImageClick(NewEntity en) {
                            PersonInfoUtil.choiceActivity(en.CUSTOMER_ID, ServerCenterNewContentMainUi.this, "0");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator when the request finishes, so a paging pull
                // does not stay in the refreshing state.
                mRefreshListView.onRefreshComplete();
            }

        });
    }

    private View onCreateHeadView() {
        // Inflated with no parent, since the ListView takes ownership when it is added as a
        // header.
        View view = LayoutInflater.from(this).inflate(R.layout.news_content_header_layout, null);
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
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.comment_to_new:
                // An empty hint makes showCommonentPop tag the box with "0".
                showCommonentPop(v, "");
                break;
            case R.id.share:
                sharePopOut();
                break;
            case R.id.cancle:
                // The keyboard is hidden first; the popup is dismissed only if it exists and is
                // showing.
                SystemUtils.hideSoftBord(this, mCommonContent);
                if (mPopBottom != null && mPopBottom.isShowing()) {
                    mPopBottom.dismiss();
                }
                break;
            case R.id.release:
                SystemUtils.hideSoftBord(this, mCommonContent);
                // Blank text is ignored and the popup stays open; onComment reads the text after
                // dismissal, and the text is cleared only after a successful post.
                if (!HStringUtil.isEmpty(mCommonContent.getText().toString())) {
                    mPopBottom.dismiss();
                    onComment();
                }
                break;
            default:
                // Any picture tap opens the gallery with every URL, not only the tapped one; the
                // gallery receives 1 under both "TYPE" and "type".
                if (v instanceof ImageView) {
                    Intent intent = new Intent(this, ImageGalleryActivity.class);
                    intent.putExtra("URLS", urlList.toArray(new String[urlList.size()]));
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    private void sharePopOut() {
        // The share SDK is initialised on every share tap, before OneClickShare is built.
        ShareSDK.initSDK(this);
        OneClickShare ocs = new OneClickShare(this, bottomLayout);
        ocs.disableSSOWhenAuthorize();
        ocs.setNotification(R.drawable.launcher_logo, getString(R.string.app_name));
        String title = mNewTitle.getText().toString().trim();
        String txt = mNewContent.getText().toString().trim();
        // Title and body are joined by CRLF and cut to 65 characters; for example, a 10-character
        // title and a 100-character body give 112 characters, trimmed to 65.
        txt = title + "\r\n" + txt;
        if (txt.length() > 65)
            txt = txt.substring(0, 65);

        // The prefix and link are added after the cut, so the link is never shortened.
        txt = "我在壹健康看到一条值得分享的内容:" +
                txt + getString(R.string.share_web) +
                "/sms_web/NewsPageServlet?NEWSTYPE=center&NEWSID=" + mNewsId;
        ocs.setText(txt);
        ocs.setTitle(title);
        ocs.setUrl(getString(R.string.share_web) + "/sms_web/NewsPageServlet?NEWSTYPE=center&NEWSID=" + mNewsId);
        // An image is attached only when external storage is mounted, at least one picture exists,
        // and the loader's disk cache already holds a file for the first URL.
        if (StorageUtils.isSDMounted() && !urlList.isEmpty()) {
            String dir = StorageUtils.getImagePath();
            String imagePath = urlList.get(0);
            File file = mImageLoader.getOnDiscFileName(new File(dir), imagePath);
            if (file.exists()) {
                String imageFilePath = file.getAbsolutePath();
                ocs.setImagePath(imageFilePath);
            }
        }
        ocs.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the collection checkbox is routed here; the praise button has its own listener set
        // in onParseData.
        switch (buttonView.getId()) {
            case R.id.collection_action:
                onCollectionCountUpdate(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Sends TYPE 3 with the given flag; CODE 0 updates the displayed count, and any other CODE,
     * including the default -1, shows INFO or a generic failure message. The parameter hides the
     * field of the same name.
     */
    private void actionPraise(final int flag) {
        RequestParams mParams = new RequestParams();
        mParams.put("TYPE", "3");
        mParams.put("NEWSID", mNewsId);
        mParams.put("NEWSTYPE", "center");
        mParams.put("CUSTID", mSmartUserId);
        mParams.put("PRAISEFLAG", String.valueOf(flag));

        HttpRestClient.doHttpNEWSSERVLET(mParams, new AsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int optInt = jsonObject.optInt("CODE", -1);
                    if (optInt == 0) {
                        changeCount(flag);
                    } else {
                        ToastUtil.showShort(jsonObject.optString("INFO", "操作失败"));

                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    protected void changeCount(int flags) {
        if (flags == 1) {
            // Relies on the button text being an integer, set from PRAISE_COUNT; for example "12"
            // becomes "13", and the button is then locked against more clicks.
            int pars = Integer.parseInt(mGoodAction.getText().toString());
            mGoodAction.setText((pars + 1) + "");
            mGoodAction.setClickable(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void onCollectionCountUpdate(final boolean isCollection) {
        // Blocks repeated toggles during the request; the add path re-enables the checkbox in
        // onFinish and the remove path does so in onSuccess.
        mCollection.setClickable(false);
        if (isCollection) {
            HttpRestClient.doHttpNewsCollectionAdd(mSmartUserId, mNewsId, new AsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, String content) {
                    // The server body "1" means the change was accepted; only then is the toast
                    // shown.
                    if ("1".equals(content))
                        onUpdateCollectionNumber(isCollection);
                    super.onSuccess(statusCode, content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mCollection.setClickable(true);
                }
            });
        } else {
            HttpRestClient.doHttpNewsCollectionRemove(mSmartUserId, mNewsId, "news", new AsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, String content) {
                    if ("1".equals(content))
                        onUpdateCollectionNumber(isCollection);
                    mCollection.setClickable(true);
                }
            });
        }
    }

    /**
     * Reads the checkbox text as a count, using 0 when it is not numeric, shows the collected or
     * uncollected toast, and moves the local count up or down by one.
     */
    public void onUpdateCollectionNumber(boolean isCollection) {

        String size = mCollection.getText().toString();
        int collectionSize = 0;
        if (NumberUtils.isNumber(size)) {
            collectionSize = Integer.valueOf(size);
        }
        if (isCollection) {
            ToastUtil.showToastPanl("收藏成功");
            collectionSize = collectionSize + 1;
        } else {
            ToastUtil.showToastPanl("已取消收藏");
            collectionSize = collectionSize - 1;
        }

    }

    /**
     * Created lazily on the first comment tap and reused after that, so mCommonContent keeps its
     * text between openings.
     */
    PopupWindow mPopBottom;

    private void showCommonentPop(View view, String text) {
        // The first call builds the popup; later calls toggle it, and a tap while it is showing
        // only dismisses it.
        if (mPopBottom == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.new_common_pop_layout, null);
            mCommonContent = (EditText) v.findViewById(R.id.content);
            v.findViewById(R.id.cancle).setOnClickListener(this);
            v.findViewById(R.id.release).setOnClickListener(this);
            // The last argument makes the popup focusable so its EditText can take keyboard input.
            mPopBottom = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopBottom.setBackgroundDrawable(new BitmapDrawable());
            mPopBottom.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopBottom.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                    // Undoes the 0.5 dimming applied when the popup is shown, whichever way it is
                    // dismissed.
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        } else if (mPopBottom.isShowing()) {
            mPopBottom.dismiss();
            return;
        }
        // The tag records the reply target: REPLY_ID when a hint is given, otherwise "0" for a
        // comment on the news item itself.
        if (!HStringUtil.isEmpty(text)) {
            mCommonContent.setHint(text);
            mCommonContent.setTag(REPLY_ID);
        } else {
            mCommonContent.setTag("0");
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // Using the bottom bar's height as the y offset places the popup just above that bar.
        mPopBottom.showAtLocation(view, Gravity.BOTTOM, 0, bottomLayout.getHeight());
        // The keyboard is requested through a handler message, so it runs on a later pass of the
        // main loop, after the popup is shown.
        mHandler.sendEmptyMessage(0);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles every message the same way, whatever its what value, by showing the keyboard
            // for the comment box.
            SystemUtils.showSoftMode(mCommonContent);
        }
    };


    private void onComment() {
        // Posts the current comment text; a "1" reply shows success, reloads the comments from the
        // start with the sentinel id, and clears the box, while any other reply keeps the text for
        // another try.
        HttpRestClient.doHttpServerPLunNerId(SmartFoxClient.getLoginUserId(), mNewsId,
                mCommonContent.getText().toString(), "saveCenterMerchantNewsReply", new AsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, String content) {
                if ("1".equals(content)) {
                    showToast(R.string.comment_ok);
                    onDoQueryComment("2147483647");
                    mCommonContent.setText("");
                } else {
                    showToast(R.string.comment_fail);
                }
            }
        });
    }


    private void showToast(int id) {
        ToastUtil.showShort(this, id);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Checks the activity's list but takes the cursor from the adapter's own datas, using the
        // REPLY_ID of its last row.
        if (datass.size() != 0) {
            String id = mAdapter.datas.get(mAdapter.datas.size() - 1).REPLY_ID;
            onDoQueryComment(id);
        } else {
            // With nothing loaded there is no cursor, so the refresh is ended at once instead of
            // leaving the indicator spinning.
            mRefreshListView.onRefreshComplete();
        }

    }
}
