/*
 * Pan listener that adds each drag step's movement to the offsets IconSurfaceView uses to place
 * the icon's centre. Drag start and drag end change nothing.
 */
package com.valtelin.jp.gum.common.views;

import com.valtelin.jp.gum.common.views.gestures.PanGestureDetector;
import com.valtelin.jp.gum.common.views.gestures.PanListener;

/**
 * Moves the icon of an {@link IconSurfaceView} by the dragged distance.
 */
class IconMoveListener extends PanListener {

    private final IconSurfaceView iconSurfaceView;

    IconMoveListener(IconSurfaceView iconSurfaceView) {
        this.iconSurfaceView = iconSurfaceView;
    }

    @Override
    public void onDrag(PanGestureDetector detector) {
        // The offsets are the running sum of every step. Redrawing happens in the view's onTouch,
        // not here.
        iconSurfaceView.translateX += detector.getDeltaX();
        iconSurfaceView.translateY += detector.getDeltaY();
    }

    @Override
    public void onDragStart(PanGestureDetector detector) {

    }

    @Override
    public void onDragEnd(PanGestureDetector detector) {

    }
}
