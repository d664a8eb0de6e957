package plugin.library;

import com.valtelin.jp.gum.common.application.GumApplication;

class RemoveOverlayTask implements Runnable {
    final LuaLoader loader;

    RemoveOverlayTask(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        GumApplication application;
        int count;
        int i;
        application = (GumApplication) this.loader.activity.getApplication();
        this.loader.surfaceView = LuaLoader.cameraPreview.getSurfaceView();
        if (this.loader.surfaceView != null) {
            count = this.loader.activity.getOverlayView().getChildCount();
            for (i = 0; i < count; i++) {
                if (this.loader.activity.getOverlayView().getChildAt(i) == this.loader.surfaceView) {
                    this.loader.activity.getOverlayView().removeView(this.loader.surfaceView);
                    break;
                }
            }
        }
        this.loader.surfaceView = null;
        LuaLoader.cameraPreview = null;
        application.isFirstLaunch = false;
    }
}
