package com.valtelin.jp.gum.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valtelin.jp.gum.common.auth.Logger;

/**
 * アプリのフォアグラウンド/バックグラウンド状態を追跡する.
 * 開始中のアクティビティ数が 0 になるとバックグラウンド.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static int startedCount = 0;
    private static AppForegroundState state = AppForegroundState.FOREGROUND;

    /**
     * アプリ起動時(Application.onCreate)に 1 つ作られる: 状態を初期化する
     */
    public ForegroundTracker() {
        startedCount = 0;
        state = AppForegroundState.FOREGROUND;
    }

    /**
     * アプリがバックグラウンドにあるか
     */
    public static boolean isBackground() {
        return state == AppForegroundState.BACKGROUND;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (state == AppForegroundState.BACKGROUND) {
            state = AppForegroundState.RETURNED_TO_FOREGROUND;
            Logger.logDebug("returned to foreground");
        } else {
            state = AppForegroundState.FOREGROUND;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            state = AppForegroundState.BACKGROUND;
            Logger.logDebug("background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
