/*
 * Shows or hides a user-name label on the Corona overlay, depending on the visible flag. Showing
 * builds a new right-aligned white TextView across the overlay's width, with text taken from the
 * current user in preferences. Hiding removes the existing label only when it still has a parent.
 * With no current Corona activity it does nothing.
 */
package plugin.library;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.mouthmonster.R;

class LoginTextRunnable implements Runnable {

    final LuaLoader loader;
    /**
     * Must not be null, since run unboxes it in the if test.
     */
    final Boolean visible;

    LoginTextRunnable(LuaLoader loader, Boolean visible) {
        this.loader = loader;
        this.visible = visible;
    }

    @Override
    public void run() {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            if (visible) {
                if (loader.userNameView != null) {
                    // The earlier label is removed first, so repeated show calls leave a single
                    // label on the overlay.
                    activity.getOverlayView().removeView(loader.userNameView);
                }
                loader.userNameView = new TextView(activity);
                int width = activity.getOverlayView().getWidth();
                loader.userNameView.setWidth(width);
                loader.userNameView.setHeight(50);
                loader.userNameView.setX(0);
                loader.userNameView.setY(16);
                loader.userNameView.setTextColor(Color.WHITE);
                loader.userNameView.setGravity(Gravity.RIGHT);

                loader.prefs = new PreferenceStore(activity);
                User user = new User();
                // Reads the stored user JSON under api_current_user, with "-1" as the fallback
                // when nothing is stored.
                user.fromJson((String) loader.prefs.get("api_current_user", "-1"));
                loader.userNameView.setText(String.format(activity.getApplicationContext().getString(R.string.home_login), user.name));
                activity.getOverlayView().addView(loader.userNameView);
            } else {
                if (loader.userNameView != null) {
                    if (loader.userNameView.getParent() != null) {
                        activity.getOverlayView().removeView(loader.userNameView);
                    }
                }
            }
        }
    }
}
