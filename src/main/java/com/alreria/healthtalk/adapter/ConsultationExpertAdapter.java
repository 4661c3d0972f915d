/*
 * Fills consultation_expert_viewpager_listview rows with each senior expert's name and duty and
 * makes the apply button visible in every row. Apply clicks go to the listener passed to the
 * constructor; the avatar and the more-duty button are wired to this adapter's own onClick.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.SeniorExpertsEntity;
import com.alreria.healthtalk.ui.R;

import java.util.List;

public class ConsultationExpertAdapter extends SimpleBaseAdapter<SeniorExpertsEntity> implements View.OnClickListener{
    private View.OnClickListener listener;
    /**
     * Reassigned on every getItemView call, so it always refers to the specialty view of the most
     * recently bound row.
     */
    private TextView eSpeciality;

    public ConsultationExpertAdapter(Context context,List<SeniorExpertsEntity> datas,View.OnClickListener listener) {
        super(context, datas);
        this.listener = listener;
    }

    @Override
    public int getItemResource() {
        return R.layout.consultation_expert_viewpager_listview;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        SeniorExpertsEntity see = datas.get(position);
        //头像
        ImageView ehImage = (ImageView) holder.getView(R.id.expert_header_image);
        //专家名字
        TextView eName = (TextView) holder.getView(R.id.expert_header_name);
        //专家职务
        TextView eDuty = (TextView) holder.getView(R.id.expert_header_duty);
        TextView dutyText1 = (TextView) holder.getView(R.id.expert_header_duty1);
        TextView dutyText2 = (TextView) holder.getView(R.id.expert_header_duty2);
        TextView paymentText = (TextView) holder.getView(R.id.consultation_payment1);
        //申请
        Button applyBtn = (Button) holder.getView(R.id.apply_btn);
        Button moreDuty = (Button) holder.getView(R.id.more_duty);
        //专长
        eSpeciality = (TextView) holder.getView(R.id.expert_speciality);
        eName.setText(see.getName());
        eDuty.setText(see.getDuty());

        ehImage.setOnClickListener(this);
        applyBtn.setVisibility(View.VISIBLE);

        // The same constructor listener is attached to every row's apply button and receives only
        // the clicked view.
        applyBtn.setOnClickListener(listener);

        moreDuty.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Switches on the clicked view's id. Only apply_btn has a case, and that case takes no
        // action; apply clicks are routed to the constructor listener instead.
        switch (v.getId()){
            case R.id.apply_btn:
                break;
        }
    }
}
