/*
 * Handles the payment outcome that PaymentRunnable posts with what = 1, ignoring any other what
 * code. On a success status it shows a toast, stores an expiry date one year from today under
 * Member's three outdate keys in shared preferences, updates the membership label and starts a
 * UserSyncTask thread. Any other status only shows a failure toast.
 */
package com.welrilor.jtzuo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welrilor.jtzuo.pay.PayResult;

import java.util.Calendar;
import java.util.Map;

// Member 的付款结果处理器
class PaymentResultHandler extends Handler {
	final Member member;

	PaymentResultHandler(Member member1) {
		member = member1;
	}

	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	public void handleMessage(Message msg) {
		@SuppressWarnings("unchecked")
		final PayResult payResult;
		switch (msg.what) {
		case 1: {
			payResult = new PayResult((Map<String, String>) msg.obj);
			payResult.parse();
			String resultStatus = payResult.getResultStatus();
			// payResult.getResultStatus()检查支付状态，resultStatus 为“9000”代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				// 付款成功
				Toast.makeText(member, "支付成功", Toast.LENGTH_SHORT)
						.show();
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so adding 1 stores 1 to 12; for example, March
				// gives 2 + 1 = 3.
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				SharedPreferences sp = member.getSharedPreferences(
						"MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
				sp.edit()
						.putInt(member.outdateYearKey, year + 1)
						.commit();
				sp.edit()
						.putInt(member.outdateMonthKey, month)
						.commit();
				sp.edit().putInt(member.outdateDayKey, day)
						.commit();

				member.membershipText.setText("您已是捐赠用户");

				new Thread(member.new UserSyncTask()).start();
			} else {
				// 付款失败
				Toast.makeText(member, "支付失败", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		default:
			break;
		}
	}
}
