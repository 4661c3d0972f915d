/*
 * Feeds an expandable list of recent chats in which each group is a {title, count} String pair and
 * each child is a BaseInfoEntity, drawn either as a person (CustomerInfoEntity) or as a group
 * (GroupInfoEntity). The constructor creates five placeholder groups; onUpdateData replaces both
 * lists and removes the third group for users who are not doctors. Child rows are built by
 * createView from getChildType and filled by onBindData, which reads pending-message counts from
 * the application-wide message map and passes follow clicks to the two listener interfaces.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.salon.TopicUtils;
import com.alreria.healthtalk.utils.PersonInfoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 功能： 最近聊天的适配器
 */
public class ChatLatelyListAdapter extends BaseExpandableListAdapter {
    /**
     * Each entry is {title, count}: getGroupView shows index 0 as the title and index 1 as the
     * badge text. It must stay index-aligned with childList.
     */
    private List<String[]> groupList = new ArrayList<>();
    /**
     * Parallel to groupList: childList.get(i) holds the rows under group i.
     */
    public List<List<BaseInfoEntity>> childList = new ArrayList<>();

    /**
     * Application-wide message collection keyed by entity id; when an id has a list, its size
     * becomes that row's badge.
     */
    private final ConcurrentHashMap<String, List<MessageEntity>> mMesgesMap;

    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    private final LayoutInflater mInflater;
    /**
     * Read once from the logged-in user in the constructor, so a login must exist before the
     * adapter is built. It controls the group removal and the wording of group titles.
     */
    private boolean mUserIsDoctor;

    private Context context;

    public ChatLatelyListAdapter(LayoutInflater inflater, Context c) {
        mInflater = inflater;
        context = c;
        mUserIsDoctor = SmartFoxClient.getLoginUserInfo().isDoctor();
        mMesgesMap = HTalkApplication.getAppData().messageCllection;
        // Placeholder headers with count "0", shown until onUpdateData supplies real lists.
        groupList.add(new String[]{"助理消息", "0"});
        groupList.add(new String[]{"朋友消息", "0"});
        groupList.add(new String[]{"话题消息", "0"});
        groupList.add(new String[]{"医生消息", "0"});
        groupList.add(new String[]{"陌生人消息", "0"});
    }

    /**
     * Receives follow clicks on GroupInfoEntity rows; while it is null those clicks are ignored.
     */
    onClickSalonAttentionListener mAttentionListener;

    public void setonClickSalonAttentionListener(onClickSalonAttentionListener l) {
        mAttentionListener = l;
    }

    /**
     * 点击好友关注
     */
    onClickFriendAttentionListener attentionListener;

    public void setonClickFriendAttentionListener(
            onClickFriendAttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    /**
     * 点击关注好友回掉方法
     *
     */
    public interface onClickFriendAttentionListener {
        /**
         * is carries the entity's isAttentionFriend value at the time of the click; onBindData
         * shows not_attention when that value is non-zero.
         */
        void onClickFriendAttention(int is, CustomerInfoEntity entity);
    }

    /**
     * 说明：更新数据
     */
    public void onUpdateData(List<String[]> groupLists, List<List<BaseInfoEntity>> childLists) {
        // Adopts the caller's lists by reference, so the removal below changes the caller's lists
        // too. When the user is not a doctor, both lists must be modifiable and hold at least
        // three entries.
        groupList = groupLists;
        childList = childLists;
        if (!mUserIsDoctor) {
            // Removes index 2 from both lists together so they stay aligned; in the constructor's
            // order that entry is 话题消息, which leaves four groups.
            groupList.remove(2);
            childList.remove(2);
        }
        // Invalidates every row so the list rebuilds groups and children from the new lists.
        notifyDataSetInvalidated();
    }

    /**
     * 功能：返回组长度
     */
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * 功能：返回子类长度
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // groupList and childList must be the same size, or this lookup throws for a group that
        // has no child list.
        return childList.get(groupPosition).size();
    }

