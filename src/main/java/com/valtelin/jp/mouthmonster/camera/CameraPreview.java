/*
 * Handles one camera for photo capture and keeps the records of saved photos. The constructor
 * opens the camera and prepares a per-user save folder with a temporary subfolder, and
 * createSurfaceView hooks PreviewSurfaceCallback to a SurfaceView that opens and previews the
 * camera. takePhoto captures in one of two ways: through takePicture and PictureSaveCallback, or,
 * on devices matched by isShLegacyDevice, through autofocus and one preview frame
 * (FocusCompleteCallback, then PreviewFrameCallback). Both ways write numbered temp JPEGs and
 * raise the application's errorCount. flushPhotos moves those files into the save folder under
 * date_number names, writes thumbnails and records the names in calendar.txt, which
 * removeSavedPhoto edits.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.app.ForegroundTracker;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class CameraPreview {
    /**
     * FocusCompleteCallback sets this and PreviewFrameCallback clears it. While it is true,
     * takePhoto on legacy devices requests no new autofocus, so only one frame capture is pending
     * at a time.
     */
    boolean focusDone;
    Activity activity;
    int previewWidth;
    int previewHeight;
    private SurfaceView surfaceView;
    /**
     * Temp folder that both capture callbacks write save_mm_date_n.jpg files into and that
     * flushPhotos reads back by the same index.
     */
    String tempDir;
    /**
     * Day stamp taken once at construction. Every temp and saved file name uses it, so shots taken
     * after midnight still carry the earlier day.
     */
    String date;
    private String calendarFile;
    private String saveDir;
    private Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);
    private Camera.AutoFocusCallback autoFocusCallback = new FocusCompleteCallback(this);
    Camera camera = null;
    /**
     * Keeps preview from being started twice. startPreview and surfaceChanged set it, and
     * surfaceCreated clears it after reopening the camera.
     */
    boolean previewing = false;
    private SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback(this);

    /**
     * Installed only by FocusCompleteCallback after autofocus. PreviewFrameCallback unregisters it
     * on its first frame, so each focus yields one saved frame.
     */
    final Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);

    public CameraPreview(Activity activity) {
        this.activity = activity;
        // Date and paths are set only when the camera opens. If openCamera fails, date, saveDir,
        // tempDir and calendarFile stay null.
        if (openCamera()) {
            date = getTodayDate();
            String uid = AlertUtils.getUserId(this.activity);
            // Each user id gets its own folder under the Corona documents directory, which keeps
            // calendars and photos of different users apart.
            saveDir = CoronaEnvironment.getDocumentsDirectory(this.activity).getPath() + "/" + uid;
            calendarFile = saveDir + "/calendar.txt";
            tempDir = saveDir + "/save_mm_temp_dir";
            File tempDirFile = new File(tempDir);
            if (!tempDirFile.exists()) {
                // mkdir creates only the last path level. If the user folder itself is missing,
                // this call fails and the failure is only logged.
                if (!tempDirFile.mkdir()) {
                    Log.e("Debug", "Make Dir Error");
                }
            }
        }
    }

    /**
     * Picks the first supported size, in the camera's listed order, whose shorter side is at most
     * limit; if none fits, the first listed size is used. For example, with limit 1024 and sizes
     * 3264x2448, 1600x1200, 1024x768, the shorter sides are 2448, 1200 and 768, so 1024x768 is
     * chosen.
     */
    private void setPictureSizeLimit(Camera camera, int limit) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        // With no size list there is nothing to choose, and the camera keeps its current picture
        // size.
        if (sizes == null || sizes.size() <= 0) {
            return;
        }
        Camera.Size current = sizes.get(0);
        Iterator<Camera.Size> it = sizes.iterator();
        while (true) {
            if (it.hasNext()) {
                Camera.Size size = it.next();
                if (Math.min(size.width, size.height) <= limit) {
                    current = size;
                    break;
                }
            } else {
                break;
            }
        }
        parameters.setPictureSize(current.width, current.height);
        camera.setParameters(parameters);
    }

    /**
     * Photo and thumbnail names are built as date + ".jpg" and date + "_thumb.jpg", so to reach a
     * saved file the argument must be a full entry name in flushPhotos' date_number form, not just
     * a day.
     */
    public static void removeSavedPhoto(String date, Activity activity) {
        String uid = AlertUtils.getUserId(activity);
        String saveDir = CoronaEnvironment.getDocumentsDirectory(activity).getPath() + "/" + uid;
        String calendarFile = saveDir + "/calendar.txt";
        FileReader fileReader = null;
        BufferedReader bufReader = null;
        String currentData = "";
        // Rejoins all lines with the platform separator. An empty file leaves currentData null,
        // and a file that cannot be opened leaves it empty.
        try {
            fileReader = new FileReader(calendarFile);
            bufReader = new BufferedReader(fileReader);
            String line = bufReader.readLine();
            currentData = line;
            if (line != null) {
                while (true) {
                    String nextLine = bufReader.readLine();
                    if (nextLine == null) {
                        break;
                    }
                    currentData = currentData + System.getProperty("line.separator") + nextLine;
                }
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 名前が完全に一致するエントリだけを取り除く (行はカンマ区切り、空になった行は消す)
        String separator = System.getProperty("line.separator");
        String remaining = "";
        // splitSafe turns empty input into one empty string, so both loops keep nothing and the
        // calendar is rewritten empty.
        String[] list = splitSafe(currentData == null ? "" : currentData, separator, 0);
        for (String row : list) {
            String kept = "";
            for (String entry : splitSafe(row, ",", 0)) {
                // Blank entries, such as those from doubled or trailing commas, are dropped along
                // with the match, so the rewrite also compacts each row.
                if (!entry.equals("") && !entry.equals(date)) {
                    kept = kept.equals("") ? entry : kept + "," + entry;
                }
            }
            if (!kept.equals("")) {
                remaining = remaining.equals("") ? kept : remaining + separator + kept;
            }
        }
        try {
            // Deleting and recreating the file means the append-mode stream below starts from
            // empty and writes only the remaining entries.
            File file = new File(calendarFile);
            file.delete();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file, true);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            PrintWriter out = new PrintWriter(writer);
            out.print(remaining);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The files are deleted even when reading or rewriting the calendar failed.
        File photo = new File(saveDir + "/" + date + ".jpg");
        photo.delete();
        File thumb = new File(saveDir + "/" + date + "_thumb.jpg");
        thumb.delete();
    }

    // Converts an NV21 preview frame into ARGB pixels
    public static void decodeYuv(int[] out, byte[] yuv, int width, int height) {
        // NV21 holds width*height luma bytes followed by one interleaved chroma pair per 2x2
        // block, so yuv needs at least width*height*3/2 bytes and out at least width*height ints.
        int frameSize = width * height;
        int yp = 0;
        for (int j = 0; j < height; j++) {
            // Each chroma row serves two luma rows, hence j >> 1. For example, rows 4 and 5 both
            // start reading at frameSize + 2*width.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                // Luma is offset by 16 and clamped at zero, so bytes below 16 give black.
                int y = (yuv[yp] & 255) - 16;
                if (y < 0) {
                    y = 0;
                }
                // A chroma pair is read only on even columns, so each two neighbouring pixels
                // share it. The first byte, held in u, feeds red and green; the second, held in v,
                // feeds green and blue.
                if ((i & 1) == 0) {
                    u = (yuv[uvp++] & 255) - 128;
                    v = (yuv[uvp++] & 255) - 128;
                }
                // All channel values carry 10 fractional bits (factors scaled by 1024). The clamp
                // at 262143, which is 2^18 - 1, keeps each channel to 8 integer bits.
                int yScaled = y * 1192;
                int r = yScaled + (1634 * u);
                int g = (yScaled - (833 * u)) - (v * 400);
                int b = yScaled + (2066 * v);
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }
                // Takes the top 8 of each channel's 18 bits: r << 6 lands in bits 16 to 23, g >> 2
                // in bits 8 to 15 and b >> 10 in bits 0 to 7, with alpha forced to 255. For
                // example, r = 262143 gives red 255.
                out[yp] = (((r << 6) & 16711680) | (-16777216)) | ((g >> 2) & 65280) | ((b >> 10) & 255);
                yp++;
            }
        }
    }

    /**
     * An empty src or an empty separator gives a one-element array holding an empty string instead
     * of splitting. The separator is a regular expression, and splitCount 0 drops trailing empty
     * strings, so "a,b,," gives [a, b].
     */
    public static String[] splitSafe(String src, String separator, int splitCount) {
        String[] returner = {""};
        if (src.equals("") || src == null || src.length() == 0 || separator == null || separator.length() == 0) {
            return returner;
        }
        return src.split(separator, splitCount);
    }

    /**
     * True when the lower-cased model contains "sh-". This decides which capture path takePhoto
     * uses, and whether openCamera forces NV21 preview and records the preview size.
     */
    public static boolean isShLegacyDevice() {
        return Build.MODEL.toLowerCase().indexOf("sh-") != -1
                || Build.MODEL.toLowerCase().indexOf("sh-01g") != -1
                || Build.MODEL.toLowerCase().indexOf("sh-03g") != -1;
    }

    /**
     * Success is recorded in the application's isFirstLaunch flag, which createSurfaceView checks.
     * On any exception the camera is released and nulled, and false is returned.
     */
    public Boolean openCamera() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // Only a front-facing camera is picked, and the loop keeps the last one found. With
            // none, Camera.open() opens the default camera.
            if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        try {
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }
            GumApplication application = (GumApplication) activity.getApplication();
            setPictureSizeLimit(camera, 1024);
            if (isShLegacyDevice()) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(parameters);
                // These are set only here, so on other devices previewWidth and previewHeight stay
                // 0. PreviewFrameCallback sizes its bitmap from them.
                previewWidth = parameters.getPreviewSize().width;
                previewHeight = parameters.getPreviewSize().height;
            }
            application.isFirstLaunch = true;
            return true;
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            ((GumApplication) activity.getApplication()).isFirstLaunch = false;
            return false;
        }
    }

    /**
     * Returns null when the last openCamera failed. Otherwise it returns a new view whose surface
     * events drive PreviewSurfaceCallback, and getSurfaceView then returns that view.
     */
    public SurfaceView createSurfaceView() {
        GumApplication application = (GumApplication) activity.getApplication();
        if (application.isFirstLaunch) {
            surfaceView = new SurfaceView(activity);
            surfaceView.getHolder().addCallback(surfaceCallback);
            return surfaceView;
        }
        return null;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void startPreview() {
        // The flag is set even when camera is null, so later calls do nothing until surfaceCreated
        // reopens the camera and clears it.
        if (!previewing) {
            previewing = true;
            if (camera != null) {
                camera.startPreview();
            }
        }
    }

    public void takePhoto() {
        // Does nothing while the app is in the background. On legacy devices only autofocus is
        // requested here, and the photo comes from the next preview frame.
        if (!ForegroundTracker.isBackground()) {
            if (isShLegacyDevice()) {
                if (camera != null && !focusDone) {
                    camera.autoFocus(autoFocusCallback);
                }
            } else if (camera != null && pictureCallback != null) {
                camera.takePicture(null, null, pictureCallback);
            }
        }
    }

    public void releaseCamera() {
        try {
            // A second call finds camera null and does nothing. Exceptions from release are
            // swallowed.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    // Moves the temporary shots into the save folder, writes thumbnails and appends them to the calendar
    public void flushPhotos() {
        int number;
        String newLatestData;
        try {
            // The camera is released first, and a missing calendar file is created so the reader
            // below can open it.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            File file = new File(calendarFile);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        }
        try {
            FileReader fileReader = new FileReader(calendarFile);
            BufferedReader reader = new BufferedReader(fileReader);
            String currentData = "";
            // Only the last calendar line is kept, which holds the entries of the most recent day
            // recorded.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                currentData = line;
            }
            reader.close();
            String latestData = currentData;
            // An empty calendar starts at 0, which the loop turns into a first line with no
            // leading separator.
            if (latestData.equals("")) {
                number = 0;
            } else {
                String[] entries = splitSafe(latestData, ",", 0);
                // 削除で番号が抜けても重ならないよう、その日の最大の番号の次を使う
                int maxNumber = 0;
                for (String entry : entries) {
                    // Each entry is date_number, so element [1] of the underscore split is its
                    // number. For example, a line holding day_1 and day_4 gives maxNumber 4.
                    maxNumber = Math.max(maxNumber, Integer.parseInt(splitSafe(entry, "_", 0)[1]));
                }
                String[] firstEntry = splitSafe(entries[0], "_", 0);
                // A last line from another day restarts numbering at 1, which the loop treats as
                // opening a new line. A line from today continues after the largest number.
                number = !date.equals(firstEntry[0]) ? 1 : maxNumber + 1;
            }
            GumApplication application = (GumApplication) activity.getApplication();
            String toWrite = "";
            // errorCount is the number of temp shots the capture callbacks wrote. Temp index i is
            // moved to the current saved number.
            for (int i = 1; i <= application.errorCount; i++) {
                // Number 0 writes the first line, number 1 prepends a line separator, and higher
                // numbers append ",date_n" to what is built so far. When continuing today, the
                // text starts with a comma and extends the existing last line. Example: another
                // day's line and two shots give separator + date_1, then that + ",date_2".
                if (number == 0) {
                    newLatestData = date + "_" + 1;
                    number = 1;
                } else if (number == 1) {
                    newLatestData = System.getProperty("line.separator") + date + "_" + number;
                } else {
                    newLatestData = toWrite + "," + date + "_" + number;
                }
                String tmpFile = tempDir + "/save_mm_" + date + "_" + i + ".jpg";
                File src = new File(tmpFile);
                File dest = new File(saveDir + "/" + date + "_" + number + ".jpg");
                try {
                    // renameTo signals failure by returning false rather than throwing, so a
                    // failed move shows up only as a null decode below.
                    src.renameTo(dest);
                } catch (Exception e) {
                }
                Bitmap bm = BitmapFactory.decodeFile(dest.getPath());
                if (bm == null) {
                    // 保存できなかった撮影は飛ばし、残りは記録する
                    continue;
                }
                Matrix matrix = new Matrix();
                // Both axes use 140 / width, so the thumbnail is 140 pixels wide and keeps its
                // aspect ratio. For example, 1024x768 becomes 140x105.
                matrix.postScale(((float) 140) / ((float) bm.getWidth()), ((float) 140) / ((float) bm.getWidth()));
                Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                String thumbFile = saveDir + "/" + date + "_" + number + "_thumb.jpg";
                try {
                    FileOutputStream outStream = new FileOutputStream(thumbFile);
                    nbm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.close();
                } catch (Exception e) {
                }
                // number and toWrite advance only for shots that decoded, so the next shot reuses
                // a skipped number.
                number++;
                toWrite = newLatestData;
            }
            // Reset so the next capture session names temp files from 1 again, overwriting any
            // that are left.
            application.errorCount = 0;
            try {
                // Opened in append mode, so toWrite extends the calendar, and an empty toWrite
                // leaves the file unchanged.
                FileOutputStream fos = new FileOutputStream(new File(calendarFile), true);
                OutputStreamWriter writer = new OutputStreamWriter(fos);
                PrintWriter out = new PrintWriter(writer);
                out.print(toWrite);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Local-time day in yyyy-MM-dd form. It contains no underscore or comma, the two characters
     * the calendar format splits on.
     */
    String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }
}
