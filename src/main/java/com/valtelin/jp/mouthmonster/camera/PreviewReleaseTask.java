/*
 * Runs on the UI thread after the surface is destroyed. If LuaLoader.cameraPreview is still set,
 * it releases the camera and clears the application's isFirstLaunch flag, so createSurfaceView
 * returns null until openCamera succeeds again. It then clears LuaLoader.cameraPreview.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.view.SurfaceView;

import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.application.GumApplication;

import plugin.library.LuaLoader;

class PreviewReleaseTask implements Runnable {
    final PreviewSurfaceCallback surfaceCallback;

    PreviewReleaseTask(PreviewSurfaceCallback callback) {
        surfaceCallback = callback;
    }

    @Override
    public void run() {
        CoronaEnvironment.getCoronaActivity();
        if (LuaLoader.cameraPreview != null) {
            surfaceCallback.preview.releaseCamera();
            SurfaceView surfaceView = surfaceCallback.preview.getSurfaceView();
            GumApplication application = (GumApplication) surfaceCallback.preview.activity.getApplication();
            application.isFirstLaunch = false;
            if (surfaceView != null && application.isFirstLaunch) {
            }
            LuaLoader.cameraPreview = null;
        }
    }
}
