/*
 * Timer task that checks whether the app is in the background or the GumApplication timeout flag
 * is set. If so, it tears down the connection and the listeners held by the application. When a
 * camera preview exists and the app is authenticated and paused, it posts RemoveOverlayRunnable to
 * the UI thread to take the preview off the overlay. It then cancels the loader's suspend timer.
 */
package plugin.library;

import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.application.ActivityListener;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;

import java.util.TimerTask;

class BackgroundCheckTask extends TimerTask {
    final LuaLoader loader;

    BackgroundCheckTask(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
	// バックグラウンドチェック
		GumApplication  app = (GumApplication) CoronaEnvironment.getCoronaActivity().getApplication();
		com.valtelin.jp.gum.common.auth.Logger.logInfo("isBackGround:CHECK");
		com.valtelin.jp.gum.common.auth.Logger.logInfo("isBackGround:MyLifecycleHandler.isBackGround:" + Boolean.toString(com.valtelin.jp.gum.common.app.ForegroundTracker.isBackground()));
		com.valtelin.jp.gum.common.auth.Logger.logInfo("isBackGround:application.homeActivityInterrupt:" + Boolean.toString(app.isTimeoutEnabled));
		if (com.valtelin.jp.gum.common.app.ForegroundTracker.isBackground() || app.isTimeoutEnabled) {
			com.valtelin.jp.gum.common.auth.Logger.logInfo("isBackGround:OK");
			// Reconnection is switched off before the attachment is disconnected and app.activity
			// is detached and released.
			app.setShouldReconnect(false);
			app.disconnectAttachment();
			app.removeListener((HomeActivity) app.activity);
			app.isMaintenance = true;
			ConnectionManager.getInstance().release(app.activity);
			app.removeListener((ActivityListener) app.activity);
			if (LuaLoader.cameraPreview != null && app.isAuthenticated && app.isPaused) {
				CoronaEnvironment.getCoronaActivity().runOnUiThread(new RemoveOverlayRunnable(this));
			}
		}
		// The timer is cancelled whether or not the check passed, so no later checks run.
		loader.suspendTimer.cancel();
    }
}