    /**
     * 功能：获取组的值
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * 功能：获取子类的值
     */
    @Override
    public BaseInfoEntity getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    /**
     * 功能：获取组的ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 功能：设置组的id是否稳定
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Chooses by group title, not by position: the 话题消息 group gives 1, which selects the group
        // layout, and every other group gives 2, which selects the friend layout; createView
        // branches on the same numbers.
        String string = groupList.get(groupPosition)[0];
        return "话题消息".equals(string) ? 1 : 2;
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    /**
     * Fills a child row from the entity. CustomerInfoEntity and GroupInfoEntity get different
     * bindings; a null or any other type leaves the views as inflated.
     */
    public void onBindData(final ViewHolder viewHolder, BaseInfoEntity object) {
        if (object != null) {
            if (object instanceof CustomerInfoEntity) {
                final CustomerInfoEntity entity = (CustomerInfoEntity) object;
                // The sex icon is a LevelListDrawable whose level is the parsed sex string, so
                // getSex must be a decimal integer or Integer.valueOf throws
                // NumberFormatException; "1" selects level 1.
                final LevelListDrawable sexImageV = (LevelListDrawable) viewHolder.sexImageV.getDrawable();
                sexImageV.setLevel(Integer.valueOf(entity.getSex()));
                viewHolder.nameTextV.setText(entity.getName());
                viewHolder.noteTextV.setText(entity.getDescription());
                viewHolder.levelImageV.setVisibility(entity.isShowDoctorV() ? View.VISIBLE : View.GONE);

                // The badge shows the size of this id's pending-message list, so three queued
                // messages show "3"; with no list the badge is hidden.
                List<MessageEntity> list = mMesgesMap.get(entity.getId());
                if (list != null) {
                    viewHolder.mesgTextV.setVisibility(View.VISIBLE);
                    viewHolder.mesgTextV.setText(String.valueOf(list.size()));
                } else {
                    viewHolder.mesgTextV.setVisibility(View.GONE);
                }

                mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(),
                        viewHolder.headerImageV);
                // Tapping the avatar calls PersonInfoUtil.choiceActivity with the id and the role
                // id, which is turned into a string by adding it to "".
                viewHolder.headerImageV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PersonInfoUtil.choiceActivity(entity.getId(), context, entity.getRoldid() + "");
                    }
                });

                viewHolder.attention.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (attentionListener != null) {
                            attentionListener.onClickFriendAttention(entity.getIsAttentionFriend(),
                                    entity);
                        }
                    }
                });
                // A non-zero isAttentionFriend shows not_attention and zero shows attention.
                if (entity.getIsAttentionFriend() != 0) {
                    viewHolder.attention.setImageResource(R.drawable.not_attention);
                } else {
                    viewHolder.attention.setImageResource(R.drawable.attention);
                }
                // A row whose id is exactly "100000" gets no follow button.
                if ("100000".equals(entity.getId())) {
                    viewHolder.attention.setVisibility(View.GONE);
                } else {
                    viewHolder.attention.setVisibility(View.VISIBLE);
                }
            } else if (object instanceof GroupInfoEntity) {
                final GroupInfoEntity entity = ((GroupInfoEntity) object);
                viewHolder.nameTextV.setText(entity.getName());
                viewHolder.noteTextV.setText(entity.getDescription());

                // In the group layout, levelImageV holds a LevelListDrawable set from the parsed
                // group level, which must also be a decimal integer.
                LevelListDrawable levelListDrawable = (LevelListDrawable) viewHolder.levelImageV.getDrawable();
                levelListDrawable.setLevel(Integer.valueOf(entity.getGroupLevel()));
                // Here sexImageV is the doctor_salon view (see createView), so it flags salons;
                // INVISIBLE keeps its space in the row layout.
                viewHolder.sexImageV.setVisibility(entity.isSalon() ? View.VISIBLE
                        : View.INVISIBLE);
                viewHolder.monyImageV.setVisibility(entity.isCharge() ? View.VISIBLE
                        : View.INVISIBLE);
                List<MessageEntity> list = mMesgesMap.get(entity.getId());
                if (list != null) {
                    viewHolder.mesgTextV.setVisibility(View.VISIBLE);
                    viewHolder.mesgTextV.setText(String.valueOf(list.size()));
                } else {
                    viewHolder.mesgTextV.setVisibility(View.GONE);
                }
                // Group avatars pass the constant "4" where person rows pass their sex value.
                mImageLoader.displayImage("4", entity.getNormalHeadIcon(), viewHolder.headerImageV);
                viewHolder.attention.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mAttentionListener != null) {
                            mAttentionListener.onSalonAttentionClick(viewHolder.attention, entity);
                        }
                    }
                });
                if (entity.isSalonAttention()) {
                    viewHolder.attention.setImageResource(R.drawable.not_attention);
                } else
                    viewHolder.attention.setImageResource(R.drawable.attention);
                viewHolder.headerImageV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the group avatar hands the entity to TopicUtils.choiseActivty
                        // together with the context.
                        TopicUtils.choiseActivty(entity, context);
                    }
                });
            }
        }
    }

    public interface onClickSalonAttentionListener {
        void onSalonAttentionClick(View v, GroupInfoEntity entity);
    }

    /**
     * Builds a new child row for a getChildType value. Type 2 inflates friendlist_item1 and hides
     * its choose view; any other type inflates grouplist_item1. The same holder fields are bound
     * to different ids in each layout, so sexImageV and attention refer to different views, and
     * only the group layout sets monyImageV.
     */
    private View createView(int type) {
        ViewHolder viewHolder = new ViewHolder();
        View convertView;
        if (type == 2) {
            convertView = mInflater.inflate(R.layout.friendlist_item1, null);
            convertView.findViewById(R.id.choose).setVisibility(View.GONE);
            viewHolder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
            viewHolder.mesgTextV = (TextView) convertView.findViewById(R.id.item_dele);
            viewHolder.nameTextV = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sexImageV = (ImageView) convertView.findViewById(R.id.head_sex);
            viewHolder.levelImageV = (ImageView) convertView.findViewById(R.id.levl);
            viewHolder.attention = (ImageView) convertView.findViewById(R.id.attention);
            viewHolder.noteTextV = (TextView) convertView.findViewById(R.id.note);
        } else {
            convertView = mInflater.inflate(R.layout.grouplist_item1, null);
            viewHolder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
            viewHolder.mesgTextV = (TextView) convertView.findViewById(R.id.item_dele);
            viewHolder.nameTextV = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sexImageV = (ImageView) convertView.findViewById(R.id.doctor_salon);
            viewHolder.levelImageV = (ImageView) convertView.findViewById(R.id.levl);
            viewHolder.noteTextV = (TextView) convertView.findViewById(R.id.note);
            viewHolder.monyImageV = (ImageView) convertView.findViewById(R.id.money);
            viewHolder.attention = (ImageView) convertView.findViewById(R.id.attention_salon_iv);
        }
        viewHolder.itemLine = (ImageView) convertView.findViewById(R.id.item_line);
        // The separator line is made visible in both layouts.
        viewHolder.itemLine.setVisibility(View.VISIBLE);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.chat_lately_group_title_layout, null);
            holder.nameTextV = (TextView) convertView.findViewById(R.id.group_name);
            holder.mesgTextV = (TextView) convertView.findViewById(R.id.group_msg_number);
            holder.levelImageV = (ImageView) convertView.findViewById(R.id.group_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The arrow is a RotateDrawable: level 10000, the top of the drawable level range, shows
        // it fully rotated for an expanded group, and level 0 shows the starting angle.
        final RotateDrawable levelImageV = (RotateDrawable) holder.levelImageV.getDrawable();
        if (isExpanded) {
            levelImageV.setLevel(10000);
        } else {
            levelImageV.setLevel(0);
        }
        String name = groupList.get(groupPosition)[0];
        holder.mesgTextV.setText(groupList.get(groupPosition)[1]);

        // The friend group's wording depends on the user: doctors see 朋友消息 where the data says
        // 病友消息, and other users see 病友消息 where the data says 朋友消息; all other titles pass through
        // unchanged.
        if (mUserIsDoctor) {
            if ("病友消息".equals(name)) {
                holder.nameTextV.setText("朋友消息");
            } else {
                holder.nameTextV.setText(name);
            }
        } else {
            if ("朋友消息".equals(name)) {
                holder.nameTextV.setText("病友消息");
            } else {
                holder.nameTextV.setText(name);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new row through createView, so a view
        // of the other layout type is never bound to the wrong kind of child.
        int childType = getChildType(groupPosition, childPosition);
        View view = createView(childType);
        BaseInfoEntity entity = getChild(groupPosition, childPosition);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Links holder and entity both ways after unlinking any earlier entity from this holder.
        // The entity keeps only a WeakReference to the holder, so it does not keep the row alive.
        if (viewHolder.entity != null) {
            viewHolder.entity.mViewHold = null;
        }
        (viewHolder.entity = entity).mViewHold = new WeakReference<ViewHolder>(viewHolder);
        onBindData(viewHolder, entity);
        return view;
    }

    /**
     * One holder type serves group headers and both child layouts; group headers fill only
     * nameTextV, mesgTextV and levelImageV.
     */
    public static class ViewHolder {
        TextView nameTextV;
        BaseInfoEntity entity;
        ImageView headerImageV;
        TextView mesgTextV;
        ImageView sexImageV;
        ImageView monyImageV;
        ImageView levelImageV;
        TextView noteTextV;
        ImageView itemLine;
        ImageView attention;
    }
}
