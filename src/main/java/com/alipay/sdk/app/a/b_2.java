/*
 * Runs as a Runnable built with a context and a string. It first reads a value under the key
 * alipay_cashier_statistic_record through h.b and, if that value is non-empty, passes it to a new
 * c_2 client, then calls h.a on the key when the client returns non-null. It then passes the
 * constructor string to the same client, and an IOException makes it call h.a with the key and
 * that string.
 */
package com.alipay.sdk.app.a;

import android.content.Context;
import android.text.TextUtils;

import b.a.c.j.h;

import java.io.IOException;

final class b_2 implements Runnable {

    final Context a;
    final String b_4;

    b_2(Context context, String str) {
        this.a = context;
        this.b_4 = str;
    }

    @Override
    public final void run() {
        b.a.c.f.a.c_2 client = new b.a.c.f.a.c_2();
        try {
            String savedRecord = h.b(this.a, "alipay_cashier_statistic_record", null);
            if (!TextUtils.isEmpty(savedRecord)) {
                if (client.a(this.a, savedRecord) != null) {
                    h.a(this.a, "alipay_cashier_statistic_record");
                }
            }
        } catch (Throwable th) {
        }
        // Any other throwable from either block is swallowed, so a failure in the first step never
        // stops the second.
        try {
            // client.a may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            if (!TextUtils.isEmpty(this.b_4)) {
                client.a(this.a, this.b_4);
            }
        } catch (IOException e) {
            h.a(this.a, "alipay_cashier_statistic_record", this.b_4);
            return;
        } catch (Throwable th2) {
        }
    }
}
