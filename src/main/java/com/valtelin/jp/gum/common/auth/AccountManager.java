/*
 * Loads a signed-in parent's data from the server through a fixed chain of requests, storing each
 * result in preferences, and also signs the parent out. fetchData and signOut read the stored
 * parent id and tokens, then send a request with this object as its result callback. onSuccess
 * recognises each reply by the API path it contains, saves the reply and starts the next request
 * in this order: sign-in token, user details, news, unread count, toothbrush. Failures and offline
 * states show an alert whose listener reports back through the AccountCallback.
 */
package com.valtelin.jp.gum.common.auth;

import android.app.Activity;
import android.content.Context;

import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.pojo.info.BrushChenge;
import com.valtelin.jp.gum.common.pojo.info.News;
import com.valtelin.jp.gum.common.pojo.info.Unread;
import com.valtelin.jp.gum.common.pojo.user.info.Info;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.gum.common.pojo.user.token.UserToken;
import com.valtelin.jp.gum.network.ApiClient;
import com.valtelin.jp.gum.network.ResultCallback;

public class AccountManager implements ResultCallback {
	private ApiClient apiClient;
	private Context context;
	/**
	 * Package-visible so the dialog listeners can start an activity and finish this one.
	 */
	Activity activity;
	/**
	 * Must be set before any reply arrives; the success and error paths call it without a null
	 * check.
	 */
	public AccountCallback callback;
	/**
	 * Created by fetchData or signOut, so one of them must run before onSuccess uses it.
	 */
	private PreferenceStore prefs;

	private String parentId = null;
	private String gpToken = null;
	private String userAccessToken = null;

	/**
	 * The activity's application must be a GumApplication for the cast that supplies the ApiClient
	 * to succeed.
	 */
	public AccountManager(Activity activity) {
		context = activity.getApplicationContext();
		this.activity = activity;
		apiClient = ((GumApplication) this.activity.getApplication()).getDataManager();
	}

	public AccountManager(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		apiClient = ((GumApplication) this.activity.getApplication()).getDataManager();
	}

