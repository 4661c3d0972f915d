/*
 * A small working replacement of the pull-to-refresh library (org.handmark.pulltorefresh.library),
 * written from its callers: a vertical LinearLayout holding a one-line hint above and below the real
 * (refreshable) view. Pulling down at the top of that view, or setRefreshing() (after the header's scroll,
 * SCROLL_MS, unless onRefreshComplete() came first, as in the library), calls the listener's
 * onRefresh / onPullDownToRefresh; pulling up at its end, or pullUpToRefresh(), calls onPullUpToRefresh
 * (onRefresh for an OnRefreshListener) where the mode lets it; onRefreshComplete() ends the refresh.
 * Not in the library: pullUpToRefresh() (the programmatic pull-up, e.g. for tests) and
 * setLayoutInvisible() (callers' own: show no hint). Mode not set: pull-down, and pull-up as well for an
 * OnRefreshListener2 (the ptrMode of the callers' layouts is not kept).
 */
package org.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has PULL_FROM_START, PULL_FROM_END and MANUAL_REFRESH_ONLY; this
	 * stub has only these two.
	 */
	public static enum Mode {
		DISABLED, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	T mRefreshableView;
	FrameLayout mRefreshableViewWrapper;
	private TextView mHeaderView;
	private TextView mFooterView;
	private Mode mMode;
	private boolean mRefreshing;
	private boolean mLayoutInvisible;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private final int mTouchSlop;
	private float mDownY;
	private int mPull; // 1 下拉, -1 上拉, 0 无

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = createHint(context);
		mFooterView = createHint(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(mHeaderView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static TextView createHint(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setText("正在加载...");
		tv.setVisibility(View.GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** 布局里写在本控件里的子控件放进可刷新的控件 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setLayoutInvisible() {
		mLayoutInvisible = true;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** 同下拉刷新；像真库一样，监听在头部滚动动画（SCROLL_MS）之后才调用，其间已 onRefreshComplete 则不再调用 */
	public final void setRefreshing(boolean doScroll) {
		startRefresh(false, SCROLL_MS);
	}

	/** 同在列表底部上拉（加载更多），模式不允许上拉时不做什么 */
	public final void pullUpToRefresh() {
		if (canPullUp()) {
			startRefresh(true, 0);
		}
	}

	/**
	 * The hints are hidden at once here, while the library smooth-scrolls the header or footer
	 * back out of sight.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	private boolean canPullDown() {
		return mMode != Mode.DISABLED;
	}

	private boolean canPullUp() {
		return mMode == Mode.BOTH || (mMode == null && mOnRefreshListener2 != null);
	}

	/** 真库把刷新头滚出来的时长 */
	private static final long SCROLL_MS = 300;

	private void startRefresh(final boolean fromEnd, long delay) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		if (!mLayoutInvisible) {
			(fromEnd ? mFooterView : mHeaderView).setVisibility(View.VISIBLE);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// 监听调用之前已 onRefreshComplete(如请求先答复了):像真库一样不再调用
				if (!mRefreshing) {
					return;
				}
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(PullToRefreshBase.this);
				} else if (mOnRefreshListener2 != null) {
					if (fromEnd) {
						mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
					} else {
						mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
					}
				}
			}
		}, delay);
	}

	private boolean checkPull(MotionEvent event) {
		float dy = event.getY() - mDownY;
		if (dy > mTouchSlop && canPullDown() && isReadyForPullStart()) {
			mPull = 1;
		} else if (dy < -mTouchSlop && canPullUp() && isReadyForPullEnd()) {
			mPull = -1;
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			return checkPull(event);
		}
		return false;
	}

	/** 子控件没接的按下（如空白处）也由这里接着看是否拉动 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || !(canPullDown() || canPullUp())) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0) {
				checkPull(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != 0 && Math.abs(event.getY() - mDownY) > mTouchSlop * 3) {
				startRefresh(mPull < 0, 0);
			}
			mPull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			break;
		}
		return true;
	}
}
