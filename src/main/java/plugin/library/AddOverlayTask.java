package plugin.library;

import com.valtelin.jp.mouthmonster.camera.CameraPreview;

class AddOverlayTask implements Runnable {
    final LuaLoader loader;

    AddOverlayTask(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        LuaLoader.cameraPreview = new CameraPreview(this.loader.activity);
        this.loader.surfaceView = LuaLoader.cameraPreview.createSurfaceView();
        if (this.loader.surfaceView != null) {
            this.loader.activity.getOverlayView().addView(this.loader.surfaceView);
            // Shrink the surface to a single pixel so it stays out of sight
            this.loader.surfaceView.getLayoutParams().height = 1;
            this.loader.surfaceView.getLayoutParams().width = 1;
            this.loader.surfaceView.requestLayout();
        }
    }
}
