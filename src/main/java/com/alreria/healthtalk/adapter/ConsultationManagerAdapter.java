/*
 * Fills a fixed ten-row list of consultation entries, with each row built from the shared item
 * layout through the base adapter's view holder. Every row shows the same status label and details
 * caption, and the status button's level-list background is set to level 2. Each row gets two
 * click handlers. Tapping the head image only shows a short toast. Tapping the bottom area opens
 * the details screen for the first three rows and the suggestion screen for the rest, passing a
 * "HEKL" extra of "0" or "1".
 */
package com.alreria.healthtalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.consultation.ConsultationDetailsActivity;
import com.alreria.healthtalk.ui.consultation.ConsultationSuggestionActivity;

import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class ConsultationManagerAdapter extends SimpleBaseAdapter<JSONObject> {
    private Context context;
    private Activity maActivity;
    private int color;
    private ImageLoader instance;

    public ConsultationManagerAdapter(Context context) {
        super(context);
        this.context = context;
        color = context.getResources().getColor(R.color.service_time_text);
        instance = ImageLoader.getInstance();
        // The cast requires the constructor's context to be an Activity, or it throws
        // ClassCastException; the click handlers start screens through this field.
        maActivity = (Activity) context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at ten, whatever the base adapter holds, and each row still calls
        // getItem(position).
        return 10;
    }

    @Override
    public int getItemResource() {
        return R.layout.consultation_manager_item_layout;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        JSONObject item = getItem(position);
        TextView patientName = (TextView) holder.getView(R.id.patient_name);
        TextView applyTime = (TextView) holder.getView(R.id.apply_time);
        Button btnStatus = (Button) holder.getView(R.id.btn_status);
        btnStatus.setText("已完成");
        // The cast assumes this layout gives the button a LevelListDrawable background; level 2
        // picks which of its drawables is drawn.
        LevelListDrawable background = (LevelListDrawable) btnStatus.getBackground();
        background.setLevel(2);
        ((TextView) holder.getView(R.id.right_view)).setText("查看详情");
        ImageView chatHead = (ImageView) holder.getView(R.id.patient_head);
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(maActivity, "头像", Toast.LENGTH_SHORT).show();
            }
        });

        convertView.findViewById(R.id.bottom_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows 0, 1 and 2 open the details screen with "HEKL" set to "0"; row 3 and above
                // open the suggestion screen with "1". For example, position 5 opens the
                // suggestion screen.
                if (position<3){
                    Intent intent = new Intent(maActivity.getApplicationContext(), ConsultationDetailsActivity.class);
                    intent.putExtra("HEKL","0");
                    maActivity.startActivity(intent);
                }else {
                    Intent intent = new Intent(maActivity.getApplicationContext(), ConsultationSuggestionActivity.class);
                    intent.putExtra("HEKL","1");
                    maActivity.startActivity(intent);
                }

            }
        });
        return convertView;
    }


}
