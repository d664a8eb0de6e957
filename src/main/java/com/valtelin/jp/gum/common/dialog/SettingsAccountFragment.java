/*
 * Shows the account settings page in a sliding WebView and serves its requests for files, icons
 * and closing. The chrome client's file chooser parks a callback in filePathCallback and starts an
 * activity. onActivityResult answers that callback, or for the other request codes moves on to the
 * icon change activity and finally calls a page script with the result. Listener classes share the
 * package-private fields: the icon listener records callbackName, the load listener clears
 * pageLoading, and the nav listener handles closing.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.activity.IconChengeActivity;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;

import java.io.File;

public class SettingsAccountFragment extends BaseSlideFragment {

    /**
     * Static and shared by every instance. newInstance and onAttach write it, onDetach sets it to
     * null, and SettingsAccountNavListener reads it.
     */
    static Activity hostActivity;

    private String userAgent;
    private String schemaName;
    private WebView webView;
    /**
     * Captured from the container in onCreateView and returned as the slide distance; it stays 0
     * until then.
     */
    private int containerWidth;
    BackListener listener;
    boolean pageLoading;
    //get image for the callback
    String callbackName;

    static final int FILECHOOSER_RESULTCODE = 1;
    private final static int ICON_CHANGE_RESULTCODE = 1997;
    private final static int MULTIRESULTCODE        = 1998;
    private final static int CAMERA_RESULTCODE      = 1999;
    /**
     * Holds the page's pending file-chooser callback between onShowFileChooser and
     * onActivityResult. It is set to null after each answer.
     */
    ValueCallback filePathCallback;


    public static SettingsAccountFragment newInstance(String userAgent, String schemaName, Activity activity) {
        SettingsAccountFragment fragment = new SettingsAccountFragment();

        Bundle args = new Bundle();
        args.putString("arg_user_agent", userAgent);
        args.putString("arg_schema_name", schemaName);
        hostActivity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSlideDistance() {
        return containerWidth;
    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.logInfo(""+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A successful file pick. On API 21 and above the platform parses the result intent into a
        // URI array; older versions wrap the single data URI.
        if (requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK){
            if (filePathCallback != null)  {
                Uri[] results = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                }
                else {
                    results = new Uri[] {data.getData()};
                }

                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        }
        // imageichaged start
        else {
            // Reached for any request code other than the chooser's, or for the chooser with a
            // non-OK result. The chooser callback still gets an answer so the page is not left
            // waiting.
            if (requestCode == FILECHOOSER_RESULTCODE && filePathCallback != null) {
                // 選択がキャンセルされた: ページに空の結果を返す
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            // Only OK results continue the icon flow. A cancelled step ends here and sends nothing
            // to the page.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == MULTIRESULTCODE) {
                    // Resolves the picked content URI to a file path. When no path comes back, a
                    // toast is shown instead of opening the editor.
                    String filepath = AlertUtils.getImagePath(hostActivity.getApplicationContext(), data.getData());
                    if (filepath == null || filepath.equals("")) {
                        Toast.makeText(hostActivity.getApplicationContext(), getString(StringResourceIds.dialog_no_image_path), Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(hostActivity, IconChengeActivity.class);
                        intent.putExtra("path", filepath);
                        startActivityForResult(intent, ICON_CHANGE_RESULTCODE);
                    }

                } else if (requestCode == CAMERA_RESULTCODE) {
                    // The camera result is read from a fixed file name in the external storage
                    // root, not from the intent, so the capture must have been written there.
                    File file = new File(Environment.getExternalStorageDirectory(), "camera_mp.jpg");
                    Intent intent = new Intent(hostActivity, IconChengeActivity.class);
                    intent.putExtra("path", file.getPath());
                    startActivityForResult(intent, ICON_CHANGE_RESULTCODE);

                }
                else if (requestCode == ICON_CHANGE_RESULTCODE){
                    // The edited icon comes back as the data extra and is passed to the function
                    // name stored by SettingsIconSelectListener. For example, callbackName f with
                    // data 1 loads javascript:f(1).
                    String data_value = data.getStringExtra("data");
                    Logger.logInfo("url => " + "javascript:" + callbackName + "(" + data_value + ")");
                    pageLoading = true;
                    webView.loadUrl("javascript:" + callbackName + "(" + data_value + ")");
                }
            }
            // imageichaged end
            if (data != null && data.hasExtra("callback") && data.hasExtra("data")) {
                //require to reconnect the device.
                if(data.hasExtra("device_connect") && data.getBooleanExtra("device_connect", false)) {
                    ((GumApplication) hostActivity.getApplication()).connectAttachment();
                }

                // Reached for any result that carries callback and data extras, whatever its
                // request or result code.
                String callback = data.getStringExtra("callback");
                String data_value = data.getStringExtra("data");
                // 外部アプリの値をスクリプトとして実行しない: 呼び出し名は識別子のみ、値はJSONとして書き直す
                data_value = GumWebViewClient.callbackArgument(callback, data_value);
                // A null from callbackArgument means there is no usable argument, so nothing is
                // sent to the page.
                if (data_value == null) {
                    return;
                }

                Logger.logInfo("url => " + "javascript:" + callback + "(" + data_value + ")");

                pageLoading = true;
                webView.loadUrl("javascript:" + callback + "(" + data_value + ")");
            }
        }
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
        // The width is read now, so a container that is not yet laid out yields 0 and the slide
        // animation does not move.
        containerWidth = container.getWidth();
        View view = inflater.inflate(LayoutResources.fragment_settings_account, container, false);

        if (view != null) {
            webView = view.findViewById(IdResources.settings_account_webview);

            GumWebViewClient client = new GumWebViewClient(hostActivity, hostActivity.getApplicationContext(), webView);
            client.setAppScheme(schemaName);
            // Icon requests record the page callback name, close requests go to the nav listener,
            // and a finished page clears pageLoading.
            client.setIconSelectListener(new SettingsIconSelectListener(this));
            client.setCloseListener(new SettingsAccountNavListener(this));
            client.setPageFinishedListener(new SettingsLoadListener(this));

            webView.setWebViewClient(client);
            // The chrome client starts the file chooser from this fragment, so the chooser's
            // result comes back to onActivityResult.
            webView.setWebChromeClient(new SettingsChromeClient(this));

            String userAgentString = webView.getSettings().getUserAgentString();
            userAgentString += userAgent;
            webView.getSettings().setUserAgentString(userAgentString);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            Logger.logInfo(String.format("Load settings account URL = %s", AppUrls.SETTINGS_ACCOUNT_URL));

            pageLoading = true;
            webView.loadUrl(AppUrls.SETTINGS_ACCOUNT_URL);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The static activity is cleared here; newInstance or onAttach must set it again before
        // the next view is built.
        hostActivity = null;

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

        ((GumApplication) hostActivity.getApplication()).disconnectAttachment();

        // After the attachment disconnect above, a load still running is stopped and the flag
        // cleared, so onResume reloads the page.
        if (pageLoading) {
            webView.stopLoading();
            pageLoading = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads unless a load is already running, so a finished page refreshes on every resume.
        if (!pageLoading) {
            pageLoading = true;
            webView.reload();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
