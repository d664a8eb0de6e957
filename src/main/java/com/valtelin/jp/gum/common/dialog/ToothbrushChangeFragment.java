/*
 * Shows the toothbrush-change web page for the current user. onCreateView sets up the WebView and
 * then picks a source: a cached API result from PreferenceStore, a fresh getToothbrush request
 * when none is cached and the user is logged in, or a login alert otherwise. onSuccess caches a
 * result with resultCode 0 and loads its URL with the user id only if the WebView has no page yet.
 * Every finished page starts another member-data request, which refreshes the cache without
 * loading the page again. Menu clicks and touches are passed to MenuListener helpers, and resume
 * also shows the upload alert.
 */
package com.valtelin.jp.gum.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.pojo.info.BrushChenge;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;
import com.valtelin.jp.gum.common.webview.PageFinishedListener;
import com.valtelin.jp.gum.network.ApiClient;
import com.valtelin.jp.gum.network.ResultCallback;

public class ToothbrushChangeFragment extends Fragment implements ResultCallback, PageFinishedListener {

    private String userAgent;
    private String schemaName;
    private WebView webView;
    /**
     * Static, so newInstance and onAttach (this.activity in onAttach writes the same field) set
     * one Activity shared by every instance.
     */
    static Activity activity;
    MenuListener webController;
    /**
     * True from loadUrl until onAccountPageLoaded; pause and resume use it as TermsFragment does.
     */
    private boolean loading;

    public static ToothbrushChangeFragment newInstance(String userAgent, String appUrlScheme, Activity act) {
        ToothbrushChangeFragment fragment = new ToothbrushChangeFragment();
        Bundle args = new Bundle();
        args.putString("arg_user_agent", userAgent);
        args.putString("arg_schema_name", appUrlScheme);
        activity = act;
        fragment.setArguments(args);
        return fragment;
    }

    public void setWebController(MenuListener webController){
        this.webController = webController;
    }

    public ToothbrushChangeFragment() {

    }

    /**
     * Each finished page triggers loadMemberData. The refetch does not loop, because onSuccess
     * loads a URL only while getUrl is null.
     */
    @Override
    public void onAccountPageLoaded(String url) {
        loading = false;
        loadMemberData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Besides the teardown TermsFragment does, history and find-in-page matches are also cleared
     * before destroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if(webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearMatches();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(loading){
            webView.stopLoading();
            loading = false;
        }
    }

    /**
     * This reload runs whenever no load is in progress, including when onCreateView started no
     * load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!loading){
            loading = true;
            webView.reload();
        }
        // Same one-time upload alert as SettingsFragment: the flag is consumed, the uploader is
        // dismissed and then the alert is shown.
        if(((GumApplication)activity.getApplication()).consumeUploadFlag()){
            FirmwareUploader.getInstance().dismiss();
            AlertUtils.showAlert(
                    activity,
                    "11",
                    null,
                    null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the mouth-log layout and its WebView id.
        View v = inflater.inflate(LayoutResources.fragment_mouth_log, container, false);

        if (v != null) {
            webView = (WebView) v.findViewById(IdResources.mouth_log_webview);

            GumWebViewClient webViewClient = new GumWebViewClient(this.activity, activity.getApplicationContext(), webView);
            webViewClient.setAppScheme(schemaName);
            webViewClient.setPageFinishedListener(this);
            webView.setWebViewClient(webViewClient);

            String webUserAgent = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(webUserAgent + userAgent);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setAppCacheEnabled(false);
            // The cache is bypassed, so each load and reload asks the server again.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            ImageView open = (ImageView) v.findViewById(IdResources.home_menu_button);
            open.setOnClickListener(new ToothbrushChangeMenuClickListener(this));
            v.setOnTouchListener(new ToothbrushChangeRootTouchListener(this));
            webView.setOnTouchListener(new ToothbrushChangeWebTouchListener(this));
            // The view with the terms_back_button id in this layout is treated as a TextView and
            // holds the screen title.
            TextView title = (TextView)v.findViewById(IdResources.terms_back_button);
            title.setText(getString(StringResourceIds.menu_change_toothbrush));
            // Restore brush information.
            PreferenceStore store = new PreferenceStore(activity.getApplicationContext());
            // "-1" stands for no cached brush data.
            String json = (String)store.get("api_brush_chenge", "-1");

            // Three cases: no cache and logged out shows alert "0" with a return-to-top listener;
            // no cache and logged in fetches from the API; cached data loads at once.
            if(json.equals("-1")) {
                if (!AlertUtils.isLoggedIn(activity.getApplicationContext())) {
                    AlertUtils.showAlert(activity, "0", new ReturnToTopDialogListener(this), null);
                } else {
                    loadMemberData();
                }
            } else {
                BrushChenge bc = new BrushChenge();
                bc.fromJson(json);
                String id = AlertUtils.getUserId(activity.getApplicationContext());
                loading = true;
                // If the cached url is U and the user id is 42, the page loaded is U?id=42.
                webView.loadUrl(bc.url + "?id=" + id);
                Logger.logInfo(String.format("Load mouth log URL = %s", bc.url + "?id=" + id));
            }
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userAgent = getArguments().getString("arg_user_agent");
            schemaName = getArguments().getString("arg_schema_name");
        }
    }

    /**
     * Parent id and token come from preferences, with "-1" when missing. For example, parent "5"
     * and user "5" send childId null, while user "8" sends "8".
     */
    private void loadMemberData(){
        ApiClient client = ((GumApplication)activity.getApplication()).getDataManager();
        PreferenceStore store = new PreferenceStore(activity.getApplicationContext());
        String parentId = (String) store.get("parent_id", "-1");
        String gpToken = (String) store.get("parent_gpToken", "-1");
        String childId = AlertUtils.getUserId(activity.getApplicationContext());
        //if the current id equal to the parent, set the child id to null
        childId = childId.equals(parentId) ? null : childId;
        client.getToothbrush(parentId, childId, gpToken, this);
    }

    /**
     * Only resultCode 0 is cached; other codes leave both the cache and the WebView unchanged.
     */
    @Override
    public void onSuccess(String json) {
        Logger.logInfo(json);
        BrushChenge bc = new BrushChenge();
        bc.fromJson(json);
        if(bc.resultCode == 0) {
            // Save brush change information
            PreferenceStore store = new PreferenceStore(activity.getApplicationContext());
            store.put("api_brush_chenge", bc.toJson());
            // 保存データがなく、まだ何も表示していなければここで読み込む
            if (webView != null && webView.getUrl() == null) {
                String id = AlertUtils.getUserId(activity.getApplicationContext());
                loading = true;
                webView.loadUrl(bc.url + "?id=" + id);
            }
        }
    }

    /**
     * Failures are only logged; whatever the WebView shows stays on screen.
     */
    @Override
    public void onFailure(String message) {
        Logger.logInfo(message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Do nothing here
        super.onSaveInstanceState(outState);
    }
}
