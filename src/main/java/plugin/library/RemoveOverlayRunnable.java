/*
 * Posted to the UI thread by BackgroundCheckTask. It removes the loader's camera surface view from
 * the Corona overlay if present and clears the static camera preview.
 */
package plugin.library;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

class RemoveOverlayRunnable implements Runnable {

    final BackgroundCheckTask task;

    RemoveOverlayRunnable(BackgroundCheckTask backgroundCheckTask) {
        this.task = backgroundCheckTask;
    }

    @Override
    public void run() {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        for (int i = 0; i < activity.getOverlayView().getChildCount(); i++) {
            if (activity.getOverlayView().getChildAt(i) == task.loader.surfaceView) {
                activity.getOverlayView().removeView(task.loader.surfaceView);
                // The loop stops after removal, because the child list has shifted and a view can
                // sit in the overlay only once.
                break;
            }
        }
        LuaLoader.cameraPreview = null;
    }

}
