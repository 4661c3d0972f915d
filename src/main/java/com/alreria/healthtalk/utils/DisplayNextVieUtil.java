/*
 * Animation listener that, when the animation ends, passes the order value given at construction
 * to doSomethingOnEnd, which branches on it. Start and repeat events do nothing.
 */
package com.alreria.healthtalk.utils;

import android.app.Activity;
import android.view.animation.Animation;

public class DisplayNextVieUtil implements Animation.AnimationListener {
	Activity ac;
	int order;
	Object obj;

	public DisplayNextVieUtil(Activity ac, int order) {
		this.ac = ac;
		this.order = order;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		doSomethingOnEnd(order);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void doSomethingOnEnd(int _order) {
		switch (_order) {
		case 0:

			break;
		default:
			break;
		}
	}

	private final class SwapViews implements Runnable {

		public void run() {

			// Switches on the enclosing listener's order field.
			switch (order) {

			case 0:

				break;

			default:
				break;
			}
		}

	}

}
