/*
 * Restarts syncAnimation on syncIcon every time that animation ends while activity.syncInProgress
 * is true, which chains single runs into a loop.
 */
package com.welrilor.jtzuo;

import android.view.animation.Animation;

// 同步进行中时让同步图标继续旋转
class RepeatAnimationListener implements Animation.AnimationListener {
	final MainActivity activity;

	RepeatAnimationListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The flag is read only at each end, so clearing it stops the spin after the current cycle
		// completes.
		if (activity.syncInProgress) {
			activity.syncIcon.startAnimation(activity.syncAnimation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
