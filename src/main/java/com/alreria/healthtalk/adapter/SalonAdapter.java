package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * Binds GroupInfoEntity items into salon rows. Head and attention clicks go to optional listeners
 * that are set after construction.
 */
public class SalonAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<GroupInfoEntity> salonEntities;
    onClickSalonHeadListener listener;
    onClickSalonAttentionListener mAttentionListener;
    private ImageLoader mImageLoader;
    private AppData appData;

    public SalonAdapter(Context context, List<GroupInfoEntity> salonEntities) {
        inflater = LayoutInflater.from(context);
        this.salonEntities = salonEntities;
        mImageLoader = ImageLoader.getInstance();
        appData = HTalkApplication.getAppData();
    }

    @Override
    public int getCount() {
        return salonEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return salonEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the last item's flag only when this is not the first page and the list is non-empty.
     * Otherwise it returns an empty string.
     */
    public String getPageFlagMark(boolean isFristPage) {
        return (salonEntities != null && salonEntities.size() > 0) && !isFristPage ? salonEntities.get(salonEntities.size() - 1).getFlag() : "";
    }

    /**
     * Same rule as getPageFlagMark, but the fallback for the first page or an empty list is
     * "-100000".
     */
    public String getFlagPlacingMark(boolean isFristPage) {
        return (salonEntities != null && salonEntities.size() > 0) && !isFristPage ? salonEntities.get(salonEntities.size() - 1).getFlagPlacing() : "-100000";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final GroupInfoEntity mSalonName = salonEntities.get(position);
        // A reused view that has no tag gets a fresh inflate, so getTag is never cast when it is
        // null.
        if (convertView == null || convertView.getTag() == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.salon_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.head_image);
            holder.messageNum = (TextView) convertView.findViewById(R.id.message_num);
            holder.salonName = (TextView) convertView.findViewById(R.id.salon_name_tv);
            holder.salonLevel = (ImageView) convertView.findViewById(R.id.salon_level_iv);
            holder.doctorSalon = (ImageView) convertView.findViewById(R.id.doctor_salon_iv);
            holder.chargeSalon = (ImageView) convertView.findViewById(R.id.charge_salon_iv);
            holder.attentionSalon = (ImageView) convertView.findViewById(R.id.attention_salon_iv);
            holder.onlineNum = (TextView) convertView.findViewById(R.id.salon_online_num);
            holder.note = (TextView) convertView.findViewById(R.id.note);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        //设置名称
        holder.salonName.setText(mSalonName.getName());

        // The count is made visible first and hidden only for zero, which resets reused rows. For
        // example, 3 unread shows "3".
        holder.messageNum.setVisibility(View.VISIBLE);
        int size = appData.getNoReadMesgSize(mSalonName.getId());
        if (appData.getNoReadMesgSize(mSalonName.getId()) != 0) {
            holder.messageNum.setText(size + "");
        } else {
            holder.messageNum.setVisibility(View.GONE);
        }

        if (!mSalonName.isSalon()) {//如果沙龙非医生的。
            holder.doctorSalon.setVisibility(View.GONE);
        } else {
            holder.doctorSalon.setVisibility(View.VISIBLE);
        }
        //设置等级
        final String string = mSalonName.getGroupLevel();
        // The level icon is shown only for numeric levels 1 to 5. The drawable level is set to
        // that number, so "3" gives level 3.
        if (NumberUtils.isNumber(string)) {
            int lev = Integer.valueOf(string);
            if ( lev< 6 && lev>0) {
                holder.salonLevel.setVisibility(View.VISIBLE);
                holder.salonLevel.getDrawable().setLevel(lev);
            } else {
                holder.salonLevel.setVisibility(View.GONE);
            }
        }
        if (!mSalonName.isCharge()) {
            holder.chargeSalon.setVisibility(View.GONE);
        } else {
            holder.chargeSalon.setVisibility(View.VISIBLE);
        }
        mImageLoader.displayImage("4", mSalonName.getNormalHeadIcon(),  holder.head);
        // Salons already marked for attention show the not_attention drawable. All others show the
        // attention drawable.
        if (mSalonName.isSalonAttention()) {
            holder.attentionSalon.setImageResource(R.drawable.not_attention);
        } else {
            holder.attentionSalon.setImageResource(R.drawable.attention);
        }
        // The listener is replaced on every bind, so it carries this binding's entity and
        // position. A click does nothing until setonClickSalonAttentionListener has been called.
        holder.attentionSalon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttentionListener != null)
                    mAttentionListener.onSalonAttentionClick(holder.attentionSalon, mSalonName, position);
            }
        });
        holder.note.setText(mSalonName.getRecordDesc());
            // An empty person count is shown as "0人".
            holder.onlineNum.setText(mSalonName.getPersonNumber().equals("") ? "0人" : mSalonName.getPersonNumber());
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onSalonHeadClick(holder.head, mSalonName, position);

            }
        });
        return convertView;
    }

    /**
     * 点击头像的接口
     */
    public interface onClickSalonHeadListener {
        public void onSalonHeadClick(View v, GroupInfoEntity entity, int position);
    }

    public void setonClickSalonHeadListener(onClickSalonHeadListener l) {
        listener = l;
    }

    /**
     * 点击关注的接口
     */
    public interface onClickSalonAttentionListener {
        public void onSalonAttentionClick(View v, GroupInfoEntity entity, int position);
    }

    public void setonClickSalonAttentionListener(onClickSalonAttentionListener l) {
        mAttentionListener = l;
    }

    /**
     * Holder is a single field reassigned by every getView call, not one per row.
     */
    viewHolder holder;

    static class viewHolder {
        ImageView head;
        TextView messageNum;
        TextView onlineNum;
        TextView note;
        TextView salonName;
        ImageView salonLevel;
        ImageView doctorSalon;
        ImageView chargeSalon;
        ImageView attentionSalon;
    }
}
