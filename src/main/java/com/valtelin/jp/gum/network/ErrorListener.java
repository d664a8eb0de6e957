package com.valtelin.jp.gum.network;

import com.a.a.aa;
import com.a.a.u;

class ErrorListener implements u {
    final ApiClient owner;
    final ResultCallback callback;

    ErrorListener(ApiClient owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(aa error) {
        owner.busy = false;
        callback.onFailure(error.getMessage());
    }
}
