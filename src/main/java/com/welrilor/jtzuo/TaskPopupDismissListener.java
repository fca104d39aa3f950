/*
 * Restores the row background once the long-press popup closes: highlighted tasks (flag 1) get the
 * plain normal background, and all others get the selector again.
 */
package com.welrilor.jtzuo;

import android.widget.PopupWindow;

// 任务长按菜单的关闭监听
class TaskPopupDismissListener implements PopupWindow.OnDismissListener {
	final TaskLongClickListener owner;
	
	TaskPopupDismissListener(TaskLongClickListener owner1) {
		owner = owner1;
	}
	
	@Override
	public void onDismiss() {
		if (owner.owner.getHighlightFlag(owner.owner.getThingIndex(owner.position)) == 1)
			owner.anchorView.setBackgroundResource(R.drawable.task_bg_normal);
		else
			owner.anchorView.setBackgroundResource(R.drawable.task_bg_selector);
	}
}
