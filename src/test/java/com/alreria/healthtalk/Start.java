/*
 * Each pass of the loop first saves the current screen. It then moves the main looper's clock
 * three seconds so that delayed work, such as a timed move to the next screen, can fire. Next it
 * runs any services the app asked for, and only after that looks for the next screen started. The
 * application's record is checked first, then the current activity's. The walk stops after five
 * pictures or when nothing new was started. Earlier screens are never paused or destroyed, so each
 * new screen is built on top of them.
 */
package com.alreria.healthtalk;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alreria.healthtalk.ui.login.WelcomeActivity;

/**
 * The start: does the host's part. Starts the stand-in server, launches the launcher activity as Android would,
 * lets its looper run, follows each screen it opens and saves a picture of each in target/screens/.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The server must be up before the first screen is built so the launcher's requests find
		// it listening. The call also cuts off answers still pending from an earlier test.
		TestApp.server();
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// i counts pictures, so at most five are written, numbered 0 to 4.
		for (int i = 0; activity != null && i < 5; i++) {
			// The first file is "0-WelcomeActivity.png"; the prefix keeps the files in the order
			// the screens were reached.
			save(activity, new File(dir, i + "-" + activity.getClass().getSimpleName() + ".png"));
			// This advances the looper's own clock, not wall time, so three seconds of delayed
			// posts run at once.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
			TestApp.runStartedServices();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) next = shadowOf(activity).getNextStartedActivity();
			if (next == null) break;
			// Building from the recorded intent passes its extras on, as a real start would.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			activity = controller.setup().get();
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Exact 480×800 specs lay the window out at that size whatever the configured screen is,
		// so every picture has the same size as the bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
