package com.alreria.healthtalk.ui.friend;

import static org.junit.Assert.assertEquals;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.doctor.Screens;

/** Following the friend screens: the next screen, a host for the fragments no screen holds, an intent, lists and their rows. */
final class FriendScreens {

	/** Builds the next screen that from started, with the intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = Screens.nextIntentOrNull(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Shows a fragment that no screen of the app holds in a plain window, as the host would. */
	static <T extends Fragment> T host(T fragment) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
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
