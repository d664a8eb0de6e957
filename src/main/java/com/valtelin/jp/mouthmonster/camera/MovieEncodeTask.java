package com.valtelin.jp.mouthmonster.camera;

import android.app.Activity;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.mouthmonster.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存した写真から動画 (movie.mp4) を作るタスク.
 * HomeActivity がキャッシュフォルダへコピーした ffmpeg をバックグラウンドで実行し、終わったらリスナへ結果を通知する.
 */
public class MovieEncodeTask implements Runnable {

    /**
     * 動画作成の結果を受け取るリスナ.
     */
    public interface Listener {
        void onResult(boolean success);
    }

    private Listener listener;
    private String ffmpegPath;
    private String saveDir;
    private String frameDir;
    private String moviePath;

    public MovieEncodeTask() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 動画作成を開始する.
     */
    public void start(Activity activity) {
        String documents = CoronaEnvironment.getDocumentsDirectory(activity).getPath();
        ffmpegPath = activity.getCacheDir().getPath() + "/ffmpeg";
        saveDir = documents + "/" + AlertUtils.getUserId(activity);
        frameDir = activity.getCacheDir().getPath() + "/movie_frames";
        moviePath = saveDir + "/movie.mp4";
        new Thread(this).start();
    }

    @Override
    public void run() {
        boolean result = encode();
        if (listener != null) {
            listener.onResult(result);
        }
    }

    // calendar.txt の順に写真を連番でコピーし、ffmpeg で1枚1秒の動画にする
    private boolean encode() {
        try {
            List<String> names = new ArrayList<String>();
            File calendar = new File(saveDir + "/calendar.txt");
            if (calendar.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(calendar));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    for (String name : CameraPreview.splitSafe(line, ",", 0)) {
                        if (!name.equals("") && new File(saveDir + "/" + name + ".jpg").exists()) {
                            names.add(name);
                        }
                    }
                }
                reader.close();
            }
            if (names.isEmpty()) {
                return false;
            }
            File frames = new File(frameDir);
            File[] olds = frames.listFiles();
            if (olds != null) {
                for (File old : olds) {
                    old.delete();
                }
            }
            frames.mkdirs();
            for (int i = 0; i < names.size(); i++) {
                FileInputStream in = new FileInputStream(saveDir + "/" + names.get(i) + ".jpg");
                FileOutputStream out = new FileOutputStream(String.format("%s/frame_%04d.jpg", frameDir, i + 1));
                FileUtils.copyStream(in, out);
                in.close();
                out.close();
            }
            ProcessBuilder builder = new ProcessBuilder(ffmpegPath, "-y", "-loglevel", "error",
                    "-framerate", "1", "-i", frameDir + "/frame_%04d.jpg",
                    "-vf", "scale=640:480:force_original_aspect_ratio=decrease,pad=640:480:(ow-iw)/2:(oh-ih)/2,format=yuv420p",
                    "-r", "25", "-c:v", "mpeg4", "-q:v", "5", moviePath);
            builder.redirectErrorStream(true);
            Process process = builder.start();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = output.readLine(); line != null; line = output.readLine()) {
                Log.d("ffmpeg", line);
            }
            return process.waitFor() == 0 && new File(moviePath).length() > 0;
        } catch (Exception e) {
            Log.e("ffmpeg", e.toString());
            return false;
        }
    }
}
