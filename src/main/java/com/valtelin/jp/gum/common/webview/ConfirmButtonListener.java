/*
 * Handles the OK button of a dialog that a page asked for. When the page gave a callback name, it
 * calls that JavaScript function in the owner's WebView with
 * {"result":{"errorCode":0,"errorMessage":"","which":0}}. An empty name means no reply is sent.
 */
package com.valtelin.jp.gum.common.webview;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmButtonListener implements DialogInterface.OnClickListener {

	final GumWebViewClient owner;
	final String callbackName;

	ConfirmButtonListener(GumWebViewClient owner, String callbackName) {
		super();
		this.owner = owner;
		this.callbackName = callbackName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!"".equals(this.callbackName)) {
			JSONObject result = new JSONObject();
			JSONObject response = new JSONObject();
			try {
				result.put("errorCode", 0);
				result.put("errorMessage", "");
				// Okは「0」
				result.put("which", 0);
				response.put("result", result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			owner.webView.loadUrl("javascript:" + this.callbackName + "(" + response.toString() + ")");
		}
	}
}
