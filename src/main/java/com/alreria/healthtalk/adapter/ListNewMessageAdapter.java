/*
 * Shows notification messages as rows, each a map with "content", "time", "id" and "msgType".
 * Content is either plain text or a list of parts. String parts go through face parsing,
 * ATagEntity parts become underlined links, and ImgTagEntity parts become inline images. Images
 * come from the memory cache or start as a placeholder, and an async load later swaps in the real
 * picture through SpanImageLoadListener. onDataChange appends or prepends pages, and getFirstId
 * and getLastId report the ids at both ends. Tapping a row's text outside a link opens the chat
 * content screen for that row's id, while ClickMessageSpan opens a picture, topic or user page.
 */
package com.alreria.healthtalk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ATagEntity;
import com.alreria.healthtalk.entity.ImgTagEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.DoctorAndPatientContentActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.ui.interestwall.InsterWallPicContentActivity;
import com.alreria.healthtalk.ui.salon.ModifyTopicInfoUi;
import com.alreria.healthtalk.utils.ActivityUtils;
import com.alreria.healthtalk.utils.FaceParse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.alreria.healthtalk.comm.imageload.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

/**
 * 最新信息适配器
 */
public class ListNewMessageAdapter extends BaseAdapter {
    /**
     * Final and only cleared or added to, so callers that read it directly always see the current
     * rows.
     */
    public final List<Map<String, Object>> mList = new ArrayList<>();
    /**
     * A square size from the hall_header_size dimension, used both as part of the memory cache key
     * and as the drawn bounds of every inline image.
     */
    final ImageSize mImageSize;
    Drawable mGroupDrawable;
    Drawable mUserDrawable;
    LayoutInflater mInflater;
    ImageLoader mImageLoader;
    FaceParse mFaceParse;
    Fragment mFragment;

    public ListNewMessageAdapter(Fragment fragment, FaceParse faceParse, LayoutInflater inflater) {
        mFaceParse = faceParse;
        mInflater = inflater;
        mImageLoader = ImageLoader.getInstance();
        mFragment = fragment;
        Resources res = fragment.getResources();
        int dimen = res.getDimensionPixelSize(R.dimen.hall_header_size);
        mImageSize = new ImageSize(dimen, dimen);
        // Both placeholders are decoded once and shared by every row, and their bounds are set to
        // the header size so an ImageSpan draws them at that size.
        Bitmap drawable = BitmapFactory.decodeResource(res, R.drawable.default_head_group);
        mGroupDrawable = new BitmapDrawable(res, drawable);
        mGroupDrawable.setBounds(0, 0, mImageSize.getWidth(), mImageSize.getHeight());
        drawable = BitmapFactory.decodeResource(res, R.drawable.unkonw_head_mankind);
        mUserDrawable = new BitmapDrawable(res, drawable);
        mUserDrawable.setBounds(0, 0, mImageSize.getWidth(), mImageSize.getHeight());
        // Display options passed to every async load started for an inline image.
        createSimpleIsCache = com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory.createSimpleIsCache(mFragment.getActivity());
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * doType 1 adds the page at the end and any other value adds it at the front; for example,
     * with rows [a, b] and page [c], doType 1 gives [a, b, c] and doType 0 gives [c, a, b].
     */
    public void onDataChange(int doType, List<Map<String, Object>> list) {
        if (doType == 1) {
            mList.addAll(list);
        } else {
            mList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    /**
     * 第一个Id
     *
     * @return
     */
    public String getFirstId() {
        // When the list is empty or its first map is null, the result is the string form of
        // Long.MAX_VALUE, 9223372036854775807; otherwise it is the map's "id" value cast to
        // String.
        return mList.isEmpty() ? String.valueOf(Long.MAX_VALUE) : (mList.get(0) == null ? String.valueOf(Long.MAX_VALUE) : (String) mList.get(0).get("id"));
    }

    /**
     * 最后一个Id
     *
     * @return
     */
    public String getLastId() {
        // Same rule as getFirstId, applied to the last row.
        return mList.isEmpty() ? String.valueOf(Long.MAX_VALUE) : (mList.get(mList.size() - 1) == null ? String.valueOf(Long.MAX_VALUE) : (String) mList.get(mList.size() - 1).get("id"));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.notify_chatting_mesg_layout_item, null);
            holder.contentTxtV = (TextView) convertView.findViewById(R.id.notify_cotent);
            holder.timeTxtV = (TextView) convertView.findViewById(R.id.notify_time);
            // LinkMovementMethod is what lets the ClickMessageSpan links inside the text receive
            // taps.
            holder.contentTxtV.setMovementMethod(LinkMovementMethod.getInstance());
            holder.headerImageView = (ImageView) convertView.findViewById(R.id.user_head);
            holder.view_bg = (LinearLayout) convertView.findViewById(R.id.view_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind, so a recycled row opens the chat for the
        // position it shows now.
        holder.contentTxtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the text holds a selection, as after LinkMovementMethod handles a tap on a
                // link span, the row click returns early so the link's own screen opens and the
                // chat screen does not.
                if (((TextView) v).getSelectionStart() != -1 && ((TextView) v).getSelectionEnd() != -1) {
                    return;
                }
                Intent intent = new Intent(mFragment.getActivity(), DoctorAndPatientContentActivity.class);
                intent.putExtra("CHAT_GROUP_ID", getItem(position).get("id").toString());
                mFragment.getActivity().startActivity(intent);
            }
        });
        onBundData(position, holder);
        return convertView;
    }

