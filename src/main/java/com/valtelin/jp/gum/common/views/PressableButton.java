package com.valtelin.jp.gum.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;

import com.valtelin.jp.gum.common.ColorIds;

/**
 * Button view, tints when pressed.
 *
 */
public class PressableButton extends Button
{

    /**
     * Whether the button tints on press
     */
    private boolean tintOnPress = true;


    public PressableButton(Context context) {
        super(context);
    }

    public PressableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called on every state change (pressed, focused, enabled), so the filter is reapplied each
     * time.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // tintOnPress is private and never changed, so this branch always runs.
        if(tintOnPress) {
            ColorStateList colorStates = getResources().getColorStateList(ColorIds.press_image);

            int[] states = getDrawableState();

            // Default 0 is fully transparent. Under SRC_ATOP that leaves the background unchanged
            // when no state matches.
            int color = colorStates.getColorForState(states, 0);

            // background image of a button should be set with a
            // ColorFilter so that the shape is filled with a
            // color according to the button state
            getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            invalidate();
        }

    }
}
