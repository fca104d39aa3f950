/*
 * Handles the alarm checkbox in Zhouqizuo. Ticking it sets categoryId to 20 and shows the date
 * label, but only when lineHour is non-zero; otherwise it unticks the box and shows an alert
 * asking for a specific time. Unticking hides the label and resets categoryId to 0.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.view.View;

class AlarmToggleListener implements View.OnClickListener {
	final Zhouqizuo zhouqizuo;

	AlarmToggleListener(Zhouqizuo zhouqizuo) {
		this.zhouqizuo = zhouqizuo;
	}
	
	@Override
	public void onClick(View v) {
		if(zhouqizuo.lineDateCheck.isChecked()) {
			if(zhouqizuo.lineHour != 0) {
				zhouqizuo.categoryId = 20;
				zhouqizuo.lineDateLabel.setVisibility(View.VISIBLE);
			} else {
				zhouqizuo.categoryId = 0;
				zhouqizuo.lineDateCheck.setChecked(false);
				AlertDialog.Builder builder = new AlertDialog.Builder(zhouqizuo.context);
				builder.setTitle("提示");
				builder.setMessage("如果设置闹铃，必须设置具体完成时间！");
				builder.setPositiveButton("确定", new DialogDismissListener(this));
				builder.show();
			}
		} else {
			zhouqizuo.lineDateLabel.setVisibility(View.INVISIBLE);
			zhouqizuo.lineDateCheck.setChecked(false);
			zhouqizuo.categoryId = 0;
		}
	}
}
