/*
 * Copies the bundled ffmpeg raw resource to the activity's ffmpegPath on a background thread, then
 * marks the copy executable and only logs when that permission change fails.
 */
package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.mouthmonster.R;
import com.valtelin.jp.mouthmonster.util.FileUtils;

import java.io.File;

class FfmpegInstallRunnable implements Runnable {

    final HomeActivity activity;

    FfmpegInstallRunnable(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    public void run() {
        FileUtils.copyRawResource(activity.context, R.raw.ffmpeg, new File(activity.ffmpegPath));

        if (!new File(activity.ffmpegPath).setExecutable(true)) {

            Logger.logDebug("Failed ffmpeg Permission Change.");
        }
    }
}
