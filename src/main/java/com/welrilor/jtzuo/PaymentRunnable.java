/*
 * When run, performs the blocking Alipay payV2 call for the given order string, then hands the
 * result map to Member's handler as a message with what = 1, which PaymentResultHandler parses.
 */
package com.welrilor.jtzuo;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

// Member 的付款网络请求Runnable
class PaymentRunnable implements Runnable {
	final Member member;
	final String payOrder;
	
	PaymentRunnable(Member member1, String payOrder1) {
		member = member1;
		payOrder = payOrder1;
	}
	
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(member);
		// 调用支付接口，获取支付结果
		Map<String, String> resultMap = alipay.payV2(payOrder, true);
		Log.i("msp", resultMap.toString());
		
		Message msg = new Message();
		msg.what = 1;
		msg.obj = resultMap;
		member.handler.sendMessage(msg);
	}
}
