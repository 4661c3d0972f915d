package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ExpertAssistantEntity;
import com.alreria.healthtalk.ui.R;

import java.util.List;

public class ConsultationAssistantAdapter extends SimpleBaseAdapter<ExpertAssistantEntity> implements View.OnClickListener{
    /**
     * One flag serves the whole adapter, not each row: a click on any row's attention button flips
     * it.
     */
    private Boolean FLAG = true;//判断关注与取消关注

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


        // The adapter handles both clicks itself; only attention_btn is acted on in onClick.
        attentionBtn.setOnClickListener(this);
        assistantImage.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.attention_btn:
                if(FLAG){
                    // When the flag is true the button shows attentioning and the flag turns
                    // false; the next click restores cancel_attention.
                    v.setBackgroundResource(R.drawable.attentioning);
                    FLAG = false;
                }else{
                    v.setBackgroundResource(R.drawable.cancel_attention);
                    FLAG = true;
                }
                break;
        }
    }
}