    private void onBundData(final int position, final ViewHolder holder) {
        final Map<String, Object> map = this.getItem(position);
        Object entity1 = map.get("content");
        // A list means mixed parts to assemble into spans; any other value is treated as a plain
        // string.
        if (entity1 instanceof List<?>) {
            List<Object> entity = (List<Object>) entity1;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            for (Object object : entity) {
                if (object instanceof String) {
                    ssb.append(mFaceParse.parseSmileTxt((CharSequence) object));
                } else if (object instanceof ATagEntity) {
                    ATagEntity object2 = (ATagEntity) object;
                    ClickMessageSpan args = new ClickMessageSpan(mFragment,object2.getType(), object2.getId(), object2.getContent(),map);
                    UnderlineSpan span1 = new UnderlineSpan();
                    SpannableString span = new SpannableString(object2.getContent());
                    int length = span.length();
                    // The underline and the click span both cover the whole tag text, so the
                    // tappable area matches the underlined area.
                    span.setSpan(span1, 0, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(args, 0, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(span);
                } else if (object instanceof ImgTagEntity) {
                    ImgTagEntity object2 = (ImgTagEntity) object;
                    String imageUri = object2.getSrc();
                    // The key is built from the loader's download URI for the src and the fixed
                    // image size, so a cache hit needs an image stored at exactly that size.
                    String key = MemoryCacheUtil.generateKey(mImageLoader.getDownPathUri(imageUri),mImageSize);
                    Bitmap bitmap = (Bitmap) mImageLoader.getMemoryCache().get(key);
                    final Drawable drawable;
                    boolean isNeedDown = false;
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(bitmap);
                        drawable.setBounds(0, 0, mImageSize.getWidth(), mImageSize.getHeight());
                    } else {
                        isNeedDown = true;
                        // The tag's placeholder name picks the group or the user default image,
                        // and any other name falls back to the user image.
                        if ("头像不知名_24.png".equals(object2.getPlaceHolder())) {
                            drawable = mUserDrawable;
                        } else if ("groupdefault_24.png".equals(object2.getPlaceHolder())) {
                            drawable = mGroupDrawable;
                        } else drawable = mUserDrawable;
                    }
                    ImageSpan span = new ImageSpan(drawable);
                    // The image URI is used as the span's text only to give the span characters to
                    // cover; its length fixes the range the span occupies.
                    SpannableString spanStr = new SpannableString(imageUri);
                    spanStr.setSpan(span, 0, spanStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(spanStr);
                    if (isNeedDown) {
                        // The span's range is read right after it is appended and handed to the
                        // listener, which later replaces exactly that range.
                        int start = ssb.getSpanStart(span);
                        int end = ssb.getSpanEnd(span);
                        SpanImageLoadListener listener = new SpanImageLoadListener(ssb, mImageSize, holder.contentTxtV, imageUri, new int[]{start, end});
                        mImageLoader.loadImage(mFragment.getActivity(), imageUri, createSimpleIsCache, listener);
                    }

                }
            }
            // The builder is stored on the TextView so a finishing load can check that the row
            // still shows this same builder after recycling.
            holder.contentTxtV.setTag(R.id.list, ssb);
            holder.contentTxtV.setText(ssb);
        } else {
            holder.contentTxtV.setTag(R.id.list, null);
            // Clearing the tag makes any still-pending image load from this row's previous content
            // skip updating it.
            holder.contentTxtV.setText((String) entity1);
        }
        // A time of "-1" is shown as an empty string; any other value is shown as it is.
        holder.timeTxtV.setText("-1".equals(map.get("time").toString()) ? "" : map.get("time").toString());
    }

    private DisplayImageOptions createSimpleIsCache;

    static class ViewHolder {
        ImageView headerImageView;
        TextView contentTxtV;
        TextView timeTxtV;
        LinearLayout view_bg;
    }

    public static class SpanImageLoadListener implements ImageLoadingListener {
        /**
         * Held weakly, so a slow image load does not keep the row's TextView alive.
         */
        WeakReference<TextView> mReference;
        final SpannableStringBuilder mBuilder;
        String mPath;
        int[] mIndexs;
        final ImageSize mImageSize;

        public SpanImageLoadListener(SpannableStringBuilder ssb, ImageSize size, TextView textView, String path, int[] indexs) {
            mReference = new WeakReference<>(textView);
            mBuilder = ssb;
            mPath = path;
            mIndexs = indexs;
            mImageSize = size;
        }


        @Override
        public void onLoadingStarted() {

        }

        @Override
        public void onLoadingFailed(FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(Bitmap loadedImage) {
            if (loadedImage != null) {
                TextView textView = mReference.get();
                // The identity check on the tag drops the result if the view has been rebound to
                // other content since the load began.
                if (textView != null && textView.getTag(R.id.list) == mBuilder) {
                    BitmapDrawable drawable = new BitmapDrawable(loadedImage);
                    // Clearing the callback leaves the drawable without a view to report redraws
                    // to; the span is redrawn through setText instead.
                    drawable.setCallback(null);
                    drawable.setBounds(0, 0, mImageSize.getWidth(), mImageSize.getHeight());
                    ImageSpan span = new ImageSpan(drawable);
                    SpannableString spanStr = new SpannableString(mPath);
                    spanStr.setSpan(span, 0, spanStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The new span covers text of the same length as the one it replaces, so other
                    // recorded ranges stay valid; for example, a 30-character path at 5 to 35
                    // stays at 5 to 35, and a later image at 40 to 70 does not move.
                    mBuilder.replace(mIndexs[0], mIndexs[1], spanStr);
                    textView.setText(mBuilder);
                }
            }
        }

        @Override
        public void onLoadingCancelled() {

        }
    }

    static class ClickMessageSpan extends ClickableSpan{
        Fragment mFragment;
        String msgType;
        int type;
        String id;
        String name;
        private Map<String, Object> map;

        public ClickMessageSpan(Fragment fragment, int type, String id, String name,Map<String, Object> map) {
            this.type = type;
            this.id = id;
            this.name = name;
            mFragment = fragment;
            // Read through String.valueOf, so a missing "msgType" becomes the text "null".
            msgType =  String.valueOf(map.get("msgType"));
            this.map = map;
        }

        @Override
        public void onClick(View widget) {
            startActivity(id, type, name);
        }
        private void startActivity(String id, int type, String name) {
            // Type 0 opens the picture page, 1 the topic page and 2 the user page; any other type
            // does nothing.
            switch (type) {
                case 0://图片
                {
                    Activity context = mFragment.getActivity();
                    Intent intent = new Intent(context, InsterWallPicContentActivity.class);
                    intent.putExtra("picid", id);
                    context.startActivity(intent);
                }
                break;
                case 1://话题
                {
                    Activity context = mFragment.getActivity();
                    Intent intent = new Intent(context, ModifyTopicInfoUi.class);
                    intent.putExtra("topicId", id);
                    context.startActivity(intent);
                }
                break;
                case 2: {//个人
                    Activity context = mFragment.getActivity();
                    String loginId = SmartFoxClient.getLoginUserId();
                    // If the tagged user is the logged-in user, their own info screen opens;
                    // otherwise ActivityUtils opens the other user's page.
                    if(loginId.equals(id)) {
                        Intent intent = new Intent(context, PersonInfoActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                    ActivityUtils.startUserInfoActivity(context, mFragment.getFragmentManager(), id);
                }
                break;
            }
        }

    }
}
