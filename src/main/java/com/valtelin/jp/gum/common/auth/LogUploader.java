package com.valtelin.jp.gum.common.auth;

import android.content.Context;

import com.valtelin.jp.brushing.attachment.BrushingRecord;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.pojo.user.info.Info;
import com.valtelin.jp.gum.network.ApiClient;
import com.valtelin.jp.gum.network.ResultCallback;

import java.util.Random;

/**
 * 歯みがきログをサーバーへ送る.
 */
public class LogUploader implements ResultCallback {
	private final Context context;
	private LogUploadListener listener;
	private BrushingRecord record;
	private int attempts;

	public LogUploader(Context context) {
		this.context = context;
	}

	public void setListener(LogUploadListener listener) {
		this.listener = listener;
	}

	/**
	 * ログを送る. attempts: 送信を試みる回数.
	 */
	public void upload(BrushingRecord record, int attempts) {
		this.record = record;
		this.attempts = attempts;
		send();
	}

	private void send() {
		attempts--;
		PreferenceStore prefs = new PreferenceStore(context);
		String parentId = (String) prefs.get("parent_id", "-1");
		String gpToken = (String) prefs.get("parent_gpToken", "-1");
		String familyId = AlertUtils.getUserId(context);
		if (familyId.equals(parentId))
			familyId = null;
		int appId = Integer.parseInt((String) prefs.get("pref_application_id", "-1"));

		// 詳細ログを送る割合(%)
		int percentage = 0;
		String json = (String) prefs.get("api_user_info", "");
		if (!json.equals("")) {
			Info info = new Info();
			info.fromJson(json);
			if (info.result != null && info.result.loggingPercentage != null) {
				try {
					percentage = Integer.parseInt(info.result.loggingPercentage);
				} catch (NumberFormatException e) {
					percentage = 0;
				}
			}
		}
		boolean verbose = new Random().nextInt(100) < percentage;

		ApiClient apiClient = ((GumApplication) context.getApplicationContext()).getDataManager();
		apiClient.uploadDeviceLog(record, parentId, familyId, gpToken, appId, verbose, this);
	}

	@Override
	public void onSuccess(String response) {
		Info result = new Info();
		result.fromJson(response);
		if (result.resultCode == 0) {
			if (listener != null)
				listener.onUploadLogSuccess(response);
		} else {
			if (listener != null)
				listener.onUploadLogFailed(result.errorId);
		}
	}

	@Override
	public void onFailure(String error) {
		if (attempts > 0) {
			send();
			return;
		}
		if (listener != null)
			listener.onUploadLogFailed(error);
	}
}
