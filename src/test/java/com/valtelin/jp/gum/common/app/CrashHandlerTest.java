package com.valtelin.jp.gum.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void uncaughtExceptionIsWrittenAsJsonReportAndPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler handler = new CrashHandler(app);

        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
        handler.uncaughtException(Thread.currentThread(), crash);

        File dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        File[] reports = dir.listFiles((d, name) -> name.startsWith("CaughtException_") && name.endsWith(".txt"));
        assertNotNull(reports);
        assertEquals(1, reports.length);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8));
        JSONObject exception = report.getJSONObject("Exception");
        assertEquals("java.lang.RuntimeException", exception.getString("name"));
        assertEquals("boom", exception.getString("message"));
        assertTrue(exception.getString("cause").contains("cause"));
        assertTrue(exception.getJSONArray("stacktrace").getString(0).startsWith("at [CrashHandlerTest]"));
        assertEquals(app.getPackageName(), report.getJSONObject("PackageInfo").getString("packageName"));
        assertTrue(report.getJSONObject("Build").has("MODEL"));
        assertSame(crash, passedOn[0]);
    }
}
