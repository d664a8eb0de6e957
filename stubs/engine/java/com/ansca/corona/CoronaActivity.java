/*
 * Stand-in for com.ansca.corona.CoronaActivity (Corona SDK / Solar2D Android runtime, Corona.aar).
 * The engine is not rebuilt and the game's Lua scripts are absent. This activity does the engine's part:
 * - onCreate: makes itself current for CoronaEnvironment.getCoronaActivity(), shows the content
 *   (child 0 of android.R.id.content: a FrameLayout with the game view and, on top, the overlay view),
 *   loads plugin.library.LuaLoader as `require "plugin.library"` would (invoke with argument 1
 *   "plugin.library"), keeps the functions it registers by name, then sends loaded and started;
 * - onPause sends suspended, onResume (after the first) resumed, onDestroy exiting.
 * call(name, args...) plays the game's Lua code: it calls a registered function on the engine's Lua thread
 * (not the UI thread, as the real engine does) and returns what it pushed.
 * Project members used: getOverlayView, convertCoronaPointToAndroidPoint (plus plain Activity methods).
 */
package com.ansca.corona;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class CoronaActivity extends Activity {
    /** The Lua module the game requires. */
    public static final String LIBRARY_NAME = "plugin.library";
    /** Java class that Corona loads for `require "plugin.library"`. */
    private static final String LOADER_CLASS = "plugin.library.LuaLoader";
    /** The game's content size (config.lua), landscape, letterboxed into the game view. */
    private static final int CONTENT_WIDTH = 1136;
    private static final int CONTENT_HEIGHT = 640;

    private FrameLayout contentView;
    private View gameView;
    private FrameLayout overlayView;
    private CoronaRuntime runtime;
    private Map<String, NamedJavaFunction> functions;
    private ExecutorService luaThread;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new FrameLayout(this);
        gameView = new View(this);
        gameView.setBackgroundColor(Color.BLACK);
        overlayView = new FrameLayout(this);
        contentView.addView(gameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentView.addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        // A new runtime: it gets its own listeners (the plugin registers itself when it is loaded)
        CoronaEnvironment.clearRuntimeListeners();
        CoronaEnvironment.setCoronaActivity(this);
        luaThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "CoronaLua"));
        runtime = new CoronaRuntime(new LuaState());

        // require "plugin.library"
        LuaState L = runtime.getLuaState().newCall(LIBRARY_NAME);
        try {
            JavaFunction loader = (JavaFunction) Class.forName(LOADER_CLASS).getDeclaredConstructor().newInstance();
            loader.invoke(L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("module '" + LIBRARY_NAME + "' not found", e);
        }
        functions = L.getModule(LIBRARY_NAME);

        send(l -> l.onLoaded(runtime));
        send(l -> l.onStarted(runtime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoronaEnvironment.setCoronaActivity(this);
        if (started) {
            send(l -> l.onResumed(runtime));
        }
        started = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        send(l -> l.onSuspended(runtime));
    }

    @Override
    protected void onDestroy() {
        send(l -> l.onExiting(runtime));
        if (CoronaEnvironment.getCoronaActivity() == this) {
            CoronaEnvironment.clearRuntimeListeners();
            CoronaEnvironment.setCoronaActivity(null);
        }
        luaThread.shutdown();
        super.onDestroy();
    }

    /** Sends a runtime event to every runtime listener. */
    private void send(Consumer<CoronaRuntimeListener> event) {
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            event.accept(listener);
        }
    }

    /** The view that native views are added to, on top of the game view. */
    public FrameLayout getOverlayView() {
        return overlayView;
    }

    /** Corona content coordinates to pixels of the game view. */
    public Point convertCoronaPointToAndroidPoint(int x, int y) {
        int width = gameView.getWidth();
        int height = gameView.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        float scale = Math.min((float) width / CONTENT_WIDTH, (float) height / CONTENT_HEIGHT);
        int left = (int) ((width - CONTENT_WIDTH * scale) / 2);
        int top = (int) ((height - CONTENT_HEIGHT * scale) / 2);
        return new Point(left + (int) (x * scale), top + (int) (y * scale));
    }

    /** The runtime whose events this activity sends. */
    public CoronaRuntime getRuntime() {
        return runtime;
    }

    /** The function names `require "plugin.library"` registered. */
    public java.util.Set<String> getFunctionNames() {
        return functions.keySet();
    }

    /**
     * Calls the Lua function plugin.library.name(args...) as the game does, on the engine's Lua thread,
     * and waits for it. Returns the first value it pushed, or null (nil) when it pushed none.
     * Arguments: Integer/Double for numbers, String, Boolean, null for nil, a JavaFunction for a function.
     */
    public Object call(String name, Object... args) {
        final NamedJavaFunction function = functions.get(name);
        if (function == null) {
            throw new IllegalArgumentException("attempt to call field '" + name + "' (a nil value)");
        }
        final LuaState L = runtime.getLuaState().newCall(args);
        try {
            luaThread.submit(() -> function.invoke(L)).get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("Lua call " + name + " did not return", e);
        }
        List<Object> results = L.getResults();
        return results.isEmpty() ? null : results.get(0);
    }
}
