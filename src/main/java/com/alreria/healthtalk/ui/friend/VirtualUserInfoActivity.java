/*
 * Shows a read-only info page for a built-in account, choosing its texts and picture from
 * resources by the int "type" extra. Type 1 fills the helper fields and shows the "id" extra as
 * the number; type 2 fills the clinic fields and hides the item, the number and its label. Any
 * other type, including the -1 default when the extra is absent, leaves the layout's own contents.
 * Back in the title is the only click handled.
 */
package com.alreria.healthtalk.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

public class VirtualUserInfoActivity extends BaseFragmentActivity implements
        View.OnClickListener {

	String id;
	int type = 0;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.virtual_user_info_layout);
        initTitle();
        
        id = this.getIntent().getStringExtra("id");
        // The -1 default for a missing extra matches neither branch in initUI.
        type =  this.getIntent().getIntExtra("type", -1);
        
        // initUI needs initTitle done and both extras read, since it sets title widgets and
        // branches on type.
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initUI() {

    	ImageView imageView = (ImageView) findViewById(R.id.user_head);
        // The back button text and title background are set here rather than in the shared title
        // setup.
        titleLeftBtn.setText(getString(R.string.back));
        titleLeftBtn.setOnClickListener(this);
        findViewById(R.id.titlelayout).setBackgroundResource(R.drawable.setting_title_bg);
        
        TextView txtNbr = (TextView) findViewById(R.id.duomei_number);
        TextView numberLabel = (TextView) findViewById(R.id.duomei_number_lable);
        
        TextView txtName = (TextView) findViewById(R.id.user_name);
        TextView txtItem = (TextView) findViewById(R.id.user_info_item);
        TextView txtData = (TextView) findViewById(R.id.basic_information);
        
        if(type == 1){
            titleTextV.setText(getString(R.string.helper_info));
            txtItem.setText(getString(R.string.user_duomei_info));
            txtName.setText(getString(R.string.duomei_helper_name));
            // The id string is shown as it arrived in the Intent.
            txtNbr.setText(id);
            txtData.setText(getString(R.string.duomei_helper_info));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.duomei_female));
        }else if(type == 2){
            titleTextV.setText(getString(R.string.infoTitle));
            txtName.setText(getString(R.string.duomei_clinic));
            txtData.setText(getString(R.string.duomei_clinic_info));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.doctor_head_female));
            
            // Type 2 has no number, so the item, number and label views are hidden.
            txtItem.setVisibility(View.GONE);
            txtItem.setVisibility(View.GONE);
            txtNbr.setVisibility(View.GONE);
            numberLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
