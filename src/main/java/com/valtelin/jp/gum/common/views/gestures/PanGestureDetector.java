/*
 * Tracks one primary pointer and reports how far it moved between successive move events through
 * deltaX and deltaY. ACTION_DOWN must arrive first, since it records the primary pointer id and
 * starting position. A second finger pauses onDrag callbacks, while positions keep updating.
 * Lifting the primary finger, or the whole gesture ending, reports onDragEnd. Callbacks get the
 * detector itself, so listeners read the getters during the callback.
 */
package com.valtelin.jp.gum.common.views.gestures;

import android.view.MotionEvent;
import android.view.View;

public class PanGestureDetector {
	
	private int pointerId;
	private int secondPointerId;
	private float lastX;
	private float lastY;

	private float deltaX;
	public float getDeltaX() {
		return deltaX;
	}

	private float deltaY;
	public float getDeltaY() {
		return deltaY;
	}
	
	private PanListener listener;
	
	public PanGestureDetector(PanListener l) {
		listener = l;
	}
		
    public boolean handleMotionEvent(View v, MotionEvent motionEvent) { 
    	
        int action = motionEvent.getActionMasked();
        int index = motionEvent.getActionIndex();
        int id = motionEvent.getPointerId( index );
        float tx = motionEvent.getX(index);
        float ty = motionEvent.getY(index);
        
        switch ( action ) {
            
            case MotionEvent.ACTION_DOWN: {
                
                // Clearing the second-pointer slot at the start of each gesture keeps a stale id
                // from an earlier gesture from blocking onDrag.
                secondPointerId = -1;
                pointerId = id;
                lastX = tx;
                lastY = ty;
                
                listener.onDragStart(this);
                break;
            }
            
            case MotionEvent.ACTION_POINTER_DOWN:  {
                // Only the first extra finger is remembered; a third finger while the slot is
                // taken is ignored.
                if( secondPointerId == -1 )
                    secondPointerId = id;
                break;
            }
            
            case MotionEvent.ACTION_POINTER_UP: {
            	// Lifting the primary finger ends the drag, and the remaining finger does not take
            	// over as primary.
            	if( pointerId == id ) {
            		pointerId = -1;
            		lastX = tx;
            		lastY = ty;
            		listener.onDragEnd(this);
            	}
            	else if( secondPointerId == id ) {
            		secondPointerId = -1;
            	}
            	break;
            }
            
            case MotionEvent.ACTION_MOVE: {
                if( pointerId >= 0 ) {
                    // Pointer indexes shift as fingers go down and up, so the index is looked up
                    // by id on every move.
                    int pointerIndex = motionEvent.findPointerIndex( pointerId );
                    tx = motionEvent.getX(pointerIndex);
                    ty = motionEvent.getY(pointerIndex);

                    // Example: last (100, 50) and now (112, 47) give a delta of (12, -3).
                    deltaX = tx - lastX;
                    deltaY = ty - lastY;

                    // The last position is updated even while two fingers are down, so lifting the
                    // second finger causes no jump in the next delta.
                    lastX = tx;
                    lastY = ty;
                }
                
                // Only report drags while a single pointer is down
                if( pointerId >= 0 && secondPointerId == -1) {
                    listener.onDrag(this);
                }
                
                break;
            }
            
        	case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // onDragEnd fires only if the primary is still tracked, so a drag already ended by
                // ACTION_POINTER_UP is not ended twice.
                if( pointerId != -1 ) {
                    lastX = tx; 
                    lastY = ty;
                    listener.onDragEnd(this);
                }
                pointerId = -1;
                secondPointerId = -1;
                break;
            }
        }
        
        // Returning true keeps the rest of the gesture's events coming to the caller.
        return true;
    }
}
