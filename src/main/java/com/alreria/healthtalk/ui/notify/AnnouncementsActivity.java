package com.alreria.healthtalk.ui.notify;

import android.app.Activity;

/**
 * 医生端公告中心
 */
public class AnnouncementsActivity extends Activity {

}
