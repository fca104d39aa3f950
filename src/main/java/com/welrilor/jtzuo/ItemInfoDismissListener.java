/*
 * Dismisses the task-details dialog opened from the action menu when its confirm button is
 * clicked, changing no other state.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;

// TaskActionMenuListener.onItemClick() 的内容详情确认按钮监听
class ItemInfoDismissListener implements android.content.DialogInterface.OnClickListener {
	final TaskActionMenuListener host;
	
	ItemInfoDismissListener(TaskActionMenuListener host1) {
		host = host1;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
