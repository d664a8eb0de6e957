/*
 * Ties the camera to the SurfaceView's lifecycle. On creation, it reopens a released camera and
 * attaches it to the surface. On the first change, it starts preview once. On destruction, it
 * posts PreviewReleaseTask to the Corona activity's UI thread.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.util.Log;
import android.view.SurfaceHolder;

import com.ansca.corona.CoronaEnvironment;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final CameraPreview preview;

    PreviewSurfaceCallback(CameraPreview cameraPreview) {
        preview = cameraPreview;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (!preview.previewing) {
            preview.previewing = true;
            if (preview.camera != null) {
                preview.camera.startPreview();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Boolean result = true;
        if (preview.camera == null) {
            result = preview.openCamera();
            // Cleared after a reopen so the following surfaceChanged starts preview on the new
            // camera.
            preview.previewing = false;
        }
        // If reopening failed, no display is attached.
        if (result) {
            try {
                preview.camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                Log.e("Debug", "Preview Display Error", e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new PreviewReleaseTask(this));
    }
}
