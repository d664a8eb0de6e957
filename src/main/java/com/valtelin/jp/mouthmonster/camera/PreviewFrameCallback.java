/*
 * Handles the single preview frame captured after autofocus on legacy devices. It decodes the NV21
 * bytes with CameraPreview.decodeYuv into an ARGB bitmap of the stored preview size, then rotates
 * the bitmap to match the display. It saves the result at quality 100 as the next numbered temp
 * file, using the naming that PictureSaveCallback uses. Clearing focusDone at the end lets
 * takePhoto start the next autofocus.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import com.valtelin.jp.gum.common.application.GumApplication;

import java.io.FileOutputStream;

class PreviewFrameCallback implements Camera.PreviewCallback {
    final CameraPreview preview;

    PreviewFrameCallback(CameraPreview cameraPreview) {
        preview = cameraPreview;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Bitmap bm = null;
        Log.d("", "onPreviewFrame");
        // Unregistering first makes this a one-shot capture; otherwise every later frame would
        // also be saved.
        preview.camera.setPreviewCallback(null);
        // The buffer size comes from previewWidth and previewHeight, which openCamera sets only on
        // legacy devices.
        int[] prgb = new int[(preview.previewWidth * preview.previewHeight)];
        try {
            bm = Bitmap.createBitmap(preview.previewWidth, preview.previewHeight,
                    Bitmap.Config.ARGB_8888);
            CameraPreview.decodeYuv(prgb, data, preview.previewWidth, preview.previewHeight);
            bm.setPixels(prgb, 0, preview.previewWidth, 0, 0, preview.previewWidth,
                    preview.previewHeight);
        } catch (Exception e) {
        }
        if (bm != null) {
            int angle;
            switch (preview.activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    angle = 0;
                    break;
                case Surface.ROTATION_90:
                    angle = 90;
                    break;
                case Surface.ROTATION_180:
                    angle = 180;
                    break;
                case Surface.ROTATION_270:
                    angle = 270;
                    break;
                default:
                    angle = 0;
                    break;
            }
            Matrix matrix = new Matrix();
            // The rotation is 90 minus the display angle: at rotation 0 the frame turns 90
            // degrees, at 90 it stays as is, and at 270 it turns -180.
            matrix.setRotate(90 - angle);
            Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            GumApplication application = (GumApplication) preview.activity.getApplication();
            application.errorCount++;
            String tmpFile = preview.tempDir + "/save_mm_" + preview.date + "_" + application.errorCount
                    + ".jpg";
            try {
                FileOutputStream outStream = new FileOutputStream(tmpFile);
                nbm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both bitmaps are recycled at once to free their pixel memory before the next
            // capture.
            bm.recycle();
            nbm.recycle();
        } else {
            Log.d("", "onPreviewFrame bitmap decode error");
        }
        preview.focusDone = false;
    }
}
