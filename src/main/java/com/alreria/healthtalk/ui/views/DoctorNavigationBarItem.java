/*
 * Draws one bar cell: a single-line label followed by an arrow icon that turns to 90° when its
 * popup opens and back to 0 when it closes. Its own click handler does nothing. Because a view
 * holds one click listener, setting another listener on the cell replaces this one.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

/**
 * 
 * 菜单
 * 
 */
public class DoctorNavigationBarItem extends LinearLayout implements View.OnClickListener {

	private TextView tv;
	private ImageView iv;
	private RotateAnimation animationRotate;

	public DoctorNavigationBarItem(Context context) {
		super(context);
		init(context);
	}

	public DoctorNavigationBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		tv = new TextView(context);
		// A weight of 1 gives the label the remaining width, leaving the arrow at its natural
		// size.
		tv.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// Placeholder text shown until setTextView is called.
		tv.setText("Demo");
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine();
		tv.setTextSize(12);
		tv.setTextColor(0xFF102933);
		addView(tv);
		
		iv = new ImageView(context);
		iv.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		iv.setImageResource(R.drawable.arrows);
		addView(iv);
		
		setPadding(0, 0, 20, 0);
		setGravity(Gravity.CENTER);
		// Registers the empty handler so the cell is clickable even before an owner sets its own
		// listener.
		setOnClickListener(this);
	}
	
	public void setTextView(String str){
		tv.setText(str);
	}
	
	public String getTextName(){
		return tv.getText().toString();
	}
	
	public void setTextView(int id){
		tv.setText(id);
	}
	
	@Override
	public void onClick(View view) {
		
	}
	

	/**
	 * 首次点击旋转90度，返回再转回
	 * @param toDegrees
	 * @param pivotXValue
	 * @param pivotYValue
	 */
	protected Animation animRotate(float toDegrees, float pivotXValue,
			float pivotYValue) {
		float fromDegrees;
		// Turns from 0 to the target, or from 90 back to 0 when the target is 0; so 90 gives 0→90
		// and 0 gives 90→0. Any other target still starts from 0.
		if (toDegrees == 0) {
			fromDegrees = 90;
		} else {
			fromDegrees = 0;
		}
        animationRotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, pivotXValue,
				Animation.RELATIVE_TO_SELF, pivotYValue);
		// Keeps the arrow at its final angle after the 500 ms turn.
		animationRotate.setFillAfter(true);
		animationRotate.setDuration(500);
		animationRotate.setAnimationListener(null);
		return animationRotate;
	}
	
	 public void startRotateAnimation(float toDegrees) {
		 // Pivot values of 0.5 relative to the icon turn it about its centre.
		 iv.startAnimation(animRotate(toDegrees, 0.5f, 0.5f));
	    }
}
