/*
 * Base class with no-op callbacks; subclasses override the rotation phases they need and read
 * getAngle from the detector passed in.
 */
package com.valtelin.jp.gum.common.views.gestures;

public class RotationListener {
    
	public void onRotationStart(RotateGestureDetector rotateGestureDetector) {
        
    }

    public void onRotate(RotateGestureDetector rotateGestureDetector) {
        
    }

    public void onRotationEnd(RotateGestureDetector rotateGestureDetector) {
        
    }
    
}
