/*
 * Posted to the UI thread by ReturnToHomeRunnable after the camera is released. It clears the
 * first-launch flag, removes the preview's surface view from the overlay if it is a child there,
 * and then drops both the loader's surface view and the static preview.
 */
package plugin.library;

import com.valtelin.jp.gum.common.application.GumApplication;

class RefreshOverlayRunnable implements Runnable {
    final ReturnToHomeRunnable task;

    RefreshOverlayRunnable(ReturnToHomeRunnable returnToHomeRunnable) {
        this.task = returnToHomeRunnable;
    }

    @Override
    public void run() {
        GumApplication app = (GumApplication) task.loader.activity.getApplication();
        app.isFirstLaunch = false;
        // Reads the static preview, so cameraPreview must still be set when this runs.
        task.loader.surfaceView = LuaLoader.cameraPreview.getSurfaceView();
        if (task.loader.surfaceView != null) {
            for (int i = 0; i < task.loader.activity.getOverlayView().getChildCount(); i++) {
                if (task.loader.activity.getOverlayView().getChildAt(i) == task.loader.surfaceView) {
                    task.loader.activity.getOverlayView().removeView(task.loader.surfaceView);
                }
            }
        }
        task.loader.surfaceView = null;
        LuaLoader.cameraPreview = null;
    }
}
