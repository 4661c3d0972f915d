/*
 * Hosts a FriendExactSearchFragment built from the "duoMeiNum" extra and closes when the fragment
 * calls onBack.
 */
package com.alreria.healthtalk.ui.friend;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/***
 * 搜索朋友的UI
 */
public class FriendSearchUI extends BaseFragmentActivity implements FriendExactSearchFragment.onBackListener {
    private String mDuoMeiNum;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.salon_main);
        if (getIntent().hasExtra("duoMeiNum")) {
			mDuoMeiNum = getIntent().getExtras().getString("duoMeiNum");
		}
        // The "duoMeiNum" extra is required: without it mDuoMeiNum stays null and toString()
        // throws.
        FriendExactSearchFragment activity = FriendExactSearchFragment.getInstance(mDuoMeiNum.toString());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in R.id.fragment, so the search fragment is the only content.
        ft.replace(R.id.fragment, activity);
        ft.commit();
    }
    @Override
    public void onBack() {
        finish();
    }
	
}
