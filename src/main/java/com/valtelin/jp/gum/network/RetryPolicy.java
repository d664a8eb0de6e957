/*
 * Gives each request a 10 second timeout with zero retries. Server errors from 500 to 599 fail at
 * once; any other error first waits retryDelayMs and then goes to the base policy.
 */
package com.valtelin.jp.gum.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.valtelin.jp.brushing.attachment.AppLogger;

class RetryPolicy extends DefaultRetryPolicy {
    final ApiClient owner;

    /** The delay time in ms before retrying */
    protected long retryDelayMs = 3000;

    public RetryPolicy(ApiClient owner) {
        // With zero retries, super.retry raises the count from 0 to 1, finds 1 above the limit 0
        // and rethrows, so the delay runs but no request is sent a second time.
        super(10 * 1000, 0, 1f);
        this.owner = owner;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {

        NetworkResponse networkResponse = error.networkResponse;
        // Server errors are not retried
        if (networkResponse != null && networkResponse.statusCode >= 500 && networkResponse.statusCode < 600) {
            throw error;
        }

        if (retryDelayMs > 0) {
            try {
                // The sleep runs on the Volley network thread that called retry, holding that
                // thread for the whole delay.
                Thread.sleep(retryDelayMs);
            } catch (InterruptedException e) {
                //these can be ignored
            }
        }

        AppLogger.log(owner.TAG, "Network Retry count : "+super.getCurrentRetryCount());

        super.retry(error);
    }
}
