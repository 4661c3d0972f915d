package com.alreria.healthtalk.ui.server;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

import android.app.Activity;
import android.widget.ListView;

import com.alreria.healthtalk.TestApp;

/** Small steps the server area's tests share: a pull-to-refresh list, a row's text, a data file. */
final class Screens {
	private Screens() {
	}

	static ListView pullList(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static String rowText(ListView list, int position, int id) {
		return TestApp.text(list.getAdapter().getView(position, null, list), id);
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
