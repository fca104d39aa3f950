/*
 * When the row popup closes, resets the anchor row's background from the thing's current highlight
 * flag: a flag of 1 gets item_designed and any other value gets item_selector.
 */
package com.welrilor.jtzuo;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final TaskMenuClickListener menuListener;

	PopupDismissListener(TaskMenuClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onDismiss() {
		int highlight = menuListener.owner.getHighlightFlag(menuListener.owner.getThingIndex(menuListener.position));
		if (highlight == 1) {
			menuListener.anchorView.setBackgroundResource(R.drawable.item_designed);
		} else {
			menuListener.anchorView.setBackgroundResource(R.drawable.item_selector);
		}
	}
}