	public void setCallback(AccountCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns true when a stored session exists, whether the chain started or an offline alert was
	 * shown; returns false when any of the three stored values is missing.
	 */
	public boolean fetchData() {
		prefs = new PreferenceStore(context);
		if (loadParentSession()) {
			if (!AlertUtils.isNetworkAvailable(activity.getApplicationContext()))
				AlertUtils.showAlert(activity, "0", new OfflineReturnToTopListener(this), null);
			else
				apiClient.getSigninToken(parentId, gpToken, this);
			return true;
		}

		return false;
	}

	@Override
	public void onSuccess(final String response) {
		// A null or empty body is reported as a server error and ends the chain.
		if (response == null || "".equals(response)) {
			callback.onError(ErrorKind.server_error);
			return;
		}

		Logger.logDebug(String.format("success => %s", response));
		if (!AlertUtils.isNetworkAvailable(activity.getApplicationContext()))
			AlertUtils.showAlert(activity, "0", new ErrorReturnToTopListener(this), null);
		else {
			// Stops the chain when the activity is closing, so no further request or dialog is
			// started for it.
			if (activity.isFinishing())
				return;

			// Replies are told apart by their API path, written with JSON-escaped slashes as it
			// appears in the response body.
			if (response.indexOf("\\/system\\/api\\/sdk\\/signin\\/token\\/get") != -1) {
				UserToken tokenObject = new UserToken();
				tokenObject.fromJson(response);
				if (tokenObject.resultCode == 0) {
					apiClient.getUserMore(parentId, gpToken, this);
					prefs.put("api_user_token", tokenObject.toJson());
				} else {
					AlertUtils.showAlert(activity, tokenObject.errorId, new TokenErrorListener(this), null);
				}
			} else if (response.indexOf("\\/system\\/api\\/sdk\\/user\\/more\\/get") != -1) {
				Info infoObject = new Info();
				infoObject.fromJson(response);
				if (infoObject.resultCode == 0) {
					prefs.put("api_user_info", infoObject.toJson());
					updateCurrentUser(infoObject);
					// The application id is stored as a string; the default "-1" parses to -1, and
					// a non-numeric value would throw NumberFormatException.
					apiClient.getInfo(parentId, gpToken, Integer.parseInt((String) prefs.get("pref_application_id", "-1")), this);
				} else {
					AlertUtils.showAlert(activity, infoObject.errorId, new UserInfoErrorListener(this), null);
				}
			} else if (response.indexOf("\\/system\\/api\\/sdk\\/info\\/get\\/unread") != -1) {
				Unread unreadObject = new Unread();
				unreadObject.fromJson(response);
				if (unreadObject.resultCode == 0) {
					prefs.put("api_news_unread_count", unreadObject.cnt);
					String familyId = AlertUtils.getUserId(context);
					// When the stored user is the parent, no family id is sent, so the toothbrush
					// request covers the parent only.
					if (familyId.equals(parentId))
						familyId = null;
					apiClient.getToothbrush(parentId, familyId, gpToken, this);
				} else {
					AlertUtils.showAlert(activity, unreadObject.errorId, new UnreadErrorListener(this), null);
				}
			} else if (response.indexOf("\\/system\\/api\\/sdk\\/info\\/get") != -1) {
				News newsObject = new News();
				newsObject.fromJson(response);

				if (newsObject.resultCode == 0) {
					prefs.put("api_news_info", newsObject.toJson());
					apiClient.getUnreadInfo(parentId, gpToken, Integer.parseInt((String) prefs.get("pref_application_id", "-1")), this);
				} else {
					AlertUtils.showAlert(activity, newsObject.errorId, new NewsErrorListener(this), null);
				}
			} else if (response.indexOf("\\/system\\/api\\/sdk\\/toothbrush\\/get") != -1) {
				BrushChenge changeObject = new BrushChenge();
				changeObject.fromJson(response);
				if (changeObject.resultCode == 0) {
					prefs.put("api_brush_chenge", changeObject.toJson());
					// Final step of the chain: reports through the callback that the data is
					// loaded.
					callback.setLoading(true);
				} else {
					AlertUtils.showAlert(activity, changeObject.errorId, new ToothbrushErrorListener(this), null);
				}
			} else if (response.indexOf("\\/system\\/api\\/sdk\\/signOut") != -1) {
				Info infoObject = new Info();
				infoObject.fromJson(response);
				if (infoObject.resultCode == 0) {
					prefs.put("parent_id", "-1");
					prefs.put("address", "-1");
					prefs.put("device_name", "-1");
					prefs.put("api_current_user", "");
					prefs.put("parent_userAccessToken", "-1");
					callback.onSignedOut(true);
				} else {
					AlertUtils.showAlert(activity, infoObject.errorId, new SignOutErrorListener(this), null);
				}
			} else if (response.indexOf("\\/system\\/api\\/sdk\\/signout") != -1) {
				Info infoObject = new Info();
				infoObject.fromJson(response);
				if (infoObject.resultCode == 0) {
					// Resetting parent_id to "-1" is enough to make loadParentSession fail, so
					// later fetchData and signOut calls return false.
					prefs.put("parent_id", "-1");
					prefs.put("address", "-1");
					prefs.put("device_name", "-1");
					prefs.put("api_current_user", "");
					prefs.put("parent_userAccessToken", "-1");
					callback.onSignedOut(true);
				} else {
					AlertUtils.showAlert(activity, infoObject.errorId, new SignOutErrorListener(this), null);
				}
			}
		}
	}

	@Override
	public void onFailure(String errorMessage) {
		Logger.logDebug(String.format("failed => %s", errorMessage));
		// Any transport failure shows one generic alert, whose listener reports server_error.
		AlertUtils.showAlert(activity, "0", new ServerErrorListener(this), null);
	}

	public boolean signOut() {
		prefs = new PreferenceStore(context);
		if (loadParentSession()) {
			apiClient.signOut(parentId, gpToken, this);
			return true;
		}

		return false;
	}


	/**
	 * Refreshes the stored current user from the new parent record, keeping the same person
	 * selected by matching names.
	 */
	private void updateCurrentUser(final Info infoObject) {
		User parent = infoObject.result.users;
		String currentUserJson = (String) prefs.get("api_current_user", "");
		if (currentUserJson.equals("")) {
			prefs.put("api_current_user", parent.toJson());
		} else {
			User user = new User();
			user.fromJson(currentUserJson);
			if (parent.name.equals(user.name)) {
				prefs.put("api_current_user", parent.toJson());
			} else if (parent.families.size() > 0) {
				for (User family : parent.families) {
					if (family.name.equals(user.name)) {
						prefs.put("api_current_user", family.toJson());
						return;
					}
				}
				prefs.put("api_current_user", parent.toJson());
			} else {
				prefs.put("api_current_user", parent.toJson());
			}
		}
	}

	/**
	 * Reads the parent id, gp token and user access token in that order, and returns false at the
	 * first one still holding the "-1" default; fields read before that point keep their new
	 * values.
	 */
	private boolean loadParentSession() {
		parentId = (String) prefs.get("parent_id", "-1");
		if (parentId.equals("-1"))
			return false;
		gpToken = (String) prefs.get("parent_gpToken", "-1");
		if (gpToken.equals("-1"))
			return false;
		userAccessToken = (String) prefs.get("parent_userAccessToken", "-1");
		if (userAccessToken.equals("-1"))
			return false;

		Logger.logInfo("pid:" + parentId);
		Logger.logInfo("GpToken:" + gpToken);
		Logger.logInfo("UserToken:" + userAccessToken);
		return true;
	}

}
