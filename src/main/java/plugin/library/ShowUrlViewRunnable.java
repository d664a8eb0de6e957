/*
 * Opens a new WebView on the Corona overlay for the given URL, with an InternalWebViewClient
 * attached. Each run adds one more view, and it does nothing without a current Corona activity.
 */
package plugin.library;

import android.webkit.WebView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

class ShowUrlViewRunnable implements Runnable {

    final LuaLoader loader;
    final String url;

    ShowUrlViewRunnable(LuaLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void run() {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            WebView newUrlView = new WebView(activity);
            newUrlView.setWebViewClient(new InternalWebViewClient(this));
            activity.getOverlayView().addView(newUrlView);
            newUrlView.loadUrl(url);
        }
    }
}
