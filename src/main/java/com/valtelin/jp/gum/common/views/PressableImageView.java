/*
 * Image view that tints its image with the color from the press_image color state list that
 * matches the current drawable state. The tint is picked again on each drawable state change, such
 * as a press or a release.
 */
package com.valtelin.jp.gum.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valtelin.jp.gum.common.ColorIds;

/**
 * Image view, tints when pressed.
 *
 */
public class PressableImageView extends ImageView
{

    /**
     * Whether the view tints on press
     */
    private boolean tintOnPress = true;


    public PressableImageView(Context context) {
        super(context);
    }

    public PressableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if(tintOnPress) {
            ColorStateList colorStates = getResources().getColorStateList(ColorIds.press_image);

            int[] states = getDrawableState();

            // The fallback 0 is fully transparent, and with SRC_ATOP a transparent color leaves
            // the image as it is. So a state the list does not match shows no tint.
            int color = colorStates.getColorForState(states, 0);

            setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            invalidate();
        }

    }
}
