/*
 * Reports any Volley failure to the caller's ResultCallback as the error's message text only,
 * which can be null because a Throwable message is optional.
 */
package com.valtelin.jp.gum.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener {
    final ApiClient owner;
    final ResultCallback callback;

    ErrorListener(ApiClient owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onFailure(error.getMessage());
    }
}
