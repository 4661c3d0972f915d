package com.alreria.healthtalk.ui.server;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Small steps the server area's tests share: follow a started screen, tap a row, read a text. */
final class Screens {
	private Screens() {
	}

	/** builds the screen that from started last */
	@SuppressWarnings("unchecked")
	static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** a stand-in data file, for a handler that answers as the file does */
	static String dataFile(String name) {
		try {
			return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data", name)), "UTF-8");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
