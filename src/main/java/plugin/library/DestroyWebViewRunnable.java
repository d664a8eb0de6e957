package plugin.library;

import android.view.View;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

class DestroyWebViewRunnable implements Runnable {

    final LuaLoader loader;

    DestroyWebViewRunnable(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null && loader.webView != null) {
            loader.webView.stopLoading();
            loader.webView.setWebChromeClient(null);
            loader.webView.setWebViewClient(null);
            // game_info のレイアウトをオーバーレイから外す
            activity.getOverlayView().removeView((View) loader.webView.getParent());
            loader.webView.destroy();
            loader.webView = null;
        }
    }
}
