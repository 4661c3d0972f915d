/*
 * Checks rendered screens under Robolectric for three things: title-bar buttons sit where they can
 * be tapped and start the right screens, the settings and news fragments put their own title bar
 * at the very top of the content, and every shown text has enough contrast against the fill behind
 * it. Each test logs in, builds an activity with setup() and forces a fixed 480x800 layout through
 * layout(). Only after that are positions read or the view tree walked. readable() finds the
 * background colour and does the contrast maths with luminance() and channel(); allReadable()
 * applies it to a whole screen.
 */
package com.alreria.healthtalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.ui.doctor.FindDoctorMainUi;
import com.alreria.healthtalk.ui.doctor.SearchDoctorMainUi;
import com.alreria.healthtalk.ui.home.MySalonListActivity;
import com.alreria.healthtalk.ui.problemOfWall.ProblemMainActivity;
import com.alreria.healthtalk.ui.salon.SalonNewActivity;

/** Title bars that can be used, and texts that read on the colour they are drawn on (4.5:1, 3:1 from 18sp). */
@RunWith(RobolectricTestRunner.class)
public class ReadableScreensTest {

	@Test
	public void theSecondTitleButtonStandsBesideBackAndBothWork() throws Exception {
		TestApp.login("1000001", "123456");
		FindDoctorMainUi a = Robolectric.buildActivity(FindDoctorMainUi.class).setup().get();
		// Measures and lays out first, so widths and window positions are real; before a layout
		// pass getWidth() and getLocationInWindow() report zero.
		layout(a);
		View back = a.findViewById(R.id.title_back), search = a.findViewById(R.id.title_right2);
		assertTrue(search.isShown());
		// Compares window x positions: with back at x=0 and 96px wide, the search button must
		// start at 96 or further right, or it covers back.
		assertTrue("搜索 covers 返回", left(search) >= left(back) + back.getWidth());
		readable((TextView) back);
		search.performClick();
		// getNextStartedActivity takes the oldest started intent off the shadow's queue, so this
		// sees the intent the search click just started.
		assertEquals(SearchDoctorMainUi.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		back.performClick();
		// Back starts no screen; it finishes the activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void mySalonsOfferCreate() throws Exception {
		TestApp.login("1000001", "123456");
		MySalonListActivity a = Robolectric.buildActivity(MySalonListActivity.class).setup().get();
		TextView create = (TextView) a.findViewById(R.id.title_right);
		assertTrue(create.isShown());
		layout(a);
		readable(create);
		create.performClick();
		assertEquals(SalonNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void textsReadOnTheirBackgrounds() throws Exception {
		TestApp.login("1000002", "123456");
		// the doctor's home grid on its coloured cells, the problem wall's title, a new salon's switches and tags, settings
		Activity[] screens = { Robolectric.buildActivity(MainTabActivity.class).setup().get(),
				Robolectric.buildActivity(ProblemMainActivity.class).setup().get(),
				Robolectric.buildActivity(SalonNewActivity.class).setup().get(),
				Robolectric.buildActivity(FragmentContentActivity.class).setup().get() };
		for (Activity a : screens) {
			TestApp.waitFor(() -> true);
			layout(a);
			// Every shown, non-blank TextView on the screen is checked; the first one below its
			// threshold fails the test, naming its text and ratio.
			allReadable(a.getWindow().getDecorView());
		}
	}

	@Test
	public void settingsAndNewsShowTheirOwnTitleBarAtTheTop() throws Exception {
		TestApp.login("1000001", "123456");
		// Type 0 and type 1 are the two screens this content activity can host.
		for (int type = 0; type < 2; type++) {
			Activity a = Robolectric.buildActivity(FragmentContentActivity.class, new Intent().putExtra("type", type)).setup().get();
			layout(a);
			View title = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragmentcontent).getView().findViewById(R.id.title_back);
			// The fragment's back button must have the same top in window coordinates as the
			// content frame, so nothing is drawn above that title bar.
			assertEquals(top(a.findViewById(android.R.id.content)), top(title));
		}
	}

	/**
	 * getLocationInWindow fills the array with x first and y second; top() returns y and left()
	 * returns x.
	 */
	private static int top(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1];
	}

	private static int left(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[0];
	}

	private static void layout(Activity a) {
		View v = a.getWindow().getDecorView();
		// EXACTLY specs fix the decor view at 480x800 px whatever its children ask for, so each
		// run gets the same layout.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	private static void allReadable(View v) {
		// isShown() is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!v.isShown()) return;
		// Text that is empty after trim, such as a lone space, is not checked.
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) readable((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) allReadable(((ViewGroup) v).getChildAt(i));
	}

	/** the text's colour against the first fill under it (its own background, a parent's, the window's); no check where that is not a plain colour */
	private static void readable(TextView t) {
		// bg starts with alpha 0. The loop climbs from the text view up through its parents and
		// stops at the first fill whose alpha is not 0. If no view up to the root has one, bg
		// stays 0, whose channels are black.
		int bg = 0;
		for (Object p = t; Color.alpha(bg) == 0 && p instanceof View; p = ((View) p).getParent()) {
			Drawable d = ((View) p).getBackground();
			if (d == null) continue;
			// Gives the drawable the view's state first, so for a state list getCurrent() returns
			// the variant the view shows, such as a pressed one.
			d.setState(((View) p).getDrawableState());
			d = d.getCurrent();
			// A GradientDrawable's colour is a ColorStateList, resolved for the current state with
			// 0 as the default; any other drawable, such as an image, ends the check with no
			// assertion.
			if (d instanceof ColorDrawable) bg = ((ColorDrawable) d).getColor();
			else if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) bg = ((GradientDrawable) d).getColor().getColorForState(d.getState(), 0);
			else return;
		}
		int fg = t.getCurrentTextColor();
		// Blends the text over bg by the text's alpha: 0x80FFFFFF over black gives a = 128/255,
		// about 0.502, and each channel becomes (int)(255 * 0.502), which is 128.
		float a = Color.alpha(fg) / 255f;
		fg = Color.rgb((int) (Color.red(fg) * a + Color.red(bg) * (1 - a)), (int) (Color.green(fg) * a + Color.green(bg) * (1 - a)),
				(int) (Color.blue(fg) * a + Color.blue(bg) * (1 - a)));
		double l1 = luminance(fg), l2 = luminance(bg);
		// Contrast of the lighter against the darker luminance, each plus 0.05: white (1.0) on
		// black (0.0) gives 1.05 / 0.05 = 21.
		double ratio = (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
		// Text size in px divided by scaledDensity gives sp; 36px at scaledDensity 2 is 18sp,
		// which needs only 3:1 instead of 4.5:1.
		float sp = t.getTextSize() / t.getResources().getDisplayMetrics().scaledDensity;
		assertTrue(t.getText() + String.format(" reads at %.2f:1", ratio), ratio >= (sp >= 18 ? 3 : 4.5));
	}

	private static double luminance(int c) {
		// Relative luminance: linearised red, green and blue weighted 0.2126, 0.7152 and 0.0722,
		// which add up to 1, so the result is 0 for black and 1 for white.
		return 0.2126 * channel(Color.red(c)) + 0.7152 * channel(Color.green(c)) + 0.0722 * channel(Color.blue(c));
	}

	private static double channel(int c) {
		double x = c / 255.0;
		// Turns an 8-bit sRGB channel into linear light: 0 stays 0 and 255 gives 1.0; 128 gives x
		// = 0.502 and ((0.502 + 0.055) / 1.055)^2.4, about 0.216.
		return x <= 0.03928 ? x / 12.92 : Math.pow((x + 0.055) / 1.055, 2.4);
	}
}
