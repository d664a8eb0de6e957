package com.valtelin.jp.gum.common.views;

import com.valtelin.jp.gum.common.views.gestures.RotateGestureDetector;
import com.valtelin.jp.gum.common.views.gestures.RotationListener;

/**
 * Rotates the icon of an {@link IconSurfaceView} by the gesture's angle.
 */
class IconRotateListener extends RotationListener {

    private final IconSurfaceView iconSurfaceView;


    IconRotateListener(IconSurfaceView iconSurfaceView) {
        this.iconSurfaceView = iconSurfaceView;
    }

    @Override
    public void onRotate(RotateGestureDetector detector) {
        // Angles accumulate per event. Matrix.postRotate takes degrees, so getAngle must return
        // degrees.
        iconSurfaceView.rotation += detector.getAngle();
    }

    @Override
    public void onRotationStart(RotateGestureDetector detector) {
        // nothing happens on rotation start
    }

    @Override
    public void onRotationEnd(RotateGestureDetector detector) {
        // nothing happens on rotation end
    }


}
