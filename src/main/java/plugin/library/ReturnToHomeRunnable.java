/*
 * Sends the app back to HomeActivity from the Corona activity. If a camera preview exists, it
 * releases the camera and queues RefreshOverlayRunnable on the UI thread to detach the preview. It
 * then resets several GumApplication flags, resets the session of any held HomeActivity, and
 * starts HomeActivity by its explicit class name.
 */
package plugin.library;

import android.content.Intent;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;

class ReturnToHomeRunnable implements Runnable {
    final LuaLoader loader;

    ReturnToHomeRunnable(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // With no current Corona activity, no flag changes and no activity starts.
        if (activity == null)
            return;

        if (LuaLoader.cameraPreview != null) {
            LuaLoader.cameraPreview.releaseCamera();
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new RefreshOverlayRunnable(this));
        }

        GumApplication app = (GumApplication) activity.getApplication();
        app.isOffline = false;
        app.isBusy = true;
        app.isVersionChecked = false;
        Intent i = new Intent();
        if (app.activity != null) {
            if (app.isAuthenticated)
                app.isSettingsOpen = true;
            ((HomeActivity) app.activity).resetSession();
        }
        app.isTimeoutEnabled = true;
        i.setClassName(activity.getPackageName(), "com.valtelin.jp.mouthmonster.Activity.HomeActivity");
        activity.startActivity(i);
    }
}
