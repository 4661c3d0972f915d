/*
 * Shows expert assistants in consultation_expert_assistant_viewpager_listview rows, each with a
 * name and a follow button whose background toggles between attentioning and cancel_attention. The
 * adapter is its own click listener: getItemView stores the row position in the button's tag, and
 * onClick uses that position to flip the row's state. Because the state is kept per position
 * outside the views, it survives row recycling.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ExpertAssistantEntity;
import com.alreria.healthtalk.ui.R;

import java.util.List;

public class ConsultationAssistantAdapter extends SimpleBaseAdapter<ExpertAssistantEntity> implements View.OnClickListener{
    /**
     * Attention state is kept per row in attentionStates, keyed by position.
     */
    private Boolean FLAG = true;//判断关注与取消关注
    /**
     * SparseBooleanArray.get returns false for unset positions, so every row starts unfollowed
     * with the cancel_attention background.
     */
    private final SparseBooleanArray attentionStates = new SparseBooleanArray();

    public ConsultationAssistantAdapter(Context context,List<ExpertAssistantEntity> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResource() {
        return R.layout.consultation_expert_assistant_viewpager_listview;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ExpertAssistantEntity eae = datas.get(position);

        ImageView assistantImage = (ImageView) holder.getView(R.id.expert_assistant_header_image);
        TextView assistantName = (TextView) holder.getView(R.id.expert_assistant_header_name);

        TextView headerName = (TextView) holder.getView(R.id.expert_assistant_header_name);
        TextView headerName1 = (TextView) holder.getView(R.id.expert_assistant_header_name);
        TextView headerName2 = (TextView) holder.getView(R.id.expert_assistant_header_name);
        //关注
        Button attentionBtn = (Button) holder.getView(R.id.attention_btn);
        assistantName.setText(eae.getName());


        // The position tag tells the shared onClick which row was tapped; a recycled button takes
        // the new row's position.
        attentionBtn.setTag(position);
        // Applied again on every bind so that a recycled row shows the state of its current
        // position rather than its previous one.
        attentionBtn.setBackgroundResource(attentionStates.get(position)
                ? R.drawable.attentioning : R.drawable.cancel_attention);
        attentionBtn.setOnClickListener(this);
        assistantImage.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the attention button has a case here; clicks on the assistant image, which is
        // registered with the same listener, match no case.
        switch(v.getId()){
            case R.id.attention_btn:
                int position = (Integer) v.getTag();
                if(!attentionStates.get(position)){
                    // When the row is not followed the button shows attentioning and the row is
                    // marked followed; the next click restores cancel_attention.
                    v.setBackgroundResource(R.drawable.attentioning);
                    attentionStates.put(position, true);
                }else{
                    v.setBackgroundResource(R.drawable.cancel_attention);
                    attentionStates.put(position, false);
                }
                break;
        }
    }
}
