/*
 * Draws a horizontal bar with two round thumbs for choosing a sub-range between an absolute
 * minimum and maximum of a numeric type. The selection is kept as fractions from 0 to 1, with
 * normalizedMin never above normalizedMax. toScreen and toNormalized convert between those
 * fractions and x positions inset by the thumb radius at each end. toValue converts a fraction
 * back into the type of the minimum value. On touch-down the nearer thumb is picked, each touch
 * event moves it, and every event reports both values to the listener.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区间选择条:两个滑块选最小值和最大值(如年龄0~100)
 */
public class RangeSeekBar<T extends Number> extends View {
	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	private final double absoluteMin;
	private final double absoluteMax;
	/** 0~1 之间 */
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbRadius;
	/** 正在拖动的滑块:1最小 2最大 0无 */
	private int mPressed = 0;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMin = absoluteMinValue.doubleValue();
		absoluteMax = absoluteMaxValue.doubleValue();
		// The thumb radius is 12 dp in pixels. It also sets the track insets and the measured
		// height of four radii.
		mThumbRadius = 12 * context.getResources().getDisplayMetrics().density;
		setFocusable(true);
	}

	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	public void setSelectedMinValue(T value) {
		// Clamped to the range 0 to normalizedMax, so the min thumb cannot pass the max thumb. The
		// max setter clamps the same way from the other side.
		normalizedMin = Math.max(0d, Math.min(normalizedMax, toNormalized(value)));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.min(1d, Math.max(normalizedMin, toNormalized(value)));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without a width constraint the bar falls back to 200 pixels.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = 200;
		}
		setMeasuredDimension(width, (int) (mThumbRadius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		mPaint.setColor(Color.LTGRAY);
		mPaint.setStrokeWidth(mThumbRadius / 3);
		// The gray track spans the usable width. The orange segment drawn over it between the
		// thumbs marks the selected range.
		canvas.drawLine(mThumbRadius, cy, getWidth() - mThumbRadius, cy, mPaint);
		float minX = toScreen(normalizedMin);
		float maxX = toScreen(normalizedMax);
		mPaint.setColor(Color.rgb(0xff, 0x88, 0x00));
		canvas.drawLine(minX, cy, maxX, cy, mPaint);
		canvas.drawCircle(minX, cy, mThumbRadius, mPaint);
		canvas.drawCircle(maxX, cy, mThumbRadius, mPaint);
		mPaint.setTextSize(mThumbRadius);
		mPaint.setColor(Color.DKGRAY);
		// Each value label sits above its thumb, shifted half a radius to the left.
		canvas.drawText(String.valueOf(getSelectedMinValue()), minX - mThumbRadius / 2, cy - mThumbRadius * 1.2f, mPaint);
		canvas.drawText(String.valueOf(getSelectedMaxValue()), maxX - mThumbRadius / 2, cy - mThumbRadius * 1.2f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时选离得近的滑块
			float dMin = Math.abs(x - toScreen(normalizedMin));
			float dMax = Math.abs(x - toScreen(normalizedMax));
			// When both thumbs are equally close, a touch to the right of the min thumb takes the
			// max thumb and any other touch takes the min thumb, so overlapping thumbs can still
			// be pulled apart.
			mPressed = dMin < dMax ? 1 : dMin > dMax ? 2 : (x > toScreen(normalizedMin) ? 2 : 1);
			trackTouch(x);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release position is applied before mPressed is cleared, so the listener also
			// receives the final value.
			trackTouch(x);
			mPressed = 0;
			break;
		}
		return true;
	}

	private void trackTouch(float x) {
		double value = toNormalized(x);
		if (mPressed == 1) {
			// A dragged thumb stops at the other thumb instead of crossing it.
			normalizedMin = Math.min(value, normalizedMax);
		} else if (mPressed == 2) {
			normalizedMax = Math.max(value, normalizedMin);
		}
		invalidate();
		// The listener fires on every touch event, including down and up, even when the values did
		// not change.
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}

	private float toScreen(double normalized) {
		// With width 300 and radius 12, the fraction 0.5 maps to 12 + 0.5 × 276 = 150.
		return (float) (mThumbRadius + normalized * (getWidth() - 2 * mThumbRadius));
	}

	private double toNormalized(float screen) {
		float width = getWidth() - 2 * mThumbRadius;
		// Before layout the width is 0, so any touch maps to 0.
		if (width <= 0)
			return 0d;
		return Math.max(0d, Math.min(1d, (screen - mThumbRadius) / width));
	}

	private double toNormalized(T value) {
		// An empty value range would divide by zero, so every value maps to 0.
		if (absoluteMax == absoluteMin)
			return 0d;
		// Not clamped here; the setters clamp the result. For a range of 0 to 100, the value 30
		// gives 0.3.
		return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		// Integer and Long results are rounded, so 0.257 of 0 to 100 gives 25.7 and then 26. Float
		// results are narrowed, and any other type becomes a Double.
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}
}
