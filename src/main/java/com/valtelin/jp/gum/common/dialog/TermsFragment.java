/*
 * Shows the terms page in a WebView that slides in from the side. onCreateView sets up a
 * GumWebViewClient with the app scheme, a close listener and a page-finished listener, adds the
 * caller's suffix to the user agent and starts loading the terms URL. The loading flag is shared
 * with TermsPageLoadListener: pause stops an unfinished load, and resume reloads only when nothing
 * is loading. Closing the page from web content, like the back button, goes to the back listener.
 */
package com.valtelin.jp.gum.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;

public class TermsFragment extends BaseSlideFragment {
    private String userAgent;
    private String schemaName;
    private WebView webView;
    private ImageView backButton;
    private Activity activity;
    /**
     * Set true before each load and cleared by TermsPageLoadListener when a page finishes.
     */
    boolean loading;
    BackListener listener;
    private int width;

    @Override
    public int getSlideDistance() {
        return width;
    }

    public static TermsFragment newInstance(String userAgent, String appUrlScheme, Activity act) {
        TermsFragment fragment = new TermsFragment();
        Bundle args = new Bundle();
        args.putString("arg_user_agent", userAgent);
        args.putString("arg_schema_name", appUrlScheme);
        fragment.activity = act;
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public TermsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The WebView is stopped, its clients are detached and it is destroyed, then nulled so the
     * null check keeps this teardown from running twice.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Stops a load still in progress; loading is cleared so the next resume reloads the page.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (loading) {
            webView.stopLoading();
            loading = false;
        }
    }

    /**
     * webView must already be created here. On the first resume after onCreateView, loading is
     * still true, so the page is not loaded twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loading) {
            loading = true;
            webView.reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userAgent = getArguments().getString("arg_user_agent");
            schemaName = getArguments().getString("arg_schema_name");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Container width, returned by getSlideDistance.
        this.width = container.getWidth();
        View v = inflater.inflate(LayoutResources.fragment_settings_terms, container, false);

        if (v != null) {
            webView = (WebView) v.findViewById(IdResources.settings_terms_webview);
            backButton = (ImageView) v.findViewById(IdResources.terms_back_button);
            backButton.setOnClickListener(new TermsBackListener(this));

            GumWebViewClient webViewClient = new GumWebViewClient(this.activity, activity.getApplicationContext(), webView);
            webViewClient.setAppScheme(schemaName);
            webViewClient.setCloseListener(new TermsNavigationListener(this));
            webViewClient.setPageFinishedListener(new TermsPageLoadListener(this));
            webView.setWebViewClient(webViewClient);

            // The caller's string is appended to the WebView's default agent, so if it were " X",
            // the header would be the default followed by " X".
            String webUserAgent = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(webUserAgent + userAgent);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setAppCacheEnabled(false);
            Logger.logInfo(String.format("Load settings URL = %s", AppUrls.TERMS_URL));

            // Set before loadUrl so an onResume that follows does not start a reload.
            loading = true;
            webView.loadUrl(AppUrls.TERMS_URL);
        }
        return v;
    }
}
