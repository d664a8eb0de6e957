/*
 * Shows the mouth log web page in a WebView with the app's user-agent suffix and scheme, and small
 * listener classes work directly on its package-private fields. Web-client callbacks clear
 * pageLoading and swap the home and back buttons, while the touch and click listeners forward menu
 * requests. pageLoading links the lifecycle methods: a load still running at pause is stopped, and
 * on resume any page that is not mid-load is reloaded.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;

public class MouthLogFragment extends Fragment {

    /**
     * Static, so every instance shares it. newInstance and onAttach both overwrite it, and
     * onCreateView and onResume read it.
     */
    private static Activity hostActivity;

    private String userAgent;
    private String schemaName;
    WebView webView;
    MenuListener listener;
    ImageView homeButton;
    ImageView backButton;
    /**
     * True from a loadUrl or reload until the page-finished callback. onPause and onResume use it
     * to decide whether to stop the page or reload it.
     */
    boolean pageLoading;

    /**
     * Both strings go into the arguments bundle, so onCreate can read them back; the activity goes
     * only to the static field.
     */
    public static MouthLogFragment newInstance(String userAgent, String schemaName, Activity activity) {
        MouthLogFragment fragment = new MouthLogFragment();
        Bundle args = new Bundle();
        args.putString("arg_user_agent", userAgent);
        args.putString("arg_schema_name", schemaName);
        MouthLogFragment.hostActivity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userAgent = getArguments().getString("arg_user_agent");
            schemaName = getArguments().getString("arg_schema_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResources.fragment_mouth_log, container, false);

        if (view != null) {
            webView = view.findViewById(IdResources.mouth_log_webview);

            // Needs hostActivity to be set beforehand by newInstance or onAttach. The client gets
            // the scheme and both listeners before it is installed.
            GumWebViewClient client = new GumWebViewClient(hostActivity, hostActivity.getApplicationContext(), webView);
            client.setAppScheme(schemaName);
            client.setDetailListener(new MouthLogDetailListener(this));
            client.setPageFinishedListener(new MouthLogPageListener(this));

            webView.setWebViewClient(client);

            String userAgentString = webView.getSettings().getUserAgentString();
            // The suffix is appended with no separator. A null argument appends the literal text
            // null, by Java string concatenation.
            userAgentString += userAgent;

            webView.getSettings().setUserAgentString(userAgentString);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setAppCacheEnabled(false);

            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            Logger.logInfo(String.format("Load mouth log URL = %s", AppUrls.MOUTH_LOG_URL));

            // Set before loadUrl so that a pause arriving before the page finishes stops the load.
            pageLoading = true;
            webView.loadUrl(AppUrls.MOUTH_LOG_URL);

            homeButton = view.findViewById(IdResources.home_menu_button);
            homeButton.setOnClickListener(new MouthLogMenuClickListener(this));

            backButton = view.findViewById(IdResources.info_top_back_button);
            backButton.setOnClickListener(new MouthLogBackClickListener(this));

            view.setOnTouchListener(new MouthLogRootTouchListener(this));
            webView.setOnTouchListener(new MouthLogWebTouchListener(this));
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops the WebView, clears its cache, history and matches, detaches its clients, destroys
        // it, then drops the reference.
        if (webView != null) {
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
    public void onPause() {
        super.onPause();

        if (pageLoading) {
            webView.stopLoading();
            pageLoading = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads whenever no load is running, including after a completed one, so the page
        // refreshes each time the fragment resumes.
        if (!pageLoading) {
            pageLoading = true;
            webView.reload();
        }

        // When the application's upload flag check returns true, the firmware uploader is
        // dismissed and an alert with the argument "11" is shown.
        if (((GumApplication) hostActivity.getApplication()).consumeUploadFlag()) {

            FirmwareUploader.getInstance().dismiss();

            AlertUtils.showAlert(hostActivity, "11", null, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
