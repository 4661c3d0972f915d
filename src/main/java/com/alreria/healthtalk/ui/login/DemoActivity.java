/*
 * Bare activity that only inflates the doctor main layout on creation and wires no views or
 * listeners.
 */
package com.alreria.healthtalk.ui.login;

import android.app.Activity;
import android.os.Bundle;

import com.alreria.healthtalk.ui.R;

public class DemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_main_layout); 
	}
}
