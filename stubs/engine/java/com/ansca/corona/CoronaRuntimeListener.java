/*
 * Stand-in for com.ansca.corona.CoronaRuntimeListener (Corona SDK / Solar2D Android runtime, Corona.aar).
 * Only the members the project calls. The real engine is not rebuilt here.
 */
package com.ansca.corona;

/**
 * Receives the runtime events that the stand-in CoronaActivity sends.
 */
public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);

    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
