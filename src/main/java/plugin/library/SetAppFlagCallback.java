/*
 * Listener for MovieEncodeTask results. When a Corona activity is current, it sets the
 * isFirmwareFailed flag on its GumApplication; otherwise the result is dropped.
 */
package plugin.library;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.mouthmonster.camera.MovieEncodeTask;

class SetAppFlagCallback implements MovieEncodeTask.Listener {
    final LuaLoader loader;

    SetAppFlagCallback(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(boolean success) {
        CoronaActivity act = CoronaEnvironment.getCoronaActivity();
        if (act != null) {
            GumApplication app = (GumApplication) act.getApplication();
            app.isFirmwareFailed = true;
        }
    }

}
