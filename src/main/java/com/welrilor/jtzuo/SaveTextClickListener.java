/*
 * Save-button handler for Zhouqizuo. It stores the trimmed input in noteText, then either runs
 * SaveTask on a new thread or shows an empty-content alert.
 */
package com.welrilor.jtzuo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

class SaveTextClickListener implements View.OnClickListener {
	final Zhouqizuo zhouqizuo;
	final Button button;

	SaveTextClickListener(Zhouqizuo zhouqizuo, Button button) {
		this.zhouqizuo = zhouqizuo;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		zhouqizuo.noteText = zhouqizuo.contentInput.getText().toString().trim();
		if (zhouqizuo.noteText != null && zhouqizuo.noteText.length() > 0) {
			// The button is disabled before the thread starts so a second tap cannot launch a
			// duplicate save. Input made only of spaces counts as empty after the trim.
			button.setEnabled(false);
			new Thread(zhouqizuo.new SaveTask()).start();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(zhouqizuo.context);
			builder.setTitle("提示");
			builder.setMessage("内容不能为空！");
			builder.setPositiveButton("确定", new EmptyInputDismissListener(this));
			builder.show();
		}
	}
}
