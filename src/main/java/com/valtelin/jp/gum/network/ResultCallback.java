/*
 * An ApiClient call reports through onSuccess with the reply body or onFailure with an error
 * message.
 */
package com.valtelin.jp.gum.network;

public interface ResultCallback {
    public void onSuccess(String result);
    public void onFailure(String error);
}
