/*
 * Hosts the app's web UI in a WebView and bridges it to native screens. onCreate finds the next
 * native class from the "intent_class_name" extra, falling back to manifest metadata. It shows the
 * WebView when no parent id is stored, when the next class is this activity, or when a URI was
 * delivered; otherwise it jumps straight to the next class. URIs whose scheme matches the app
 * schema are rewritten onto AppUrls.baseUrl without their first path segment. Results from the
 * file chooser, image pick, camera and IconChengeActivity come back through onActivityResult and
 * reach page JavaScript as javascript: URLs. The loaded flag decides whether onResume reloads the
 * page after onPause stopped it.
 */
package com.valtelin.jp.gum.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.webview.CloseListener;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;

import java.io.File;

public class WebViewActivity extends Activity implements CloseListener {
    WebView webView;
    /**
     * The screen that onClose opens, resolved in onCreate.
     */
    private Class nextClass;
    private String schema;
    /**
     * Name of the page function that receives the icon editor result for request 1997.
     */
    String jsCallback;
    /**
     * Pending WebView file chooser callback for request 1. It is set to null after each answer so
     * it is answered only once.
     */
    ValueCallback filePathCallback;

    @Override
    public void onClose() {
        startActivity(new Intent(this,nextClass));
        finish();
    }

