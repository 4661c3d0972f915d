/*
 * Shows one interest-wall picture, identified by the "picid" intent extra, together with its
 * comments, and lets the viewer like, collect, share or open a shop link for it. onCreate requests
 * the picture details, and their success handler builds the list header and a GroupInfoEntity for
 * the picture's group. onResume reloads the comments into PicCommentAdapter each time. The review
 * state ("10", "20" or "30") decides which header controls react. collectState, filled from the
 * details and then updated by the collect and uncollect requests, is sent back as the activity
 * result when the user leaves.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.sharesdk.framework.ShareSDK;

import com.alreria.healthtalk.adapter.PicCommentAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.ZoomImgeDialogFragment;
import com.alreria.healthtalk.entity.CommendEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.InterestWallImageEntity;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.share.utils.OneClickShare;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppTools;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;
import com.alreria.healthtalk.utils.XmlCategoryParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.alreria.healthtalk.comm.imageload.ImageLoadingListener;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

/**
 * @Description: 兴趣墙图片详情
 */
public class InsterWallPicContentActivity extends BaseFragmentActivity implements
        View.OnClickListener,
        SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener
{

    private PullToRefreshListView mRefreshListView;
    private ListView mListview;
    private PicCommentAdapter adapter;
    private InterestWallImageEntity entity;
    private GroupInfoEntity cacheGroupInfoEntity;
    private ImageLoader mImageLoader;
    private CheckBox mCollectCheckV;
    /**
     * Screen width in pixels; the picture view is scaled to it once the bitmap loads.
     */
    private float mWidthSize;
    private RadioButton mGoodAction;
    /**
     * Hosts the comment, share and collect controls; also the anchor view for the share panel.
     */
    private LinearLayout bottomLayout;

    /**
     * -1 until the header is built; after that 1 for collected, 0 for not collected. onBackPressed
     * only returns a result when it is 0 or above.
     */
    private int collectState = -1;
    /**
     * Read once in initData; every request in this class keys on it.
     */
    private String picId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insterwall_pic_content_activity_layout);
        // Captured before initView so the width is ready when the header image finishes loading.
        DisplayMetrics metrics = AppTools.getWindowSize(this);
        mWidthSize = metrics.widthPixels;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        mCollectCheckV = (CheckBox) findViewById(R.id.collection_action);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListview = mRefreshListView.getRefreshableView();
        mListview.setHeaderDividersEnabled(false);
        bottomLayout = (LinearLayout) findViewById(R.id.new_bottom_layout);
        // This footer is never added to the list here; its click would open the group chat like a
        // comment tap.
        View footerView = LayoutInflater.from(this).inflate(R.layout.load_more_layout, null);
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onSendJoinGoupChat(cacheGroupInfoEntity);
            }
        });
        // The adapter is attached empty; comments arrive separately from onQueryCommendForImage.
        adapter = new PicCommentAdapter(this);
        mListview.setAdapter(adapter);
        mImageLoader = ImageLoader.getInstance();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // An empty or missing id leaves at once. collectState is still -1 then, so onBackPressed
        // reports no result.
        picId = getIntent().getStringExtra("picid");
        if (HStringUtil.isEmpty(picId))
        {
            onBackPressed();
            return;
        }
        queryInterestImageInfo();
    }

    /**
     * 请求Json数据
     */
    private void queryInterestImageInfo()
    {
        // Picture details arrive asynchronously; a null parse result leaves the screen without a
        // header or group entity.
        HttpRestClient.doHttpQueryInterestWallImage(picId, new ObjectHttpResponseHandler(this) {
            @Override
            public Object onParseResponse(String t)
            {
                return JsonParseUtils.parseInterestImageContentData(t);
            }

            @Override
            public void onSuccess(int statusCode, Object response)
            {
                entity = (InterestWallImageEntity) response;
                if (entity != null)
                {
                    onParseData();
                    // cacheGroupInfoEntity stays null until this point, so comment taps made
                    // before the details arrive pass null to SalonHttpUtil.
                    cacheGroupInfoEntity = initCommendGroupEntity();
                }
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first, so comments added elsewhere, such as in the
        // chat, show up when the user returns.
        onQueryCommendForImage();
    }

    /**
     * 查询评论
     */
    private void onQueryCommendForImage()
    {
        HttpRestClient.doHttpQueryInterestImageCommend(picId, new ObjectHttpResponseHandler()
        {
            @Override
            public Object onParseResponse(String t)
            {
                return JsonParseUtils.onCommendJsonParse(t);
            }

            @Override
            public void onSuccess(int statusCode, Object response)
            {
                // The parsed map holds a "count" entry plus CommendEntity values;
                // createCommendItem splits them.
                createCommendItem((Map<String, Object>) response);
            }
        });
    }

    /**
     * 生成一个评论实体
     */
    private GroupInfoEntity initCommendGroupEntity()
    {
        // Maps the picture's fields onto a group record so the comment area can be entered as a
        // free (charge false) group chat.
        GroupInfoEntity groupEntity = new GroupInfoEntity();
        groupEntity.setId(entity.getGroupId());
        groupEntity.setBigHeadIcon(entity.getImagepath());
        groupEntity.setCharge(false);
        groupEntity.setCreateCustomerID(entity.getCustomerid());
        groupEntity.setCreateTime(entity.getUploadTime());
        groupEntity.setCusMessag(entity.getRecordDesc());
        groupEntity.setGroupHeadPortraitID(entity.getGroupId());
        groupEntity.setGroupHeadPortraitName(entity.getRecordName());
        groupEntity.setGroupLevel(entity.getGroupLevel());
        groupEntity.setName(entity.getRecordName());
        groupEntity.setInceptMessage(true);

        // An InfoLayId of "0" means the picture has no category tags, so the tag fields are
        // blanked.
        if (entity.getInfoLayId().equals("0"))
        {
            groupEntity.setInfoId("");
            groupEntity.setInfoLayName("");
            groupEntity.setUpperId("");
        }
        else
        {
            // For ids "3,7", each id is looked up in the category XML, giving names "A,B," and
            // upper ids "X,Y,"; the trailing comma is then cut with lastIndexOf to give "A,B" and
            // "X,Y".
            String[] ids = entity.getInfoLayId().split(",");
            String names = "";
            String upperId = "";
            if (ids.length > 0)
            {
                for (int i = 0; i < ids.length; i++)
                {
                    // This local TagEntity hides the field only inside the loop; after it, entity
                    // again means the picture.
                    TagEntity entity = XmlCategoryParserUtils.queryTagEntity(getResources(),
                            R.xml.interestwall_class_store, ids[i]);
                    names += entity.getName() + ",";
                    upperId += entity.getUpperId() + ",";
                }
                groupEntity.setInfoId(entity.getInfoLayId());
                groupEntity.setInfoLayName(names.substring(0, names.lastIndexOf(",")));
                groupEntity.setUpperId(upperId.substring(0, upperId.lastIndexOf(",")));
                return groupEntity;
            }
        }
        return groupEntity;
    }

    protected void onParseData()
    {
        // Older ListView versions accept a header view only before an adapter is set, so the
        // adapter is detached, the header added, then the same adapter reattached.
        mListview.setAdapter(null);
        mListview.addHeaderView(createHeaderView());
        mListview.setAdapter(adapter);
    }

    public void shareImage()
    {
        // The SDK is initialised on every share before building the share panel.
        ShareSDK.initSDK(this);

        // The share text is the picture description followed by the share_web base and the servlet
        // path carrying picId.
        String txt = "我在壹健康看到一条值得分享的内容:"
                + entity.getPicDesc()
                + getString(R.string.share_web)
                + "/sms_web/PicShareServlet?PICID=" + picId;

        OneClickShare ocs = new OneClickShare(this, bottomLayout);
        // 设置通知图标文字
        ocs.setNotification(R.drawable.launcher_logo, getString(R.string.app_name));

        ocs.disableSSOWhenAuthorize();
        ocs.setText(txt);

        ocs.setTitle(entity.getPicName());
        ocs.setUrl(getString(R.string.share_web) + "/sms_web/PicShareServlet?PICID=" + picId);
        // The image URL is only attached when external storage is mounted; otherwise the share
        // goes out with text and link only, after a toast.
        if (StorageUtils.isSDMounted())
            ocs.setImageUrl(HTalkApplication.getHttpUrls().URL_QUERYHEADIMAGE + entity.getImagepath());
        else
            ToastUtil.showShort(getApplicationContext(), "对不起,手机内存不足,请及时处理");
        ocs.show();
    }

    private View createHeaderView()
    {
        DisplayImageOptions mDisplayImageOptions = DefaultConfigurationFactory.createGalleryDisplayImageOptions(this);

        View view = LayoutInflater.from(this).inflate(R.layout.insterwall_pic_content_header_layout, null);
        final ViewFinder finder = new ViewFinder(view);
        // INFORMATION_LAY is a JSON array string; only the first element's INFO_LAY_NAME is shown.
        // Malformed JSON leaves the label as inflated.
        final String lay = entity.getINFORMATION_LAY();
        if (!HStringUtil.isEmpty(lay))
        {
            try
            {
                JSONArray layArray = new JSONArray(lay);
                finder.setText(R.id.biaoqian, layArray.getJSONObject(0).optString("INFO_LAY_NAME"));
            } catch (JSONException e)
            {
            }
        }
        else
        {
            view.findViewById(R.id.biaoqian).setVisibility(View.GONE);
        }
        final ImageView mHeaderImageView = finder.imageView(R.id.author_head);
        final ImageView mImageView = finder.imageView(R.id.pic_image);

        mImageLoader.displayImage(entity.getCUSTOMER_SEX(), entity.getCustomerHeadPic(), mHeaderImageView);
        // Both the avatar and the picture load asynchronously, so the header is returned before
        // the images appear.
        mImageLoader.displayImage(entity.getImagepath(), mImageView, mDisplayImageOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted()
            {

            }

            @Override
            public void onLoadingFailed(FailReason failReason)
            {
            }

            @Override
            public void onLoadingComplete(Bitmap loadedImage)
            {
                // 按屏幕宽度等比缩放图片高度
                float imgHeight = 1f * loadedImage.getHeight() / loadedImage.getWidth() * mWidthSize;
                // Keeps the aspect ratio at full screen width: a 600×900 bitmap on a 1080-pixel
                // screen gets height 900/600×1080 = 1620.
                ViewGroup.LayoutParams params = mImageView.getLayoutParams();
                params.height = (int) imgHeight;
                params.width = (int) mWidthSize;
                mImageView.setLayoutParams(params);
            }

            @Override
            public void onLoadingCancelled()
            {
            }
        });

        // Tapping the avatar opens the uploader's profile; getIsDoctor lets PersonInfoUtil choose
        // which profile screen.
        mHeaderImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                PersonInfoUtil.choiceActivity(entity.getCustomerid(), InsterWallPicContentActivity.this,
                        entity.getIsDoctor());
            }
        });

        // Tapping the picture opens it in the zoom dialog.
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                ZoomImgeDialogFragment.show(entity.getImagepath(), getSupportFragmentManager());
            }
        });

        finder.setText(R.id.author_name, entity.getCustomerNickname());
        finder.setText(R.id.author_time, entity.getStateTime());
        finder.setText(R.id.pic_title_name, entity.getPicName());
        finder.setText(R.id.pic_content, entity.getPicDesc());
        mGoodAction = (RadioButton) finder.find(R.id.good_action);
        mGoodAction.setText(entity.getLIKENUM());
        // Seeds collectState from the server before the collect listener is attached, so
        // setChecked below fires no request.
        collectState = Integer.parseInt(entity.getIS_COLLECTION());
        mCollectCheckV.setChecked("1".equals(entity.getIS_COLLECTION()));

        // The shop button appears whenever a link exists, but onClick only follows it when the
        // picture is approved ("20").
        if(!"".equals(entity.getPicUrl())){
            titleRightBtn2.setVisibility(View.VISIBLE);
            titleRightBtn2.setBackgroundResource(R.drawable.icon_go_to_shop);
            titleRightBtn2.setOnClickListener(this);
        }
        // 审核状态
        if ("10".equals(entity.getVerifyState()))
        {
            // State "10" (under review) and state "30" (review failed) both make the controls
            // unclickable and send bottom-bar taps to onClick, which shows a toast instead.
            titleTextV.setText("审核中");

            mCollectCheckV.setClickable(false);
            findViewById(R.id.comment_to_new).setClickable(false);
            findViewById(R.id.share).setClickable(false);
            mGoodAction.setClickable(false);
            bottomLayout.setOnClickListener(this);
        }
        else if ("30".equals(entity.getVerifyState()))
        {
            titleTextV.setText("审核失败");

            mCollectCheckV.setClickable(false);
            findViewById(R.id.comment_to_new).setClickable(false);
            findViewById(R.id.share).setClickable(false);
            mGoodAction.setClickable(false);
            bottomLayout.setOnClickListener(this);
        }
        else
        {
            // Any other state wires up comment taps, sharing, liking and collecting.
            mListview.setOnItemClickListener(this);
            findViewById(R.id.comment_to_new).setOnClickListener(this);
            findViewById(R.id.share).setOnClickListener(this);
            // A picture the user already liked shows as checked and disabled, so no second like
            // can be sent.
            if ("1".equals(entity.getISLIKE()))
            {
                mGoodAction.setChecked(true);
                mGoodAction.setClickable(false);
                mGoodAction.setEnabled(false);
            }
            else
            {
                mGoodAction.setOnCheckedChangeListener(this);
            }

            // Attached after setChecked above so the initial state sends nothing.
            mCollectCheckV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // A box set back to collectState after a failed request sends nothing.
                    if ((isChecked ? 1 : 0) == collectState)
                        return;
                    // Checking calls the collect action (type 1); unchecking calls the cancel
                    // endpoint, which has its own request.
                    if (isChecked)
                    {
                        actionForImage(picId, SmartFoxClient.getLoginUserId(), 1);
                    }
                    else
                    {
                        onDeleteCollection();
                    }
                }
            });

        }

        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.title_back:
            onBackPressed();
            break;
        case R.id.title_right2:
            if("20".equals(entity.getVerifyState())){
                new Intent();
                String path = entity.getPicUrl();
                if(!path.startsWith("http://") && !path.startsWith("https://")){
                    path = "http://" + path;
                }
                Uri uri = Uri.parse(path);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            break;
        case R.id.new_bottom_layout:
        case R.id.collection_action:
        case R.id.good_action:
            // For blocked states these views only explain why nothing happens; in other states
            // they do nothing here.
            if ("10".equals(entity.getVerifyState()))
            {
                ToastUtil.showShort("现在状态为审核中,无法操作!");
            }
            else if ("30".equals(entity.getVerifyState()))
            {
                ToastUtil.showShort("现在状态为审核失败,无法操作!");
            }
            break;
        case R.id.comment_to_new:
            // Comment and share act only for approved pictures, on top of the wiring done in
            // createHeaderView.
            if ("20".equals(entity.getVerifyState()))
                onSendJoinGoupChat(cacheGroupInfoEntity);
            break;
        case R.id.share:
            if ("20".equals(entity.getVerifyState()))
                shareImage();
            break;
        }
    }

    private void onSendJoinGoupChat(final GroupInfoEntity entity)
    {
        // SalonHttpUtil handles joining or paying for the group; a payment result comes back
        // through onTicketHandler.
        SalonHttpUtil.onItemClick(this, this, getSupportFragmentManager(), entity, false);
    }

    public void createCommendItem(Map<String, Object> map)
    {
        // Stays empty if the map has no "count" key.
        String size = "";
        List<CommendEntity> lists = new ArrayList<CommendEntity>();
        // The "count" entry carries the total shown by the adapter; every other value is cast to
        // CommendEntity.
        for (String key : map.keySet())
        {
            if ("count".equals(key))
            {
                size = map.get(key).toString();
                continue;
            }
            CommendEntity entity = (CommendEntity) map.get(key);
            lists.add(entity);
        }
        adapter.setSize(size);
        // 添加一个特殊的对象(占满一行)
        lists.add(0, new CommendEntity());
        // The blank entity at index 0 makes the adapter draw one full-width row before the real
        // comments.
        adapter.onBound(lists);
    }

    @Override
    public void onTicketHandler(String state, GroupInfoEntity entity)
    {
        // "1" means access was granted and opens the chat with the group; "0" reports insufficient
        // balance and "-1" a failed payment. Other states are ignored.
        if ("1".equals(state))
        {
            Intent chatIntent = new Intent(this, ChatActivity.class);
            chatIntent.putExtra("parame", entity);
            startActivity(chatIntent);
        }
        else if ("0".equals(state))
            ToastUtil.showLong(this, "金额不足");
        else if ("-1".equals(state))
            ToastUtil.showLong(this, "支付失败");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Any comment row opens the picture's group chat, not a reply to that comment.
        onSendJoinGoupChat(cacheGroupInfoEntity);
    }

    // 兴趣墙图片收藏
    private void actionForImage(String PICTUREID, String CUSTOMERID, final int type)
    {
        // The type is sent as a string; only type 1 (collect) changes local state on success.
        HttpRestClient.doHttpActionForImage(PICTUREID, CUSTOMERID, String.valueOf(type), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                if (1 == type)
                {
                    mCollectCheckV.setChecked(true);
                    collectState = 1;
                    ToastUtil.showShort("收藏成功");
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                // Restores the box to the last confirmed state; the collect listener sees it equal
                // to collectState and sends nothing more.
                mCollectCheckV.setChecked(collectState == 1);
            }
        });
    }

    private void onDeleteCollection()
    {

        HttpRestClient.doHttpCancelCollect(SmartFoxClient.getLoginUserId(), picId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                ToastUtil.showShort("取消收藏成功");
                // Set before setChecked so a change event from it meets the collectState guard and
                // sends nothing.
                collectState = 0;
                String number = mCollectCheckV.getText().toString();
                // The box is only forced unchecked when its label text parses as a number.
                if (NumberUtils.isNumber(number))
                {
                    mCollectCheckV.setChecked(false);
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                // On failure the box returns to checked if the picture was still collected.
                mCollectCheckV.setChecked(collectState == 1);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only registered when the picture was not yet liked; since actionGood disables the
        // button, at most one like is sent per visit.
        actionGood();
    }

    private void actionGood()
    {
        RequestParams params = new RequestParams();
        // The user id here comes from SmartControlClient, while the collect requests use
        // SmartFoxClient.getLoginUserId().
        params.put("CUSTOMERID", SmartControlClient.getControlClient().getUserId());
        params.put("PICTUREID", picId);
        params.put("TYPE", "likePic");

        HttpRestClient.doHttpSHARESERVLET(params, new JsonHttpResponseHandler(this) {

            @Override
            public void onStart()
            {
                // Disabling the button at request start blocks repeat taps; nothing here enables
                // it again, whether the request succeeds or fails.
                super.onStart();
                mGoodAction.setClickable(false);
                mGoodAction.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response)
            {
                super.onSuccess(statusCode, response);
                // The server signals failure through an "error_message" field, not the status
                // code, so the count only changes without it.
                if (response.has("error_message"))
                    ToastUtil.showShort(response.optString("error_message"));
                else
                {
                    // The count is taken from the button label: "12" becomes "13". The label holds
                    // the server's LIKENUM.
                    int number = Integer.valueOf(mGoodAction.getText().toString());
                    mGoodAction.setText(String.valueOf(number + 1));
                    ToastUtil.showShort("处理成功");
                }
            }

        });
    }

    @Override
    public void onBackPressed()
    {
        // Only a loaded picture reports collectState, with RESULT_OK, so the caller can update its
        // collect mark.
        if (collectState >= 0)
        {
            Intent data = new Intent(this, WaterFallFragment.class);
            data.putExtra("collectState", collectState);
            setResult(RESULT_OK, data);
            finish();
        }
        // Also runs after finish, and is the only step when collectState is still -1.
        super.onBackPressed();
    }

}
