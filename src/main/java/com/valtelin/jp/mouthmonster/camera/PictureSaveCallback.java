/*
 * Receives the JPEG from takePicture, scales it to 1024 pixels wide keeping its aspect ratio, and
 * writes it at quality 75 into the preview's temp folder as save_mm_date_n.jpg. Here n is the
 * application's errorCount after it is raised. flushPhotos later moves these files by that same
 * index from 1 up to errorCount. Preview is restarted at the end because taking a picture stops
 * it.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.valtelin.jp.gum.common.application.GumApplication;

import java.io.File;
import java.io.FileOutputStream;

class PictureSaveCallback implements Camera.PictureCallback {
    final CameraPreview preview;

    PictureSaveCallback(CameraPreview cameraPreview) {
        preview = cameraPreview;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data != null) {
            String path = Environment.getExternalStorageDirectory().getPath();
            String tmpDir = path + "/test";
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            // One factor for both axes keeps the proportions; for example, a 2048x1536 shot
            // becomes 1024x768.
            matrix.postScale(((float) 1024) / ((float) bm.getWidth()), ((float) 1024) / ((float) bm.getWidth()));
            Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            File dir = new File(tmpDir);
            if (!dir.exists() && !dir.mkdir()) {
                Log.e("Debug", "Make Dir Error");
            }
            GumApplication application = (GumApplication) preview.activity.getApplication();
            // Raising the count before building the name makes the first file index 1, matching
            // flushPhotos' loop, which starts at 1.
            application.errorCount++;
            String tmpFile = preview.tempDir + "/save_mm_" + preview.date + "_" + application.errorCount + ".jpg";
            try {
                FileOutputStream outStream = new FileOutputStream(tmpFile);
                nbm.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
                outStream.close();
            } catch (Exception e) {
                Log.e("Debug", "Save Picture Error", e);
            }
            preview.camera.startPreview();
        }
    }
}
