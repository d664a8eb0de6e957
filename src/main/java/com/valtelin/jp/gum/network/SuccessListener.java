package com.valtelin.jp.gum.network;

import com.a.a.v;

class SuccessListener implements v<String> {
    final ApiClient owner;
    final ResultCallback callback;

    SuccessListener(ApiClient owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(String response) {
        owner.busy = false;
        callback.onSuccess(response);
    }
}
