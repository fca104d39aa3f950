/*
 * Reports a successful online save by sending About's uiHandler a message whose bundle holds
 * isOnlineSaveOk = true. A failure sends nothing, so this callback only signals successes.
 */
package com.welrilor.jtzuo;

import android.os.Bundle;
import android.os.Message;

import com.welrilor.jtzuo.tools.LoadCallback;

// AdviceSubmitClickListener 的在线保存结果回调
class SaveResultCallback implements LoadCallback {
	final AdviceSubmitClickListener owner;
	
	
	SaveResultCallback(AdviceSubmitClickListener owner1) {
		owner = owner1;
	}
	
	@Override
	public void onFailure(Exception e) {
	}
	
	@Override
	public void onSuccess(String result) {
		Message msg_ = new Message();
		Bundle data_ = new Bundle();
		data_.putBoolean("isOnlineSaveOk", true);
		msg_.setData(data_);
		owner.about.uiHandler.sendMessage(msg_);
	}
}
