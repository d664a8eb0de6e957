/*
 * Stand-in for com.ansca.corona.CoronaEnvironment (Corona SDK / Solar2D Android runtime, Corona.aar).
 * Only the members the project calls: getCoronaActivity (null when no Corona activity exists),
 * addRuntimeListener, getDocumentsDirectory. The stand-in CoronaActivity makes itself current here
 * and sends the runtime events to the listeners added here.
 */
package com.ansca.corona;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment {
    private static volatile CoronaActivity coronaActivity;
    private static final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();

    private CoronaEnvironment() {
    }

    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Corona's documents directory (system.DocumentsDirectory): the app's private "app_data" directory. */
    public static File getDocumentsDirectory(Context context) {
        return context.getApplicationContext().getDir("data", Context.MODE_PRIVATE);
    }

    static void setCoronaActivity(CoronaActivity activity) {
        coronaActivity = activity;
    }

    static void clearRuntimeListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    static List<CoronaRuntimeListener> getRuntimeListeners() {
        synchronized (listeners) {
            return new ArrayList<CoronaRuntimeListener>(listeners);
        }
    }
}
