/*
 * Binds picture-wall entries to cells that each show the large picture as a screen-wide square,
 * the poster's head image, and the title, nickname and time. Rows and holders come from
 * SimpleBaseAdapter, which inflates getItemResource and passes a ViewHolder to getItemView. Each
 * cell wires three actions. Tapping the head opens the poster's profile through PersonInfoUtil.
 * The collection check box sends a cancel or save request and changes the entity's flag only on
 * success, followed by a refresh. The share button builds a one-click share pointing at the
 * picture's web page.
 */
package com.alreria.healthtalk.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alreria.healthtalk.entity.InterestWallEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.share.utils.OneClickShare;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppTools;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

/**
 * 收藏 瀑布流列表适配器
 */
public class InterestImageAdapter extends SimpleBaseAdapter<InterestWallEntity> {
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private FragmentActivity activity;
    /**
     * Screen width in pixels, read once in the constructor and used for both sides of every
     * picture box.
     */
    private int widSize;
    public InterestImageAdapter(FragmentActivity context) {
        super(context);
        activity = context;
        mImageLoader = ImageLoader.getInstance();
        mOptions = DefaultConfigurationFactory.createGalleryDisplayImageOptions(context);
        widSize = AppTools.getWindowSize(context).widthPixels;
    }

    @Override
    public int getItemResource() {
        return R.layout.waterfall_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final InterestWallEntity entity = getDatas().get(position);
        ImageView mImageView = (ImageView) holder.getView(R.id.waterfall_imageView);
        final ImageView headImage = (ImageView)holder.getView(R.id.chat_head);
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        // Width and height are both the screen width, so on a 1080 px wide screen each picture box
        // is 1080 by 1080.
        lp.width = widSize;
        lp.height = widSize;
        mImageView.setLayoutParams(lp);
        mImageLoader.displayImage(entity.getBigPicturePath(),mImageView,mOptions);
        // The head image is loaded through the loader's overload that takes the customer sex value
        // and the icon background, not a picture path.
        mImageLoader.displayImage(entity.getCUSTOMER_SEX(), entity.getClientIconBackground(), headImage);
        headImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Captures this row's entity, so a recycled cell opens the profile of the entry it
                // shows now.
                PersonInfoUtil.choiceActivity(entity.getCustomerId(), context, entity.getRoleId());
            }
        });
        
        
        TextView titlName =(TextView)holder.getView(R.id.title);
        TextView nickName = (TextView) holder.getView(R.id.name);
        TextView time = (TextView)holder.getView(R.id.time);
        titlName.setText(entity.getPictureName());
        nickName.setText(entity.getCustomerNickname());
        // The comma and spaces make the time read as a suffix after the nickname.
        time.setText(",  "+ entity.getTime());
        final CheckBox collection = (CheckBox) holder.getView(R.id.collection_action);
        // Only the value 1 means collected; any other flag shows the box unchecked.
        collection.setChecked(1 == entity.getIsCollection());
        collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Decides from the entity's flag, not the box state. The flag changes only when a
                // request succeeds, so the box is set back to the flag until then.
                if(1 == entity.getIsCollection()) onDeleteCollection(entity);
                else actionForImage(entity,SmartFoxClient.getLoginUserId(), 1);
                collection.setChecked(1 == entity.getIsCollection());
            }
        });
        final Button share =(Button) holder.getView(R.id.share);
        share.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // The share SDK is initialised on every share tap, before the share object is
                // built.
                ShareSDK.initSDK(context);
                OneClickShare ocs=new OneClickShare(activity,share);
                ocs.disableSSOWhenAuthorize();
                ocs.setNotification(R.drawable.launcher_logo, activity.getResources().getString(R.string.app_name));
                String title=entity.getPictureName();
                // The text joins a fixed prefix, the picture name, the share_web base address and
                // the servlet path; for example, an id of 42 makes the link end in
                // /sms_web/PicShareServlet?PICID=42.
                String mysite="我在壹健康看到一条值得分享的内容:"+entity.getPictureName()+context.getResources().getString(R.string.share_web)+"/sms_web/PicShareServlet?PICID="+entity.getId();
                ocs.setText(mysite);
                ocs.setTitle(title);
                // The image URL is attached only when external storage is mounted; otherwise a
                // toast is shown and the share goes on without an image.
                if(StorageUtils.isSDMounted())
                    ocs.setImageUrl(HTalkApplication.getHttpUrls().URL_QUERYHEADIMAGE+entity.getBigPicturePath());
                else
                    ToastUtil.showShort(context.getApplicationContext(), "对不起,手机内存不足,请及时处理");
                ocs.setUrl(context.getResources().getString(R.string.share_web)+"/sms_web/PicShareServlet?PICID="+entity.getId());
                ocs.show();
            }
        });
        // Returns the row view that the base adapter passed in, now filled.
        return convertView;
    }
    /**
     * 删除收藏
     * @param entity
     */
    private void onDeleteCollection(final InterestWallEntity entity){
        // Only success is handled, so after a failed request the flag stays 1 and the box keeps
        // showing collected.
        HttpRestClient.doHttpCancelCollect(SmartFoxClient.getLoginUserId(), entity.getId(), new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                // Clearing the flag and then refreshing makes getItemView rebind the check box to
                // the unchecked state.
                entity.setIsCollection(0);
                InterestImageAdapter.this.notifyDataSetChanged();
                ToastUtil.showShort("取消收藏成功");
            }
        });
    }
    
    /**
     * 收藏保存
     * @param entity
     * @param userid
     * @param type
     */
    private void actionForImage(final InterestWallEntity entity,String userid,int type){
        // The action type is sent as a string; the collection box always passes 1.
        HttpRestClient.doHttpActionForImage(entity.getId(), userid, String.valueOf(type), new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Like the cancel path, the flag changes only here, and the refresh redraws the
                // box as checked.
                entity.setIsCollection(1);
                InterestImageAdapter.this.notifyDataSetChanged();
                ToastUtil.showShort("收藏成功");
            }
        });
    }

}
