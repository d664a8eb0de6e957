/*
 * Builds a full-screen, untitled dialog with a transparent background that shows a news page in a
 * WebView. onCreateDialog reads a URL and a news type from the arguments and sizes the dialog from
 * the screen size and orientation. It picks the title from the type and, for certain stored
 * application ids, configures a custom WebView client, user agent and scheme before loading the
 * URL. The close button dismisses the dialog through DismissDialogClickListener. onDetach clears
 * the platform Fragment's child fragment manager field by reflection.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;

import java.lang.reflect.Field;

public class InfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With no arguments the URL stays empty, so nothing is loaded, and type 0 selects the
        // default title.
        String url = "";
        int newsType = 0;
        if (getArguments() != null) {
            url = getArguments().getString("args_news_url");
            newsType = getArguments().getInt("args_news_type");
        }

        //画面向き情報を取得
        Configuration conf = getResources().getConfiguration();

        //ダイアログを生成
        Dialog dialog = new Dialog(getActivity());

        //ダイアログをカスタマイズ
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //タイトル非表示
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView runs after requestFeature above, because Android rejects feature requests
        // once content has been added.
        dialog.setContentView(LayoutResources.dialog_info); //レイアウト設定
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true); //ダイアログ外をクリックorバックキーの際に自動でdismissするか

        //閉じるボタンの準備
        Button closeBtn = (Button) dialog.findViewById(IdResources.btn_close);
        closeBtn.setOnClickListener(new DismissDialogClickListener(this, dialog));

        //Dialogの横幅、縦幅設定
        Point size = AlertUtils.getScreenSize(this.getActivity()); //スクリーンサイズを取得
        float widthRate = 0.9f;  //横幅は 90%
        float heightRate = 0.9f; //縦幅は 90%
        RelativeLayout.LayoutParams params = null;
        // Landscape narrows the width to 70% while the height stays at 90%: a 2000x1200 screen
        // gives 1400x1080. Portrait uses 90% of both: 1080x1920 gives 972x1728. The same size is
        // applied to the root layout below.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthRate = 0.7f;
            dialog.getWindow().setLayout((int) (size.x * widthRate), (int) (size.y * heightRate));
            params = new RelativeLayout.LayoutParams(
                    (int) (size.x * widthRate), (int) (size.y * heightRate));
        } else {
            dialog.getWindow().setLayout((int) (size.x * widthRate), (int) (size.y * heightRate));
            params = new RelativeLayout.LayoutParams(
                    (int) (size.x * widthRate), (int) (size.y * heightRate));
        }
        RelativeLayout dialogRoot = (RelativeLayout) dialog.findViewById(IdResources.dialog_root);
        dialogRoot.setLayoutParams(params);

        //タイトル設定
        TextView titleTv = (TextView) dialog.findViewById(IdResources.dialog_info_title_textview);
        // Any type other than 0 or 1 leaves the title text as it is in the layout.
        if (newsType == 0) {
            titleTv.setText(getString(StringResourceIds.dialog_info_title));
        } else if (newsType == 1) {
            titleTv.setText(getString(StringResourceIds.dialog_info_normal_title));
        }

        WebView infoWebView = (WebView) dialog.findViewById(IdResources.dialog_info_web_view);

        //URLが指定されている場合はWebViewに読み込む
        if (!url.equals("")) {
            Logger.logInfo("news url:" + url);
            // ここではアプリ種別は取得しておく
            String appId =
                    (String) new PreferenceStore(getActivity()).get("pref_application_id", "-1");

            if (appId.equals("1")
                    || appId.equals("2")
                    || appId.equals("3")) {
                GumWebViewClient webViewClient =
                        new GumWebViewClient(getActivity(), getActivity().getApplicationContext(), infoWebView);

                // The user agent is the WebView default with an app-specific suffix appended. Id
                // "3" keeps the generic suffix and the scheme "gummonster", while "1" and "2"
                // replace both.
                String defaultUserAgent = infoWebView.getSettings().getUserAgentString();
                String scheme = "gummonster";
                String userAgent = defaultUserAgent + AlertUtils.getUserAgent(getActivity().getApplicationContext());

                if (appId.equals("1")) {
                    userAgent = defaultUserAgent + AlertUtils.getBandUserAgent(getActivity().getApplicationContext());
                    scheme = "gumband";
                }

                if (appId.equals("2")) {
                    userAgent = defaultUserAgent + AlertUtils.getNewsUserAgent(getActivity().getApplicationContext());
                    scheme = "gumnews";
                }

                webViewClient.setAppScheme(scheme);
                infoWebView.setWebViewClient(webViewClient);
                // User Agent の設定を行う
                infoWebView.getSettings().setUserAgentString(userAgent);

                // JavaScript is enabled, and wide viewport with overview mode scales the page to
                // the view's width. App cache is turned off before the load starts.
                infoWebView.getSettings().setJavaScriptEnabled(true); // JavaScriptを有効にする
                infoWebView.getSettings().setUseWideViewPort(true);
                infoWebView.getSettings().setLoadWithOverviewMode(true);

                infoWebView.getSettings().setAppCacheEnabled(false);
                infoWebView.loadUrl(url); //URL読み込み
            }
        }
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // This targets a private field of the platform Fragment class. If the field is absent
            // or cannot be written, the checked exception is rethrown unchecked, so detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
