/*
 * Shrinks a view's layout height frame by frame from a given starting height, then hides it.
 */
package com.welrilor.jtzuo;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// 把列表行从测量高度收起到 0
class CollapseAnimation extends Animation {
	final MainActivity activity;
	final View view;
	final int height;

	CollapseAnimation(MainActivity activity, View view, int height) {
		this.activity = activity;
		this.view = view;
		this.height = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// On the final frame the view is set GONE rather than given a height, which takes it out
		// of layout entirely.
		if (interpolatedTime == 1.0F) {
			view.setVisibility(View.GONE);
		} else {
			// Height falls linearly with interpolated time: a height of 200 at time 0.25 gives 200
			// - 50 = 150.
			view.getLayoutParams().height = height - (int) (height * interpolatedTime);
			view.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds() {
		// Returning true tells the framework this animation changes the view's size.
		return true;
	}
}
