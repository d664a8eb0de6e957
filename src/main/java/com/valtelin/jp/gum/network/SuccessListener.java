/*
 * Hands the response body string unchanged to the caller's ResultCallback; Volley calls onResponse
 * on the queue's delivery thread, the main thread by default.
 */
package com.valtelin.jp.gum.network;

import com.android.volley.Response;

class SuccessListener implements Response.Listener<String> {
    final ApiClient owner;
    final ResultCallback callback;

    SuccessListener(ApiClient owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess(response);
    }
}
