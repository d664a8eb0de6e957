/*
 * Base class with empty callbacks; subclasses override only the drag phases they need.
 */
package com.valtelin.jp.gum.common.views.gestures;

public class PanListener {
	public void onDragStart(PanGestureDetector panGestureDetector) {
        
    }
    
    public void onDrag(PanGestureDetector panGestureDetector) {
        
    }

    public void onDragEnd(PanGestureDetector panGestureDetector) {
        
    }
}
