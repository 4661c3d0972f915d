/*
 * Shows the salon_type layout and nothing else; the screen has no listeners, data or state.
 */
package com.alreria.healthtalk.ui.salon;

import android.app.Activity;
import android.os.Bundle;

import com.alreria.healthtalk.ui.R;

public class SalonTypeActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_type);
	}
}
