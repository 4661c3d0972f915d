/*
 * An empty activity that only holds two integer type constants.
 */
package com.alreria.healthtalk.ui.salon;

import android.app.Activity;

public class SalonDoctorSearchUI extends Activity{
	 public static final int TYPE_GROUP=1;
	 public static final int TYPE_FRIEND=2;
	}
