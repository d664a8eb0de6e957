/*
 * Slides a fragment's view sideways during open and close transactions by animating its x position
 * over a distance each subclass supplies; any other transition uses the platform default.
 */
package com.valtelin.jp.gum.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;

public abstract class BaseSlideFragment extends Fragment{

    /**
     * Distance the view travels. With 0, every animator runs from 0 to 0 and no slide is visible.
     */
    abstract public int getSlideDistance();

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {//どこかの画面を開く場合
            if (enter) {// from right
                // When a screen opens, the entering view comes in from the right: with a distance
                // of 400 it moves from x = 400 to 0.
                return ObjectAnimator.ofFloat(getView(), "x", getSlideDistance(), 0);
            } else {    // to left
                return ObjectAnimator.ofFloat(getView(), "x", 0, -1*getSlideDistance());
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {//戻る場合
            if (enter) {// from left
                return ObjectAnimator.ofFloat(getView(), "x", -1*getSlideDistance(), 0);
            } else {    // to right
                return ObjectAnimator.ofFloat(getView(), "x", 0, getSlideDistance());
            }
        } else {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }
}
