/*
 * Tracks two pointers and reports, on each move, how far the line between them turned since the
 * previous move. The result is in degrees, kept within -180 to 180. onRotationStart fires once
 * both slots are filled, and onRotate fires on each move while both are down. onRotationEnd fires
 * when either tracked finger lifts, or on cancel while both are tracked. The first and second
 * coordinate fields hold the previous positions, which act as the baseline for the next angle.
 */
package com.valtelin.jp.gum.common.views.gestures;

import android.view.MotionEvent;

public class RotateGestureDetector {
	
	private RotationListener listener;
	private int firstPointerId;
	private int secondPointerId;
	private float firstX;
	private float firstY;
	private float secondX;
	private float secondY;
	
	private float angle;
	public float getAngle() {
		return angle;
	}
	
	private float midpointX;
	private float midpointY;
	
	public RotateGestureDetector(RotationListener rotationListener) {
		listener = rotationListener;
	}
	
	private float midpoint(float a, float b) {
    
		return (a + b) / 2;

    }
    
	/**
	 * atan2 of dy over dx in degrees. From (0,0) to (0,10) gives 90. Android screen y grows
	 * downward, so a growing angle turns clockwise on screen.
	 */
	private float angleBetween(float x1, float y1, float x2, float y2)
    {
		return (float)Math.toDegrees(Math.atan2(y2-y1, x2-x1));
    }
    
	public boolean handleMotionEvent(MotionEvent motionEvent) { 
        
        int action = motionEvent.getActionMasked();
        
        int index = motionEvent.getActionIndex();
        int pointerId = motionEvent.getPointerId( index );
        float tx = motionEvent.getX(index);
        float ty = motionEvent.getY(index);
        
        // Used only when a new pointer fills a slot and the partner's position has to be read
        // again.
        int oldPointerIndex = -1;

        switch ( action ) {
            
        	case MotionEvent.ACTION_DOWN: {
                // The first finger only fills the first slot; rotation needs a second one.
                secondPointerId = -1;
                firstPointerId= pointerId;
                
                firstX = tx;
                firstY = ty;
                break; 
            }

            case MotionEvent.ACTION_CANCEL:
                // On cancel, end is reported only if a rotation was in progress; then it falls
                // into the full reset. ACTION_UP itself reports nothing, because the earlier
                // ACTION_POINTER_UP of the other finger already ended the rotation.
                if( firstPointerId != -1 && secondPointerId != -1 ) {
                    listener.onRotationEnd(this);
                }
                // fall through
            case MotionEvent.ACTION_UP: {
                firstPointerId = -1;
                secondPointerId = -1;
                break;
            }
        
            case MotionEvent.ACTION_POINTER_UP: {
            	// Whichever tracked finger lifts, its slot is cleared. End is reported only if the
            	// other finger is still tracked, so one rotation ends at most once.
            	if( firstPointerId== pointerId) {
            		firstPointerId = -1;
                    if( secondPointerId != -1 ) {
                		listener.onRotationEnd(this);
                	}
            	} else if( secondPointerId == pointerId) {
                	secondPointerId = -1;
                	if( firstPointerId != -1 ) {
                		listener.onRotationEnd(this);
                	}
            	}
            	break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger fills whichever slot is empty. The first slot can be empty here
                // after an earlier ACTION_POINTER_UP freed it.
                if( firstPointerId == -1 ) {
                    
                	firstPointerId = pointerId;
                	firstX = tx;
                	firstY = ty;

                    if( secondPointerId != -1 ) {
                    	// The partner's position is read again from this event, so the baseline
                    	// angle reflects where it is now and the first move shows no jump.
                    	oldPointerIndex = motionEvent.findPointerIndex( secondPointerId );
                    	secondX = motionEvent.getX( oldPointerIndex );
                    	secondY = motionEvent.getY( oldPointerIndex );
                        listener.onRotationStart(this);
                    }
                } else if( secondPointerId == -1 ) {
                	secondPointerId = pointerId;
                	secondX = tx;
                	secondY = ty;
                    if( firstPointerId != -1 ) {
                    	oldPointerIndex = motionEvent.findPointerIndex( firstPointerId );
                    	firstX = motionEvent.getX(oldPointerIndex);
                    	firstY = motionEvent.getY(oldPointerIndex);
                        listener.onRotationStart(this);
                    }
                }
                break;
            }
            
            case MotionEvent.ACTION_MOVE: {
            
            	if( !(firstPointerId == -1 || secondPointerId == -1) ) {
	                int firstIndex = motionEvent.findPointerIndex( firstPointerId );
	                float tx1 = motionEvent.getX( firstIndex );
	                float ty1 = motionEvent.getY( firstIndex );
	                
	                int secondIndex = motionEvent.findPointerIndex( secondPointerId );
	                float tx2 = motionEvent.getX( secondIndex );
	                float ty2 = motionEvent.getY( secondIndex );
	                
	                // Example: old first (0,0) and second (10,0) give 0 degrees; with the second
	                // now at (0,10) the current angle is 90, so angle is 90.
	                float oldAngle = angleBetween(firstX, firstY, secondX, secondY);
	                float currentAngle = angleBetween(tx1, ty1, tx2, ty2);
	                // Crossing the atan2 seam gives a large raw value. Old 170 and current -170
	                // give -340, which the step below turns into 20.
	                angle = currentAngle - oldAngle;
	                
	                // Normalize...
	                if( angle < -180f ) {
	                	angle += 360f;
	                }
	                else if( angle > 180f) {
	                	angle -= 360f;
	                }
	                
	                // Storing the current positions as the baseline makes angle the change since
	                // the last move, not since the start.
	                secondX = tx2;
	                secondY = ty2;
	                
	                firstX = tx1;
	                firstY = ty1;

	                // Center between the two current positions; (0,0) and (10,10) give (5,5).
	                midpointX = midpoint(tx1, tx2);
	                midpointY = midpoint(ty1, ty2);

	                listener.onRotate(this);
            	}
            	break;
            }
        }
        
        return true; 
    }
}
