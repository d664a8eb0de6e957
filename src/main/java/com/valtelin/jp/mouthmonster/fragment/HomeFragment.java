/*
 * Home screen fragment: a menu button sends its clicks to an injected MenuListener, and the
 * fragment joins the host activity's home listeners so that onLaunchGame can start the game
 * activity. Every callback works through the static activity field, which newInstance and onAttach
 * set and which is cast to HomeActivity, so a host of any other type fails with a cast error.
 * PreferenceStore is created in onCreateView and later read by loadUserId and onResume. On resume,
 * a stored important-news URL opens an InfoDialogFragment once, and a pending upload flag closes
 * the uploader and shows an alert.
 */
package com.valtelin.jp.mouthmonster.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.brushing.attachment.BrushingRecord;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.application.GumApplicationListener;
import com.valtelin.jp.gum.common.auth.AccountCallback;
import com.valtelin.jp.gum.common.auth.AccountManager;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.ErrorKind;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.dialog.InfoDialogFragment;
import com.valtelin.jp.gum.common.dialog.MenuListener;
import com.valtelin.jp.gum.common.pojo.user.info.Info;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.Activity.HomeLifecycleListener;
import com.valtelin.jp.mouthmonster.R;

/**
 * Home screen fragment with the menu button.
 */
public class HomeFragment extends Fragment
        implements View.OnClickListener, AccountCallback, HomeLifecycleListener {
    //component
    private ImageView menuButton;
    //background handler
    private Handler handler;

    //interface
    private MenuListener menuController;

    //prefs
    private PreferenceStore prefs;
    /**
     * Starts empty and is filled by loadUserId in onCreateView and again in onStart.
     */
    private String userId = "";
    //activity ref
    static Activity activity;

    //stack back prevention
    long lastBackPressTime = 0;

    /**
     * Android needs a public no-argument constructor to recreate the fragment itself.
     */
    public HomeFragment() {
    }

    /**
     * The activity is kept in a static field, so all instances share whichever activity was set
     * last.
     */
    public static HomeFragment newInstance(final Activity activity) {
        final HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        HomeFragment.activity = activity;
        return fragment;
    }

    /**
     * When no current user is stored, the default "-1" is passed to fromJson. The method needs
     * prefs, which onCreateView creates before onStart runs.
     */
    private void loadUserId() {
        final User user = new User();
        user.fromJson((String) prefs.get("api_current_user", "-1"));
        this.userId = String.valueOf(user.idUser);
    }

    @Override
    public void onHomeStart() {
    }

    @Override
    public void onLaunchGame(AttachmentController controller) {
        GumApplication app = (GumApplication) activity.getApplication();
        // Runs only when the app is scanning, paused or already authenticated. Otherwise the
        // controller is ignored.
        if (app.isScanning || app.isPaused || app.isAuthenticated) {
            // mark a pending process as finished
            if (app.connectionState.equals("PROCESS"))
                app.connectionState = "OK";
            ((HomeActivity) activity).connection = controller;
            // The existing record is kept only when it belongs to this exact controller, compared
            // by reference. Otherwise a new record is built around the controller.
            if (((HomeActivity) activity).brushingRecord == null)
                ((HomeActivity) activity).brushingRecord =
                        new BrushingRecord(controller);
            else if (((HomeActivity) activity).brushingRecord.attachment != controller)
                ((HomeActivity) activity).brushingRecord =
                        new BrushingRecord(controller);

            Intent intent = new Intent();
            // Set before the game activity starts.
            app.statusText = "corona_force";
            // The game activity is started by its fully qualified class name inside this package.
            intent.setClassName(activity.getPackageName(), "com.ansca.corona.CoronaActivity");
            activity.startActivity(intent);
            ((HomeActivity) activity).resumed = false;
            app.setShouldReconnect(true);
            app.isAuthenticated = true;
            // While isLocked is set, onPause skips detaching the listeners and setting the related
            // flags.
            if(app.isPaused){
                app.isLocked = true;
            }
            ((HomeActivity) activity).startLogUpload();
        }
    }

    @Override
    public void onHomeStop() {
    }

    @Override
    public void onSessionUpdate(AttachmentController controller) {
    }

    @Override
    public void onError(ErrorKind error) {
        Logger.logInfo("signin error");
    }

    @Override
    public void setLoading(boolean isLoading) {
        // A true value is handled as a successful sign-in and refreshes the activity's state. A
        // false value is only logged.
        if (isLoading) {
            Logger.logInfo("signin sucsess");
            ((HomeActivity) activity).refreshState();
        } else {
            Logger.logInfo("signin faild");
        }
    }

    @Override
    public void onSignedOut(boolean success) {
    }

    @Override
    public void onHomeHide() {
    }

    @Override
    public void onHomeShow() {
    }

    /**
     * Starts the sign in process
     */
    public void startSignIn() {
        // アクティビティにListenerを登録
        ((HomeActivity) activity).addListener(this);

        // The AccountManager reports back through this fragment's AccountCallback methods, so
        // setCallback comes before fetchData.
        AccountManager accountManager = new AccountManager(activity.getApplicationContext(), activity);
        accountManager.setCallback(this);

        accountManager.fetchData();
    }

    /**
     * Sets the menu listener.
     *
     * @param controller MenuListener instance.
     */
    public void setMenuController(MenuListener controller) {
        this.menuController = controller;
    }

    /**
     * Sets the visibility of the menu button
     *
     * @param visible true to show the button, false to make it invisible
     */
    public void setMenuVisible(final boolean visible) {
        // Works only after onCreateView, since menuButton is null until then. INVISIBLE still
        // keeps the button's space in the layout.
        if (visible) {
            this.menuButton.setVisibility(View.VISIBLE);
        } else {
            this.menuButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.logDebug("HomeFragment#onAttach");
        // Replaces the static activity field with the activity now attached.
        this.activity = (HomeActivity) activity;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // While the menu is open and not animating, a click on any view that uses this listener
        // requests the menu, for example to close it. Otherwise only the menu button does.
        if (menuController != null && menuController.isMenuOpen() && !menuController.isMenuAnimating()) {
            menuController.onMenuRequested();
        } else if (view.getId() == menuButton.getId() && menuController != null) {
            menuController.onMenuRequested();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before loadUserId and before onResume reads prefs.
        prefs = new PreferenceStore(activity);
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        if (rootView != null) {
            this.menuButton = (ImageView) rootView.findViewById(R.id.home_menu_button);
            this.menuButton.setOnClickListener(this);
            //prefs
            loadUserId();
            //stack back prevention
            rootView.setOnKeyListener(new BackKeyListener(this));
            // The root view must be focusable and hold focus, or BackKeyListener never receives
            // key events.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        }

        // Handler() binds to the looper of the calling thread, which for onCreateView is the main
        // thread.
        handler = new Handler();
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logDebug("HomeFragment#onStart");
        loadUserId();

    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionManager manager = ConnectionManager.getInstance();
        GumApplication app = (GumApplication) activity.getApplication();
        // The fragment and activity are detached as listeners only when a connection is current
        // and the app is neither locked nor paused.
        if (manager.current != null && !app.isLocked && !app.isPaused) {
            ((HomeActivity) activity).removeListener(this);
            app.removeListener((GumApplicationListener) activity);
            ((HomeActivity) activity).resumed = false;
            app.isSettingsOpen = true;
            app.isUpdateRequired = true;
        }

        // Runs on every pause, whatever the result of the check above.
        ConnectionManager.getInstance().release(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("HomeFragment#onResume");

        // The news dialog is skipped while the app is paused.
        if (!((GumApplication) activity.getApplication()).isPaused) {
            Info info = new Info();
            //info store
            String jsonInfo = (String) prefs.get("api_user_info", "-1");

            // "-1" is the default returned when no user info has been stored.
            if (!jsonInfo.equals("-1")) {
                info.fromJson(jsonInfo);
                if (info.result.infoImportantUrl != null && !info.result.infoImportantUrl.equals("")) {
                    Bundle args = new Bundle();
                    args.putString("args_news_url", info.result.infoImportantUrl);
                    args.putInt("args_news_type", 0);
                    InfoDialogFragment infoDialog = new InfoDialogFragment();
                    infoDialog.setArguments(args);
                    infoDialog.show(getFragmentManager(), InfoDialogFragment.class.getName());

                    // reset news url to prevent dialog to be displayed repeatedly
                    info.result.infoImportantUrl = "";
                    // The cleared URL is saved back to prefs, so the same news dialog will not
                    // open on the next resume.
                    jsonInfo = info.toJson();
                    this.prefs.put("api_user_info", jsonInfo);
                }
            }
        }


        // When consumeUploadFlag returns true, the firmware uploader is dismissed and the alert
        // with code "11" is shown.
        if (((GumApplication) activity.getApplication()).consumeUploadFlag()) {
            FirmwareUploader.getInstance().dismiss();
            AlertUtils.showAlert(activity, "11", null, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
