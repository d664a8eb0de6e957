/*
 * Builds the game info overlay. It inflates the game_info layout, stores its web view in the
 * loader, adds the layout to the Corona overlay and insets the web view with margins. It then
 * configures the view and loads the loader's webUrl. With no current Corona activity it does
 * nothing.
 */
package plugin.library;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;
import com.valtelin.jp.mouthmonster.R;

class GameInfoViewRunnable implements Runnable {

    final LuaLoader loader;

    GameInfoViewRunnable(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogLayout = inflater.inflate(R.layout.game_info, null);
            loader.webView = (WebView) dialogLayout.findViewById(R.id.game_info_web_view);
            activity.getOverlayView().addView(dialogLayout);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loader.webView.getLayoutParams();
            // The margins are half of a Corona-space point converted to Android pixels. For
            // example, if the conversion gives (404, 616), the left and right margins are 202 and
            // the top and bottom margins are 308.
            Point maximumLocation = activity.convertCoronaPointToAndroidPoint(202, 308);
            params.setMargins(maximumLocation.x / 2, maximumLocation.y / 2, maximumLocation.x / 2, maximumLocation.y / 2);
            loader.webView.setLayoutParams(params);
            GumWebViewClient client = new GumWebViewClient(activity, activity.getApplicationContext(), loader.webView);
            String oldAgent = loader.webView.getSettings().getUserAgentString();
            // The suffix is appended to the existing agent rather than replacing it, so the
            // default WebView agent stays at the front.
            String agentStr = oldAgent + "/gumplay/monster/v1.1.0";
            client.setAppScheme("gummonster");
            loader.webView.setWebViewClient(client);
            loader.webView.getSettings().setUserAgentString(agentStr);
            loader.webView.getSettings().setJavaScriptEnabled(true);
            // Wide viewport together with overview mode lays the page out at its declared width
            // and then zooms out to fit the view.
            loader.webView.getSettings().setUseWideViewPort(true);
            loader.webView.getSettings().setLoadWithOverviewMode(true);
            // Loading comes last, so the first page load already uses the client, agent and
            // settings set above.
            loader.webView.loadUrl(loader.webUrl);
        }
    }
}
