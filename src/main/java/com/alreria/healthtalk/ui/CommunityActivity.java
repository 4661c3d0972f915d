/*
 * Picks one of two community fragments from an integer "id" and puts it in the container below a
 * title bar. The value comes from the saved state if there is one, otherwise from the launching
 * intent. It is written back in onSaveInstanceState so a recreated activity shows the same
 * community.
 */
package com.alreria.healthtalk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.home.MyCommunityFragment;

/**
 * Shows the patients' community (id 0) or the user's own community.
 */
public class CommunityActivity extends BaseFragmentActivity implements View.OnClickListener {
    private int communityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_layout);
        if (savedInstanceState != null) {
            // A missing key falls back to 1, so the user's own community is the default.
            communityType = savedInstanceState.getInt("id", 1);
        } else {
            communityType = getIntent().getIntExtra("id", 1);
        }
        initView();
    }

    private void initView(){
        // Runs before the title views are used on the next lines.
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        Fragment fragment;
        // Only 0 selects the patients' community; 1, 2 or any other value selects the user's own.
        if(communityType == 0){
            titleTextV.setText("\u75c5\u53cb\u793e\u533a");
            fragment = new PatientsCommunityFragment();
        }else{
            titleTextV.setText("\u6211\u7684\u793e\u533a");
            fragment = new MyCommunityFragment();
        }
        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction ft = fg.beginTransaction();
        // Replace rather than add, so the fragment from the last state is swapped out and not
        // stacked on recreation.
        ft.replace(R.id.fragment,fragment);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", communityType);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.title_back :
               onBackPressed();
               break;
           default:
               break;
       }
    }
}
