/*
 * Binds one doctor row: it reads the entity at the position from the inherited datas list, loads
 * its head icon, and fills the name, title, hospital and speciality text. One fixed id takes a
 * reduced path. For that row the icon opens the item through FriendHttpUtil, and the follow
 * button, hospital and speciality are hidden. Every other row passes icon and follow taps to the
 * listener given through setFollowListener. Each branch sets the visibility of every view it
 * touches, because a row view bound for one case can later be bound for the other.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.listener.OnClickChildItemListener;
import com.alreria.healthtalk.utils.FriendHttpUtil;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 查找医生列表适配器
 */
public class FindDoctorListAdapter extends SimpleBaseAdapter<CustomerInfoEntity>{

	/**
	 * Receives head-icon and follow taps for ordinary rows. It may stay null, and then those taps
	 * do nothing.
	 */
	private OnClickChildItemListener followListener;

	private ImageLoader mInstance = ImageLoader.getInstance();

    public FindDoctorListAdapter(Context mContext) {
		super(mContext);
	}
    
    @Override
    public int getItemResource() {
    	return R.layout.find_doctor_list_item;
    }

    @Override
    public View getItemView(final int position, View convertView, final ViewHolder holder) {
        final  CustomerInfoEntity cus = datas.get(position);
        TextView tvName = (TextView)convertView.findViewById(R.id.find_doctor_list_item_name);
        TextView tvTitle=(TextView)convertView.findViewById(R.id.find_doctor_list_item_doctitle);
        TextView tvHospital=(TextView)convertView.findViewById(R.id.find_doctor_list_item_hospital);
        TextView tvSpecial=(TextView)convertView.findViewById(R.id.find_doctor_list_item_spetical);
        ImageView imgFollow=(ImageView)convertView.findViewById(R.id.find_doctor_list_item_follow);

        ImageView icon = (ImageView)convertView.findViewById(R.id.find_doctor_list_item_headicon);
        mInstance.displayImage(cus.getSex(),cus.getNormalHeadIcon(), icon);

        // 特殊账号：不显示关注、医院和擅长
        if ("129718".equals(cus.getId())) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This casts the inherited context, so the adapter must be built with a
                    // FragmentActivity or a tap on this row throws ClassCastException.
                    FriendHttpUtil.onItemClick((FragmentActivity) context, cus);
                }
            });
            imgFollow.setVisibility(View.GONE);
            tvName.setText(cus.getNickName());
            // On this path the title line shows the speciality text instead of title-office.
            tvTitle.setText(cus.getSpecial());
            tvHospital.setVisibility(View.GONE);
            tvSpecial.setVisibility(View.GONE);
        } else {

            icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(followListener != null) {
                        // position is captured when the row is bound, so the listener gets the
                        // index this view was last bound for.
                        followListener.onHeadIconClick(cus, position);
                    }
                }
            });

            tvName.setText(cus.getNickName());
            // Example: title "Chief" and office "Cardiology" give "Chief-Cardiology". A null part
            // shows as the text "null".
            tvTitle.setText(cus.getDoctorTitle() + "-" +cus.getOfficeName1());
            tvHospital.setText( cus.getHospital());
            tvSpecial.setText(cus.getSpecial());

            // These are shown again because a recycled view may have been bound to the fixed id
            // and left GONE.
            tvHospital.setVisibility(View.VISIBLE);
            tvSpecial.setVisibility(View.VISIBLE);

            imgFollow.setVisibility(View.VISIBLE);
            // The follow image must be a level-list drawable or this cast fails. The attention
            // number becomes its level, which picks the state image drawn.
            LevelListDrawable relationDrawable = (LevelListDrawable)imgFollow.getDrawable();
            relationDrawable.setLevel(cus.getAttentionNumber());

            imgFollow.setOnClickListener(new View.OnClickListener() {
                /*
                 * 关注或取消关注操作
                 */
                @Override
                public void onClick(View view) {
                    if(followListener != null) {
                        followListener.onFollowClick(cus, position);
                    }
                }
            });
        }

        return convertView;
    }

	public void setFollowListener(OnClickChildItemListener followListener) {
		this.followListener = followListener;
	}
    
    
    
}
