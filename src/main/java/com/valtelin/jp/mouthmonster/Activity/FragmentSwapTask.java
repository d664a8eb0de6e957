/*
 * Runnable that first calls onHomeShow on each listener registered in the host's activity map,
 * then puts a fresh HomeFragment in the main container and records that swap on the back stack.
 */
package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.mouthmonster.R;
import com.valtelin.jp.mouthmonster.fragment.HomeFragment;

/**
 * Notifies listeners, then replaces the main container with a new HomeFragment.
 */
class FragmentSwapTask implements Runnable {
    final RefreshCallbackListener host;

    /**
     * Constructor.
     *
     * @param listener RefreshCallbackListener instance.
     */
    FragmentSwapTask(final RefreshCallbackListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        for (int k : host.activity.listeners.keySet()) {
            host.activity.listeners.get(k).onHomeShow();
        }

        // newInstance also stores this activity in HomeFragment's static field, which the
        // fragment's callbacks later cast to HomeActivity.
        final HomeFragment fragment = HomeFragment.newInstance(host.activity.activity);
        // Without a controller, the fragment's onClick does nothing, because both of its branches
        // check for null.
        fragment.setMenuController(host.activity.mainMenu);
        // Pressing back can then pop this replacement and return to the previous fragment.
        host.activity.getFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment, HomeFragment.class.getName())
                .addToBackStack(HomeFragment.class.getName())
                .commit();
    }
}
