package com.alreria.healthtalk.ui.friend;

import static org.junit.Assert.assertEquals;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.doctor.Screens;

/** Following the friend screens: the next screen, an intent, lists and their rows. */
final class FriendScreens {

	/** Builds the next screen that from started, with the intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = Screens.nextIntentOrNull(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent intent(Class<?> cls) {
		return new Intent(HTalkApplication.getApplication(), cls);
	}

	static ListView pullList(View parent, int id) {
		return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
	}

	/** rows of a list, less its header and footer rows */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
