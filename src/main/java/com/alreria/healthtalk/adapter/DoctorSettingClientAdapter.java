package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class DoctorSettingClientAdapter extends BaseAdapter {
    private Boolean isSalonMemberList = false;
    private View clickView;
    private LayoutInflater inflater;
    private List<CustomerInfoEntity> entities;//数据源
    private boolean isMessageVisible = false;
    private final Drawable femalDrawable;// 性别图标
    private final Drawable maleDrawable;// 性别图标
    private final Drawable dayTicketDrawable;// 日票图标
    private final Drawable monthTicketDrawable;// 月票图标
    private Drawable unKownDrawable;// 性别图标
    private final ImageLoader mImageLoader;
    private ConcurrentHashMap<String, List<MessageEntity>> messageMap;

    public DoctorSettingClientAdapter(Context context,
                                      List<CustomerInfoEntity> entities) {
        this.inflater = LayoutInflater.from(context);
        this.entities = entities;
        mImageLoader = ImageLoader.getInstance();
        femalDrawable = context.getResources().getDrawable(R.drawable.sex_women);
        maleDrawable = context.getResources().getDrawable(R.drawable.sex_man);
        unKownDrawable = context.getResources().getDrawable(R.drawable.sex_unknown);
        dayTicketDrawable = context.getResources().getDrawable(R.drawable.day_ticket);
        monthTicketDrawable = context.getResources().getDrawable(R.drawable.month_ticket);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setIsSalonMemberList(Boolean isMSalonMemberList) {
        this.isSalonMemberList = isMSalonMemberList;
    }

    public void setAdapterData(ArrayList<CustomerInfoEntity> mList) {
        this.entities.clear();
        this.entities.addAll(mList);
        this.notifyDataSetChanged();
    }

    public View getClickView() {
        return clickView;
    }

    public void setClickView(View clickView) {
        this.clickView = clickView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder = null;
        ConcurrentHashMap<String, List<MessageEntity>> messageMap = HTalkApplication.getAppData().messageCllection;
        final CustomerInfoEntity customerInfoEntity = entities.get(position);
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new viewHolder();
            convertView = inflater.inflate(R.layout.doctor_setting_client_item, null);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.head_image);
            viewHolder.personName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.headSex = (ImageView) convertView.findViewById(R.id.head_sex);
            viewHolder.v = (ImageView) convertView.findViewById(R.id.v);
            viewHolder.note = (TextView) convertView.findViewById(R.id.note);
            viewHolder.attentionSalon = (TextView) convertView.findViewById(R.id.is_friend);
            viewHolder.service_time = (TextView) convertView.findViewById(R.id.doctor_service_time);
            viewHolder.mesgCount = (TextView) convertView.findViewById(R.id.item_dele);
            viewHolder.mesgButton = (Button) convertView.findViewById(R.id.is_friend_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        messageMap = HTalkApplication.getAppData().messageCllection;
        mImageLoader.displayImage(customerInfoEntity.getSex(), customerInfoEntity.getNormalHeadIcon(), viewHolder.head);
        viewHolder.personName.setText(customerInfoEntity.getName());// 名称
        // 加V
        if (customerInfoEntity.isShow() || customerInfoEntity.isAudit()) {
            viewHolder.v.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v.setVisibility(View.GONE);
        }
        // 聊天消息数目
        ConcurrentHashMap<String, List<MessageEntity>> messageMaps = messageMap;
        if (messageMaps.containsKey(customerInfoEntity.getId())
                && messageMaps.get(customerInfoEntity.getId()).size() != 0) {
            viewHolder.mesgCount.setText(new StringBuilder(""
                    + messageMap.get(customerInfoEntity.getId()).size()));
            viewHolder.mesgCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mesgCount.setVisibility(View.GONE);
        }
        viewHolder.note.setText(customerInfoEntity.getDescription());
        if ("60".equals(customerInfoEntity.getServiceStatusCode())) {
            viewHolder.mesgButton.setText("处理");
            viewHolder.service_time.setText(customerInfoEntity.getServiceStatus());
            viewHolder.mesgButton.setVisibility(View.VISIBLE);
            viewHolder.attentionSalon.setVisibility(View.GONE);
        } else if("70".equals(customerInfoEntity.getServiceStatusCode())){
            viewHolder.attentionSalon.setVisibility(View.GONE);
            viewHolder.mesgButton.setText("已处理");
            viewHolder.mesgButton.setVisibility(View.VISIBLE);
            viewHolder.service_time.setText(customerInfoEntity.getServiceStatus());
        }else {
            viewHolder.attentionSalon.setText(customerInfoEntity.getServiceStatus());
            viewHolder.service_time.setText(customerInfoEntity.getServiceTime());
            viewHolder.mesgButton.setVisibility(View.GONE);
            viewHolder.attentionSalon.setVisibility(View.VISIBLE);
        }

        viewHolder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFriendHeadListener != null) {
                    clickFriendHeadListener.onClickFriendHead(customerInfoEntity, position);
                }

            }
        });
        viewHolder.mesgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (attentionListener != null) {
                    attentionListener.onClickFriendAttention(entities.get(position), position);
                }
                clickView = v;

            }
        });
        return convertView;
    }

    private static class viewHolder {
        private ImageView head; // 头像
        private TextView personName;// 名称
        private ImageView headSex; // 性别
        private ImageView v; // 加V
        private TextView note; // 描述
        private TextView attentionSalon;// 服务状态
        private TextView service_time;// 服务时间
        private TextView mesgCount; // 消息数目
        private Button mesgButton;  //处理按钮
    }

    /**
     * 点击好友头像监听接口
     *
     * @see {@link #setonClickFriendHeadListener(onClickFriendHeadListener)}
     */
    public interface onClickFriendHeadListener {
        public void onClickFriendHead(CustomerInfoEntity entity, int position);
    }

    /**
     * 设置好友头像点击事件
     */
    onClickFriendHeadListener clickFriendHeadListener;

    public void setonClickFriendHeadListener(onClickFriendHeadListener l) {
        this.clickFriendHeadListener = l;
    }

    /**
     * 点击好友关注监听接口
     *
     * @see {@link #setonClickFriendAttentionListener(onClickFriendAttentionListener)}
     */
    public interface onClickFriendAttentionListener {
        public void onClickFriendAttention(CustomerInfoEntity entity, int position);
    }

    /**
     * 关注 点击事件
     */
    onClickFriendAttentionListener attentionListener;

    public void setonClickFriendAttentionListener(onClickFriendAttentionListener l) {
        this.attentionListener = l;
    }

    public void setMessageVisible(Boolean isvisible) {
        isMessageVisible = isvisible;
    }


}
