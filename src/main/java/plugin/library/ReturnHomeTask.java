package plugin.library;

import android.content.Intent;

import com.valtelin.jp.gum.common.application.GumApplication;

import java.util.TimerTask;

class ReturnHomeTask extends TimerTask {
    final LuaLoader loader;

    ReturnHomeTask(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        GumApplication application = (GumApplication) this.loader.activity.getApplication();
        application.isStreamingEnabled = true;
        application.isVersionChecked = true;
        application.isTimeoutEnabled = true;
        Intent intent = new Intent();
        intent.setClassName(this.loader.activity.getPackageName(), "com.valtelin.jp.mouthmonster.Activity.HomeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.loader.activity.startActivity(intent);
        application.setShouldReconnect(true);
        this.loader.pollTimer.cancel();
    }
}
