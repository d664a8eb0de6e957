/*
 * Uncaught-exception handler that writes a JSON crash report to a file, then passes the crash on.
 * It sends the crash to the handler that was the default when it was constructed. The constructor
 * reads the package info and creates a directory named after the package in the external storage
 * root. Each report joins Build device fields, the package name and version, and the exception's
 * class, cause, message and stack frames. Any failure while writing is swallowed, so the earlier
 * handler always runs afterwards.
 */
package com.valtelin.jp.gum.common.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;

import com.valtelin.jp.gum.common.auth.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has to be created before it is installed as the default handler, so that defaultHandler holds
 * the earlier handler and not this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final PackageInfo packageInfo;

    private final Context context;

    public CrashHandler(Context context) {
        this.context = context;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String dirName = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName();
            File dir = new File(dirName);
            // Creates only the last directory level and ignores the result. If it fails, the later
            // file write throws and the report is skipped.
            dir.mkdir();
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        // Captured once here, and the crash is forwarded to it after every report attempt.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private JSONObject buildDeviceInfo() throws JSONException {
        final JSONObject jsonDevice = new JSONObject();
        jsonDevice.put("BRAND", android.os.Build.BRAND);
        jsonDevice.put("MODEL", android.os.Build.MODEL);
        jsonDevice.put("DEVICE", android.os.Build.DEVICE);
        jsonDevice.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        jsonDevice.put("VERSION.SDK_INT", android.os.Build.VERSION.SDK_INT);
        jsonDevice.put("VERSION.RELEASE", android.os.Build.VERSION.RELEASE);

        return jsonDevice;
    }

    private JSONObject buildExceptionInfo(Throwable throwable) throws JSONException {
        final JSONObject jsonException = new JSONObject();
        jsonException.put("name", throwable.getClass().getName());
        // A non-null cause is written as its toString text. With org.json, putting a null cause or
        // message removes that key instead of storing null.
        jsonException.put("cause", throwable.getCause());
        jsonException.put("message", throwable.getMessage());

        final JSONArray jsonTrace = new JSONArray();
        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            // Each frame is formatted by Logger.getCallerTag and prefixed with "at ".
            jsonTrace.put("at " + Logger.getCallerTag(stackTraceElement));
        }
        jsonException.put("stacktrace", jsonTrace);

        return jsonException;
    }

    private JSONObject buildPackageInfo() throws JSONException {
        final JSONObject jsonPackage = new JSONObject();
        jsonPackage.put("packageName", packageInfo.packageName);
        jsonPackage.put("versionCode", packageInfo.versionCode);
        jsonPackage.put("versionName", packageInfo.versionName);

        return jsonPackage;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // The stamp is precise to the second, with kk giving hours 1 to 24. Crashes in the
            // same second append to one file, because the stream opens with append set to true.
            String date = String.valueOf(
                    DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance()));
            String fileName = Environment.getExternalStorageDirectory().getPath() + "/";
            fileName += context.getPackageName();
            fileName += "/CaughtException_" + date + ".txt";
            File exceptionFile = new File(fileName);
            FileOutputStream fos = new FileOutputStream(exceptionFile, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter writer = new BufferedWriter(osw);

            final JSONObject jsonReport = new JSONObject();
            jsonReport.put("Build", buildDeviceInfo());
            jsonReport.put("PackageInfo", buildPackageInfo());
            jsonReport.put("Exception", buildExceptionInfo(throwable));

            writer.write(jsonReport.toString());
            writer.flush();
            writer.close();
        } catch (Exception ignorable) {
        }
        // Reached whether or not the report was written, so the platform's normal crash handling
        // still follows.
        defaultHandler.uncaughtException(thread, throwable);
    }
}
