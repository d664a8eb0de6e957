/*
 * Creates the shared static camera preview for the loader's activity and attaches its surface view
 * to the Corona overlay, if one was created.
 */
package plugin.library;

import com.valtelin.jp.mouthmonster.camera.CameraPreview;

class CreateCameraPreviewRunnable implements Runnable {
    final LuaLoader loader;

    CreateCameraPreviewRunnable(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        LuaLoader.cameraPreview = new CameraPreview(loader.activity);
        loader.surfaceView = LuaLoader.cameraPreview.createSurfaceView();
        if (loader.surfaceView != null) {
            loader.activity.getOverlayView().addView(loader.surfaceView);
            // Resizing happens after addView, because addView supplies the layout params; the
            // surface stays attached but shrinks to 1x1 pixel.
            loader.surfaceView.getLayoutParams().height = 1;
            loader.surfaceView.getLayoutParams().width = 1;
            loader.surfaceView.requestLayout();
        }
    }
}