    /**
     * Goes back through TopActivity so the startup checks run again. TopActivity treats
     * destinationClassName as a metadata key that names the class to open.
     */
    @Override
    public void onCloseTo(String destinationClassName) {
        Intent intent = new Intent(
                this,
                TopActivity.class
        );
        intent.putExtra(
                "intent_class_name",
                destinationClassName
        );
        startActivity(intent);
        finish();
    }
    /**
     * true once this activity has started a load. onPause stops loading and clears it; onResume
     * reloads the page only when it is clear.
     */
    boolean loaded;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes here: 1 is the file chooser, 1998 an image picked by URI, 1999 a camera
        // photo, and 1997 the IconChengeActivity result.
        if ( requestCode == 1 && resultCode == RESULT_OK ) {
            if (filePathCallback != null) {
                // On API 21 and above parseResult builds the Uri array from the result. Older
                // versions wrap the single returned URI in an array.
                if(Build.VERSION.SDK_INT >= 21) {
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                } else {
                    Uri results[] = {data.getData()};
                    filePathCallback.onReceiveValue(results);
                }
                filePathCallback = null;
            }
        }
        else {
            // Any other outcome of request 1 answers null, so the page's chooser is not left
            // waiting for a value.
            if (requestCode == 1 && filePathCallback != null) {
                // ファイル選択がキャンセルされた: ページに「選択なし」を返す
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if ( resultCode == RESULT_OK) {
                if (requestCode == 1998 ) {
                    String imagePath = AlertUtils.getImagePath(
                            getApplicationContext(),
                            data.getData()
                    );
                    // A null or empty path shows a toast and stops; the icon editor is not opened.
                    if(imagePath == null || imagePath.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(StringResourceIds.dialog_no_image_path), Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(
                                this,
                                IconChengeActivity.class
                        );
                        intent.putExtra(
                                "path",
                                imagePath
                        );
                        startActivityForResult(
                                intent,
                                1997
                        );
                    }
                } else if( requestCode == 1999 ) {
                    // Expects the captured photo at camera_mp.jpg in the root of external storage,
                    // and passes that path to the editor.
                    File cameraPicture = new File( Environment.getExternalStorageDirectory() , "camera_mp.jpg");
                    Intent intent = new Intent(
                            this,
                            IconChengeActivity.class
                    );
                    intent.putExtra(
                            "path",
                            cameraPicture.getPath()
                    );
                    startActivityForResult(
                            intent,
                            1997
                    );
                } else if (requestCode == 1997) {
                    // The "data" extra is the JSON built by IconChengeActivity and is passed on
                    // unchanged, so jsCallback "f" becomes javascript:f({"result":{...}}).
                    String js = data.getStringExtra("data");
                    Logger.logInfo(
                            "url => javascript:" + jsCallback + "(" + js + ")"
                    );
                    loaded = true;
                    webView.loadUrl("javascript:" + jsCallback + "(" + js + ")");
                }
            }
            // Runs for every result except a successful request 1, including non-OK results, as
            // long as both the "callback" and "data" extras are present.
            if(data != null && data.hasExtra("callback") && data.hasExtra("data")) {
                if(
                        data.hasExtra("device_connect") &&
                                data.getBooleanExtra("device_connect",false)
                        ) {

                    ((GumApplication)getApplication()).connectAttachment();
                }

                String callbackName = data.getStringExtra("callback");
                String callbackData = data.getStringExtra("data");
                // 外部アプリの値をスクリプトとして実行しない: 呼び出し名は識別子のみ、値はJSONとして書き直す
                callbackData = GumWebViewClient.callbackArgument(callbackName, callbackData);
                // A null argument drops the result, and the page function is not called.
                if (callbackData == null) {
                    return;
                }
                loaded = true;
                webView.loadUrl("javascript:" + callbackName + "(" + callbackData + ")");
                Logger.logInfo(
                        "naga:javascript:" + callbackName + "(" + callbackData + ")"
                );
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra also ends in the catch, because Class.forName throws on a null name.
        String className = getIntent().getStringExtra("intent_class_name");
        schema = getIntent().getStringExtra("intent_schema_name");
        String userAgent = getIntent().getStringExtra("intent_user_agent");
        try {
            nextClass = Class.forName(className);
        } catch (Exception e) {

            Logger.logWarn(
                    String.format(
                            "class Not found %s",
                            className
                    )
            );
            try {
                Bundle meta = getPackageManager().getActivityInfo(
                        getComponentName(),
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).metaData;
                String homeActivityName = meta.getString("home_activity_name");
                String appUserAgent = AlertUtils.getUserAgent(this);
                schema = meta.getString("url_schema");
                if(schema.equals("gumnews")) {
                    appUserAgent = AlertUtils.getNewsUserAgent(this);
                }
                if(schema.equals("gumband")) {
                    appUserAgent = AlertUtils.getBandUserAgent(this);
                }
                userAgent = appUserAgent;
                nextClass = Class.forName(homeActivityName);
            } catch (Exception e1) {
                // Wraps the first lookup failure e, not the metadata failure e1.
                throw new RuntimeException(e);
            }


        }
        PreferenceStore prefs = new PreferenceStore(this);
        Logger.logDebug((String) prefs.get(
                "parent_id",
                "-1"
        ));
        Logger.logDebug((String) prefs.get(
                "address",
                "-1"
        ));
        Logger.logDebug((String) prefs.get(
                "device_name",
                "-1"
        ));

        Logger.logInfo("next class1:" + nextClass.getSimpleName());
        Logger.logInfo("next class2:" + nextClass.getCanonicalName());
        // The WebView is shown if any one of these holds: no parent id is stored, the next class
        // is this activity, or the intent carries a URI.
        if(
                "-1".equals(
                        prefs.get(
                                "parent_id",
                                "-1"
                        )
                ) ||
                nextClass.getSimpleName().equals(WebViewActivity.class.getSimpleName()) ||
                getIntent().getData() != null) {
            setContentView(
                    LayoutResources.activity_webview
            );
            webView = (WebView) findViewById(IdResources.webview);
            GumWebViewClient webViewClient = new GumWebViewClient(
                    this,
                    this,
                    webView
            );
            webViewClient.setCloseListener(this);
            webViewClient.setAppScheme(schema);
            webViewClient.setIconSelectListener(new WebViewIconSelectListener(this));
            webViewClient.setPageFinishedListener(new WebViewPageFinishedListener(this));
            webView.setWebViewClient(webViewClient);
            String agent = webView.getSettings().getUserAgentString();
            // The app's user agent is appended after the WebView default, separated by a space.
            webView.getSettings().setUserAgentString(String.format("%s %s", agent, userAgent));
            webView.getSettings().setJavaScriptEnabled(
                    true
            );
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Both the app cache and the HTTP cache are turned off, so each load fetches from the
            // network.
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.setWebChromeClient(new WebViewChromeClient(this));
            if (getIntent().getData() != null) {
                Logger.logInfo(String.format("Load URL = %s", getIntent().getData().toString()));
                Uri uri = Uri.parse(getIntent().getData().toString());
                if(uri.getScheme().equals(schema)) {
                    String path = "";
                    // Starts at 1 to drop the first segment, and the host is ignored. For path
                    // /app/mypage/edit and query id=5, the page loaded is baseUrl +
                    // "/mypage/edit?id=5".
                    for( int i = 1; i < uri.getPathSegments().size(); i++) {
                        path += "/";
                        path += uri.getPathSegments().get(i);
                    }
                    // loaded stays false on this branch, so the first onResume reloads the page.
                    webView.loadUrl(AppUrls.baseUrl + path + (uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : ""));
                } else {
                    loaded = true;
                    webView.loadUrl(getIntent().getData().toString());
                }
            } else {
                Logger.logInfo(String.format("Load URL = %s", AppUrls.START_URL));
                loaded = true;
                webView.loadUrl(AppUrls.START_URL);
            }
        } else {
            // Finishing inside onCreate means onResume never runs, so the webView that was never
            // created is not touched there.
            startActivity(new Intent(this, nextClass));
            finish();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // webView is null when onCreate forwarded to the next class. Loading is stopped and both
        // clients are detached before destroy.
        if(null != webView) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to the page's App.handleBackKey, and the activity's default back
            // handling is not called.
            webView.loadUrl("javascript:App.handleBackKey()");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {

            String url = intent.getData().toString();
            Logger.logInfo(
                    "naga:" + intent.getData()
            );
            // Set before either branch, unlike onCreate. A URI with another scheme is loaded as
            // given.
            loaded = true;
            Uri uri = intent.getData();
            if(uri.getScheme().equals(schema)) {
                String path = "";
                for( int i = 1; i < uri.getPathSegments().size(); i++) {
                    path += "/";
                    path += uri.getPathSegments().get(i);
                }
                url = AppUrls.baseUrl + path + (uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "");
            }
            webView.loadUrl(url);
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops only a load this activity started, and clears the flag so onResume will reload.
        if (loaded) {
            webView.stopLoading();
            loaded = false;
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads when the last load was stopped by onPause or was never flagged as started.
        if (!loaded) {
            loaded = true;
            webView.reload();
        }
    }
}
