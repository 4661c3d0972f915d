/*
 * Part of the small working replacement of the pull-to-refresh library (org.handmark.pulltorefresh.library),
 * written from its callers: the pull-to-refresh GridView.
 */
package org.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.alreria.healthtalk.ui.views.EmptyViewMethodAccessor;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// This stub always builds the plain inner view, while the library uses an
		// over-scroll-aware subclass on API 9 and above.
		GridView lv = new InternalGridView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
