/*
 * Once autofocus ends, whether or not it succeeded, arms the one-shot preview frame callback and
 * sets focusDone, which blocks further focus requests.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.hardware.Camera;

class FocusCompleteCallback implements Camera.AutoFocusCallback {
    final CameraPreview preview;

    FocusCompleteCallback(CameraPreview cameraPreview) {
        preview = cameraPreview;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        preview.camera.setPreviewCallback(preview.previewCallback);
        preview.focusDone = true;
    }
}
