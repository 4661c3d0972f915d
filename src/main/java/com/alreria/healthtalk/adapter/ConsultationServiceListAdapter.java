/*
 * Lists consultation service entries in the shared consultation item layout, putting each entity's
 * expert name into the name field. The adapter is itself the click listener for two views in every
 * row. Tapping the right-hand text opens the details screen and tapping the status button opens
 * the suggestion screen, each after a short toast. One listener serves all rows and switches on
 * the view id, so the started screen receives no row position.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alreria.healthtalk.entity.ConsultationServiceEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.consultation.ConsultationDetailsActivity;
import com.alreria.healthtalk.ui.consultation.ConsultationSuggestionActivity;

import java.util.List;

public class ConsultationServiceListAdapter extends SimpleBaseAdapter<ConsultationServiceEntity> implements View.OnClickListener {
    public ConsultationServiceListAdapter(Context context, List<ConsultationServiceEntity> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResource() {
        return R.layout.consultation_manager_item_layout;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ConsultationServiceEntity cse = datas.get(position);
        ImageView patientHead = (ImageView) holder.getView(R.id.patient_head);
        TextView expertName = (TextView) holder.getView(R.id.patient_name);
        TextView applyTime = (TextView) holder.getView(R.id.apply_time);
        TextView centent = (TextView) holder.getView(R.id.right_view);

        Button state = (Button) holder.getView(R.id.btn_status);
        expertName.setText(cse.getExpertName());
        // Listeners are set again on every bind, so a recycled row simply gets the same listener
        // assigned once more.
        centent.setOnClickListener(this);
        state.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the two ids wired in getItemView are handled; a click from any other view falls
        // through the switch and does nothing.
        switch (v.getId()) {
            case R.id.right_view:
                Toast.makeText(context, "机智", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(context, ConsultationDetailsActivity.class);
                context.startActivity(intent1);
                break;

            case R.id.btn_status:
                Toast.makeText(context, "机智", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, ConsultationSuggestionActivity.class);
                context.startActivity(intent);
                break;
        }
    }
}
