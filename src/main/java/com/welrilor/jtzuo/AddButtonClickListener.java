/*
 * Forwards a click to the activity's onOptionsItemSelected with the toolbar menu item
 * R.id.toolbar_save, so the icon and that menu entry share one handler.
 */
package com.welrilor.jtzuo;

import android.view.View;
import android.widget.Toolbar;

// 工具栏上的添加图标：与菜单“添加”走同一路径（含条数上限检查）
class AddButtonClickListener implements View.OnClickListener {
	final MainActivity activity;

	AddButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.toolbar_save));
	}
}
