package com.valtelin.jp.gum.network;

import com.a.a.aa;
import com.a.a.f_2;
import com.a.a.m;
import com.valtelin.jp.brushing.attachment.AppLogger;

class RetryPolicy extends f_2 {
    final ApiClient owner;

    /** The delay time in ms before retrying */
    protected long retryDelayMs = 3000;

    public RetryPolicy(ApiClient owner) {
        super(10 * 1000, 0, 1f);
        this.owner = owner;
    }

    @Override
    public void a(aa error) throws aa {

        m networkResponse = error.a;
        // Server errors are not retried
        if (networkResponse != null && networkResponse.a >= 500 && networkResponse.a < 600) {
            throw error;
        }

        if (retryDelayMs > 0) {
            try {
                Thread.sleep(retryDelayMs);
            } catch (InterruptedException e) {
                //these can be ignored
            }
        }

        AppLogger.log(owner.TAG, "Network Retry count : "+super.b());

        super.a(error);
    }
}
