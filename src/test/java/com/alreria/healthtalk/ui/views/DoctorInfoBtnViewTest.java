/*
 * Checks that DoctorInfoBtnView stays gone until setServiceType gets a JSON array of services,
 * then turns visible. For the two services given, buttons 1 and 2 take labels and button 3 is
 * invisible, so it keeps its place in the first row. The second row, reached as the parent of
 * button 5, is gone.
 */
package com.alreria.healthtalk.ui.views;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.TextView;

/** The service buttons are inflated from R.layout.doctor_info_btn, two rows of four. */
@RunWith(RobolectricTestRunner.class)
public class DoctorInfoBtnViewTest {

	@Test
	public void servicesFillTheFirstRowAndHideTheRest() {
		DoctorInfoBtnView view = new DoctorInfoBtnView(RuntimeEnvironment.getApplication());
		assertEquals(View.GONE, view.getVisibility());
		view.setServiceType("[{\"SERVICE_TYPE_ID\":\"2\",\"SERVICE_TYPE\":\"time\"},{\"SERVICE_TYPE_ID\":\"-1\",\"SERVICE_TYPE\":\"salon\"}]");
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("预约咨询", ((TextView) view.findViewById(1)).getText().toString());
		assertEquals("医生话题", ((TextView) view.findViewById(2)).getText().toString());
		assertEquals(View.INVISIBLE, view.findViewById(3).getVisibility());
		assertEquals(View.GONE, ((View) view.findViewById(5).getParent()).getVisibility());
	}
}
