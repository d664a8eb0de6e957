/*
 * Portrait screen that shows one fragment, chosen by the intent_show_fragment extra, with the same
 * kind of MainMenu as the home screen wired in as that fragment's listener or controller. Activity
 * results go to the menu, and the menu is refreshed on every start. On every pause, the attachment
 * is disconnected and the connection manager refreshed.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.dialog.ElreBexFragment;
import com.valtelin.jp.gum.common.dialog.MouthLogFragment;
import com.valtelin.jp.gum.common.dialog.ToothbrushChangeFragment;
import com.valtelin.jp.gum.common.dialog.NewsInfoFragment;
import com.valtelin.jp.gum.common.dialog.SettingsFragment;
import com.valtelin.jp.mouthmonster.R;
import com.valtelin.jp.mouthmonster.camera.MainMenu;

public class PortraitActivity extends Activity {

	//表示
    private MainMenu mainMenu;


    public void onIdle()
    {
    }

    /**
     * アクティビティ結果受取り
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("naga");

        // Results from activities started through the menu are handed back to it; mainMenu is set
        // in onCreate, which always runs before any result arrives.
        mainMenu.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra defaults to 1, the settings fragment. Values 1 to 5 each pick one
        // fragment; for example, 3 shows ElreBexFragment. Any other value leaves fragment null, so
        // nothing is committed and the container stays empty.
        int showFragment = getIntent().getIntExtra("intent_show_fragment", 1);
        setContentView(R.layout.activity_portrait);

        //メイン
        final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_content);

        //メニュー
        final LinearLayout menu_container = (LinearLayout)findViewById(R.id.menu_container);

        //コンテナ
        mainMenu = new MainMenu(this, AlertUtils.getUserAgent(this), "gummonster", R.id.main_container, mainLayout);

        //ビューをメニューに追加
        menu_container.addView(mainMenu.createView(menu_container));

        Fragment fragment = null;

        if (showFragment == 1)
        {
            final SettingsFragment settingsFragment = SettingsFragment.newInstance("gummonster", this);

            fragment = settingsFragment;

            // The settings fragment takes the same menu for five separate roles: web, account,
            // stop, terms and version.
            settingsFragment.setWebController(mainMenu);
            settingsFragment.setAccountListener(mainMenu);
            settingsFragment.setStopTooHardListener(mainMenu);
            settingsFragment.setTermsListener(mainMenu);
            settingsFragment.setVersionListener(mainMenu);

        } else if (showFragment == 2)
        {
            final MouthLogFragment mouthLogFragment = MouthLogFragment.newInstance(AlertUtils.getUserAgent(this), "gummonster", this);

            fragment = mouthLogFragment;

            mouthLogFragment.setListener(mainMenu);

        } else if (showFragment == 3)
        {
            final ElreBexFragment elreBexFragment = ElreBexFragment.newInstance(this);

            fragment = elreBexFragment;

            elreBexFragment.setListener(mainMenu);

        } else if (showFragment == 4)
        {
            final ToothbrushChangeFragment toothbrushChangeFragment = ToothbrushChangeFragment.newInstance(AlertUtils.getUserAgent(this), "gummonster", this);

            fragment = toothbrushChangeFragment;

            toothbrushChangeFragment.setWebController(mainMenu);

        } else if (showFragment == 5)
        {
            final NewsInfoFragment newsInfoFragment = NewsInfoFragment.newInstance(AlertUtils.getUserAgent(this), "gummonster", this);

            fragment = newsInfoFragment;

            newsInfoFragment.setListener(mainMenu);
        }

        // Each change slides in from the right, using the same animation pair when popped. No back
        // stack entry is added, unlike the home screen's transaction.
        if (fragment != null)
        {
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit).replace(R.id.main_container, fragment, fragment.getClass().getName()).commit();
        }
    }


    @Override
    public void onPause()
    {

        super.onPause();
        Logger.logInfo("naga");
        GumApplication application = (GumApplication)getApplication();

        // Unlike HomeActivity, which checks serviceBound and isUpgraded first, this pause always
        // disconnects.
        application.disconnectAttachment();
        ConnectionManager.getInstance().refresh(this);

    }

    @Override
    public void onStart() {

        // mainMenu is created in onCreate, which always runs before onStart.
        super.onStart();

        Logger.logInfo("naga");
        mainMenu.refreshMenu();
    }
}
