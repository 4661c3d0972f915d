package com.alreria.healthtalk.ui.myprofile;

import com.alreria.healthtalk.comm.BaseFragmentActivity;

/**
 * <p>
 * (我的档案选择 )
 * </p>
 */
public class ProfilesMainActivity extends BaseFragmentActivity {
}
