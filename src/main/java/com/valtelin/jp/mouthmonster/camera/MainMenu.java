/*
 * Drives the slide-out side menu on the home and portrait screens, and reacts to attachment
 * connection and firmware events from the application. createView inflates the menu and caches its
 * views. openMenu and closeMenu animate the content aside, and MenuOpenListener and
 * MenuCloseListener then flip menuOpen, attach or detach click handlers and, after a close, may
 * start CoronaActivity. onClick routes each button either to a fragment in containerId or, from
 * HomeActivity, to PortraitActivity. Firmware events go through onStatusChanged, onFinish and
 * onProgress, ending in a confirmation that reconnects through connectBluetooth.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.gum.common.activity.AccountListViewActivity;
import com.valtelin.jp.gum.common.activity.TopActivity;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.application.GumApplicationListener;
import com.valtelin.jp.gum.common.auth.AccountCallback;
import com.valtelin.jp.gum.common.auth.AccountManager;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.FirmwareDownloadListener;
import com.valtelin.jp.gum.common.auth.ErrorKind;
import com.valtelin.jp.gum.common.auth.ExternalLink;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.auth.FirmwareDownloadTask;
import com.valtelin.jp.gum.common.dialog.BackListener;
import com.valtelin.jp.gum.common.dialog.StopTooHardItemListener;
import com.valtelin.jp.gum.common.dialog.MenuListener;
import com.valtelin.jp.gum.common.dialog.ElreBexFragment;
import com.valtelin.jp.gum.common.dialog.MouthLogFragment;
import com.valtelin.jp.gum.common.dialog.ToothbrushChangeFragment;
import com.valtelin.jp.gum.common.dialog.NewsInfoFragment;
import com.valtelin.jp.gum.common.dialog.VersionItemListener;
import com.valtelin.jp.gum.common.dialog.AccountItemListener;
import com.valtelin.jp.gum.common.dialog.TermsItemListener;
import com.valtelin.jp.gum.common.dialog.SettingsAccountFragment;
import com.valtelin.jp.gum.common.dialog.SettingsFragment;
import com.valtelin.jp.gum.common.dialog.SettingsVersionFragment;
import com.valtelin.jp.gum.common.dialog.StopTooHardFragment;
import com.valtelin.jp.gum.common.dialog.TermsFragment;
import com.valtelin.jp.gum.common.pojo.info.BrushChenge;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.gum.common.views.RoundImageView;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.Activity.PortraitActivity;
import com.valtelin.jp.mouthmonster.R;
import com.valtelin.jp.mouthmonster.fragment.HomeFragment;

import java.io.File;

/**
 * One instance serves as the listener for the menu buttons, application events and the settings
 * sub-screens. The activity must be a HomeActivity or a PortraitActivity, because most handlers
 * cast it to one of the two.
 */
public class MainMenu implements View.OnClickListener, GumApplicationListener, FirmwareDownloadListener, AccountCallback, MenuListener, AccountItemListener, BackListener, StopTooHardItemListener, TermsItemListener, VersionItemListener
{
    /**
     * Changes only when an open or close animation ends, in MenuOpenListener or MenuCloseListener,
     * so it still holds the old state while an animation runs.
     */
    public boolean menuOpen;
    public View menuView;
    final Activity activity;
    final int containerId;
    /**
     * Created in onStatusChanged for the update URL and target file tmp.bin; it is not started
     * anywhere in this class.
     */
    FirmwareDownloadTask downloadTask;
    /**
     * True from the start to the end of an open or close animation; exposed through
     * isMenuAnimating.
     */
    boolean animating;
    /**
     * These views are bound in createView and are package-visible so the animation listeners can
     * attach this menu as their click handler, which they do only while the menu is open.
     */
    View homeButton;
    View logButton;
    View checkButton;
    View changeButton;
    View settingsButton;
    View logoutButton;
    View infoButton;
    View appNewsButton;
    View appMonsterButton;
    ImageView closeButton;
    LinearLayout accountChangeLayout;
    /**
     * The screen content that slides aside by the menu width; in HomeActivity its parent is
     * animated instead.
     */
    private final View contentView;
    private final String userAgent;
    private final String schemaName;
    private final GumApplication application;
    private final PreferenceStore preferences;
    private Point screenSize;
    /**
     * Set to MOUSE_CHECK by the check button; onAttachmentChanged reads it to open the check
     * screen once a connection arrives.
     */
    private ScanMode pendingAction;
    private HomeFragment homeFragment;
    private ImageView deviceConnectIcon;
    private ImageView deviceDisconnectIcon;
    private View batteryLevelView;
    private TextView deviceDisconnectMessage;
    private TextView accountNameText;
    private RoundImageView accountImage;
    private View newInfoBadge;
    private View changeInfoBadge;

    /**
     * Only stores references and reads the screen size; the views are bound later in createView,
     * so refreshMenu and updateBatteryView must not run before that.
     */
    public MainMenu(Activity activity, String userAgent, String schemaName, int containerId, View contentView)
    {
        this.menuOpen = false;
        this.animating = false;
        this.activity = activity;
        this.screenSize = AlertUtils.getScreenSize(this.activity);
        this.userAgent = userAgent;
        this.schemaName = schemaName;
        this.containerId = containerId;
        this.contentView = contentView;
        this.preferences = new PreferenceStore(activity);
        this.application = ((GumApplication)activity.getApplication());
    }

    /**
     * Fragments added by this class are tagged with their class name, so callers pass
     * Class.getName(). Returns false when no fragment has the tag or when it is added but not
     * visible.
     */
    private boolean isFragmentVisible(String tag)
    {
        Fragment fragment = this.activity.getFragmentManager().findFragmentByTag(tag);
        return (fragment != null) && (fragment.isVisible());
    }

    /**
     * Shows either the connected icon with a battery bar sized to the charge, or the disconnected
     * icon and message.
     */
    final void updateBatteryView()
    {
        if (this.application.isConnected())
        {
            this.deviceConnectIcon.setVisibility(View.VISIBLE);
            this.batteryLevelView.setVisibility(View.VISIBLE);
            this.deviceDisconnectIcon.setVisibility(View.GONE);
            this.deviceDisconnectMessage.setVisibility(View.GONE);
            int level = this.application.getAttachment().deviceState.batteryLevel;
            Logger.logDebug(String.format("Battery Level => %s", level));
            // The bar is 24dp wide at a full charge.
            int width = (int)AlertUtils.dpToPx(this.activity, 24) * level / 100;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.batteryLevelView.getLayoutParams();
            layoutParams.width = width;
            this.batteryLevelView.setLayoutParams(layoutParams);
            // A level of 15 or lower gets the low-battery drawable; 16 and up get the normal one.
            if (level <= 15)
                this.batteryLevelView.setBackgroundResource(R.drawable.battery_level_low);
            else
                this.batteryLevelView.setBackgroundResource(R.drawable.battery_level);
        }
        else
        {
            this.deviceConnectIcon.setVisibility(View.GONE);
            this.batteryLevelView.setVisibility(View.GONE);
            this.deviceDisconnectIcon.setVisibility(View.VISIBLE);
            this.deviceDisconnectMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the news and toothbrush-change badges from values cached in preferences; "-1" is the
     * default used when a key is missing.
     */
    private void updateBadges()
    {
        String unreadCount = (String)this.preferences.get("api_news_unread_count", "-1");
        Logger.logDebug("unread:" + unreadCount);
        // The news badge shows for any stored count except "-1" and "0"; for example, "3" shows it
        // and "0" hides it.
        if ((!unreadCount.equals("-1")) && (!unreadCount.equals("0")))
            this.newInfoBadge.setVisibility(View.VISIBLE);
        else
            this.newInfoBadge.setVisibility(View.GONE);
        String brushChangeJson = (String)this.preferences.get("api_brush_chenge", "-1");
        Logger.logDebug("chenge:" + brushChangeJson);
        // With no stored brush-change data the badge shows. With data, a cnt of 30 or more shows
        // it, while 29 hides it.
        if (!brushChangeJson.equals("-1"))
        {
            BrushChenge brushChenge = new BrushChenge();
            brushChenge.fromJson(brushChangeJson);
            if (brushChenge.cnt < 30)
                this.changeInfoBadge.setVisibility(View.GONE);
            else
                this.changeInfoBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            this.changeInfoBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for every connection attempt from the menu, including the ReconnectCallback and
     * BluetoothConnectCallback retries.
     */
    final void connectBluetooth()
    {
        Logger.logDebug("bluetoothConnect");
        GumApplication gumApplication = (GumApplication)this.activity.getApplication();
        // Registers before connecting so that onAttachmentChanged, onDisconnected or
        // onConnectFailed reach this menu. If the application is already connected, the menu stays
        // registered and no connection is started.
        gumApplication.addListener(this);
        if (!gumApplication.isConnected())
        {
            ConnectionManager.getInstance().requestConnection(this.activity);
            gumApplication.connectAttachment();
        }
    }

    /**
     * Posted to the UI thread so it can be called from an attachment callback as well as from a
     * click.
     */
    private void showMouseCheck()
    {
        this.activity.runOnUiThread(new PortraitLauncher(this));
    }

    private int getMenuWidth()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This is 250 units scaled by scaledDensity, which includes the user's font scale: at 2.0
        // the menu is 500 px wide. openMenu and closeMenu use the same value as the slide
        // distance.
        return (int)(250.0F * displayMetrics.scaledDensity);
    }

    /**
     * Must be called once before any open, close or refresh, because it binds every view field
     * those methods use. Buttons get no click handler here; MenuOpenListener attaches them when
     * the first open finishes.
     */
    public View createView(ViewGroup parent)
    {
        this.menuView = this.activity.getLayoutInflater().inflate(R.layout.menu_view, parent, false);
        View view = this.menuView;
        if (view != null)
        {
            ScrollView scrollView = (ScrollView)view.findViewById(R.id.main_menu);
            // In HomeActivity the menu starts hidden; openMenu makes it visible on the first open.
            if ((this.activity instanceof HomeActivity))
                this.menuView.setVisibility(View.INVISIBLE);
            // The scroll area gets the same width as the slide distance, so the moved content
            // exactly uncovers it.
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(getMenuWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            this.closeButton = ((ImageView)view.findViewById(R.id.main_menu_button_close));
            this.homeButton = view.findViewById(R.id.main_menu_button_home);
            this.logButton = view.findViewById(R.id.main_menu_button_log);
            this.checkButton = view.findViewById(R.id.main_menu_button_check);
            this.changeButton = view.findViewById(R.id.main_menu_button_change);
            this.settingsButton = view.findViewById(R.id.main_menu_button_settings);
            this.logoutButton = view.findViewById(R.id.main_menu_button_logout);
            this.accountNameText = ((TextView)view.findViewById(R.id.main_menu_account_name));
            this.accountChangeLayout = ((LinearLayout)view.findViewById(R.id.main_menu_account_chenge));
            this.infoButton = view.findViewById(R.id.main_menu_button_info);
            this.newInfoBadge = view.findViewById(R.id.main_menu_button_new_info);
            this.changeInfoBadge = view.findViewById(R.id.main_menu_button_change_info);
            this.appNewsButton = view.findViewById(R.id.main_menu_button_app_news);
            this.appMonsterButton = view.findViewById(R.id.main_menu_button_app_monster);
            this.deviceConnectIcon = ((ImageView)view.findViewById(R.id.main_menu_device_connect));
            this.deviceDisconnectIcon = ((ImageView)view.findViewById(R.id.main_menu_device_dis_connect));
            this.deviceDisconnectMessage = ((TextView)view.findViewById(R.id.main_menu_device_dis_connect_message));
            this.batteryLevelView = view.findViewById(R.id.main_menu_battery_level);
            this.accountImage = ((RoundImageView)view.findViewById(R.id.main_menu_account_image));
            updateBatteryView();
            refreshMenu();
            GumApplication gumApplication = (GumApplication)this.activity.getApplication();
            // The menu opens by itself only while the application's autoConnect is false and
            // streaming is off. Setting autoConnect to true keeps later createView calls from
            // opening it again.
            if ((!gumApplication.autoConnect) && (!gumApplication.isStreamingEnabled))
            {
                gumApplication.autoConnect = true;
                openMenu();
            }
        }
        return view;
    }

    @Override
    public void onIdle()
    {
    }

    @Override
    public void onProgress(float progress)
    {
        // A progress of -1 marks the end of the transfer.
        if (progress != -1.0F)
        {
            FirmwareUploader.getInstance().setProgress(this.activity, progress);
        }
        else
        {
            FirmwareUploader.getInstance().dismiss();
            // Removes the firmware file that onStatusChanged's task targeted and onFinish handed
            // to the upload.
            this.activity.deleteFile("tmp.bin");
            // The confirmation is shown on the UI thread; its button starts a connection and, on
            // success, calls connectBluetooth.
            this.activity.runOnUiThread(new ShowConfirmRunnable(this));
        }
    }

    /**
     * Routes an activity result to the account settings screen only while it is visible; otherwise
     * the result is dropped.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (isFragmentVisible(SettingsAccountFragment.class.getName()))
            ((SettingsAccountFragment)this.activity.getFragmentManager().findFragmentByTag(SettingsAccountFragment.class.getName())).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachmentChanged(AttachmentController attachmentController)
    {
        // After a connection, clears the connection dialogs and unregisters. The check screen
        // opens only when the check button asked for this connection.
        ConnectionManager.getInstance().dismissDialogs(this.activity);
        ((GumApplication)this.activity.getApplication()).removeListener(this);
        if (this.pendingAction == ScanMode.MOUSE_CHECK)
            showMouseCheck();
    }

    @Override
    public void onError(ErrorKind errorKind)
    {
    }

    @Override
    public void onStatusChanged(String url, int code)
    {
        // Prepares an update from url: the download target is tmp.bin in the app files directory,
        // and the application is flagged as upgraded before alert "9" is shown.
        ConnectionManager.getInstance().dismissDialogs(this.activity);
        String filesPath = this.activity.getFilesDir().getPath();
        File file = new File(filesPath, "tmp.bin");
        ((GumApplication)this.activity.getApplication()).isUpgraded = true;
        this.downloadTask = new FirmwareDownloadTask(url, file, this);
        // Alert "9" gets a listener that carries the status code, plus a restart listener.
        AlertUtils.showAlert(this.activity, "9", new FirmwareUpdateClickListener(this, code), new RestartClickListener(this));
    }

    @Override
    public void onFinish(boolean success)
    {
        // The progress display is dismissed in both outcomes. On success, the tmp.bin path under
        // the files directory is handed to the application for upload.
        FirmwareUploader.getInstance().dismiss();
        // A failed download is reported as a failed update and never sent to the device.
        if (!success)
        {
            onErrorCode("11");
            return;
        }
        ((GumApplication)this.activity.getApplication()).startFirmwareUpload(this.activity.getFilesDir().getPath() + "/tmp.bin");
    }

    @Override
    public void onDisconnected()
    {
        // Replaces any open connection dialog with the disconnect dialog and stops listening.
        ConnectionManager.getInstance().dismissDialogs(this.activity);
        ConnectionManager.getInstance().showDisconnectDialog(this.activity);
        ((GumApplication)this.activity.getApplication()).removeListener(this);
    }

    @Override
    public void onConnectionReady(AttachmentController attachmentController)
    {
    }

    @Override
    public void setLoading(boolean loading)
    {
    }

    @Override
    public void onConnectFailed()
    {
        // Unregisters, relaunches the application's recorded activity (which must be a
        // HomeActivity), and then asks to connect again. ReconnectCallback registers this menu
        // again through connectBluetooth on success.
        ConnectionManager.getInstance().dismissDialogs(this.activity);
        GumApplication gumApplication = (GumApplication)this.activity.getApplication();
        gumApplication.removeListener(this);
        ((HomeActivity)gumApplication.activity).relaunchSelf();
        ConnectionManager.getInstance().connect(this.activity, new ReconnectCallback(this));
    }

    @Override
    public void onErrorCode(String code)
    {
        // Errors are shown on the UI thread; onFinish uses code "11" for a failed download.
        this.activity.runOnUiThread(new ShowErrorRunnable(this, code));
    }

    @Override
    public void onSignedOut(boolean signedOut)
    {
        // Reached as the AccountCallback set in quitApp. The flag is ignored: the user is always
        // sent to TopActivity and this activity is finished.
        this.activity.startActivity(new Intent(this.activity, TopActivity.class));
        this.activity.finish();
    }

    @Override
    public void onReset()
    {
        // Same recovery as onConnectFailed: unregister, relaunch the home activity, then prompt
        // for a new connection.
        ConnectionManager.getInstance().dismissDialogs(this.activity);
        GumApplication gumApplication = (GumApplication)this.activity.getApplication();
        gumApplication.removeListener(this);
        ((HomeActivity)gumApplication.activity).relaunchSelf();
        ConnectionManager.getInstance().connect(this.activity, new ReconnectCallback(this));
    }

    @Override
    public void onReconnecting()
    {
    }

    @Override
    public void onMenuRequested()
    {
        // Each user action first tells the current activity it is idle, casting to HomeActivity or
        // PortraitActivity.
        if ((this.activity instanceof HomeActivity))
            ((HomeActivity)this.activity).onIdle();
        else
            ((PortraitActivity)this.activity).onIdle();
        toggleMenu();
    }

    @Override
    public boolean isMenuOpen()
    {
        return this.menuOpen;
    }

    @Override
    public boolean isMenuAnimating()
    {
        return this.animating;
    }

    @Override
    public void onAccountSelected()
    {
        if ((this.activity instanceof HomeActivity))
            ((HomeActivity)this.activity).onIdle();
        else
            ((PortraitActivity)this.activity).onIdle();
        // Pushed onto the back stack under its class name, which is how forwardActivityResult and
        // isFragmentVisible find it.
        SettingsAccountFragment settingsAccountFragment = SettingsAccountFragment.newInstance(this.userAgent, this.schemaName, this.activity);
        settingsAccountFragment.setListener(this);
        this.activity.getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(this.containerId, settingsAccountFragment, SettingsAccountFragment.class.getName()).addToBackStack(SettingsAccountFragment.class.getName()).commit();
    }

    @Override
    public void onBack()
    {
        if ((this.activity instanceof HomeActivity))
            ((HomeActivity)this.activity).onIdle();
        else
            ((PortraitActivity)this.activity).onIdle();
        // Pops the last back-stack entry, leaving the account, stop-too-hard, terms or version
        // screen that was pushed over settings.
        this.activity.getFragmentManager().popBackStack();
    }

    @Override
    public void onStopTooHardSelected()
    {
        if ((this.activity instanceof HomeActivity))
            ((HomeActivity)this.activity).onIdle();
        else
            ((PortraitActivity)this.activity).onIdle();
        // Like the account screen, it is pushed on the back stack so onBack can return from it.
        StopTooHardFragment stopTooHardFragment = StopTooHardFragment.newInstance(this.activity);
        stopTooHardFragment.setListener(this);
        this.activity.getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(this.containerId, stopTooHardFragment, StopTooHardFragment.class.getName()).addToBackStack(StopTooHardFragment.class.getName()).commit();
    }

    @Override
    public void onTermsSelected()
    {
        if ((this.activity instanceof HomeActivity))
            ((HomeActivity)this.activity).onIdle();
        else
            ((PortraitActivity)this.activity).onIdle();
        // Pushed on the back stack under its class name, with this menu as its listener.
        TermsFragment termsFragment = TermsFragment.newInstance(this.userAgent, this.schemaName, this.activity);
        termsFragment.setListener(this);
        this.activity.getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(this.containerId, termsFragment, TermsFragment.class.getName()).addToBackStack(TermsFragment.class.getName()).commit();
    }

    @Override
    public void onVersionSelected()
    {
        if ((this.activity instanceof HomeActivity))
            ((HomeActivity)this.activity).onIdle();
        else
            ((PortraitActivity)this.activity).onIdle();
        // Pushed on the back stack under its class name, with this menu as its listener.
        SettingsVersionFragment settingsVersionFragment = SettingsVersionFragment.newInstance(this.activity);
        settingsVersionFragment.setListener(this);
        this.activity.getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(this.containerId, settingsVersionFragment, SettingsVersionFragment.class.getName()).addToBackStack(SettingsVersionFragment.class.getName()).commit();
    }

    public void openMenu()
    {
        // Ignored while already open; menuOpen flips only when the animation ends, so callers can
        // check isMenuAnimating to avoid a second start.
        if (!this.menuOpen)
        {
            // Refreshes account, battery and badges before the menu becomes visible.
            refreshMenu();
            ObjectAnimator animator;
            if ((this.activity instanceof HomeActivity))
            {
                this.menuView.setVisibility(View.VISIBLE);
                int width = getMenuWidth();
                // For a 500 px menu, contentView jumps instantly to +500 while its parent slides
                // from -500 to 0. The content therefore moves on screen from 0 to 500 as the
                // parent brings the menu in.
                ObjectAnimator shiftAnimator = ObjectAnimator.ofFloat(this.contentView, "translationX", 0.0F, width);
                shiftAnimator.setDuration(0L);
                shiftAnimator.start();
                animator = ObjectAnimator.ofFloat(this.contentView.getParent(), "translationX", -width, 0.0F);
            }
            else
            {
                int width = getMenuWidth();
                // Outside HomeActivity only contentView moves, from 0 to the menu width.
                animator = ObjectAnimator.ofFloat(this.contentView, "translationX", 0.0F, width);
            }
            animator.setDuration(200L);
            // The listener attaches the button handlers and sets menuOpen once the 200 ms slide
            // ends.
            animator.addListener(new MenuOpenListener(this));
            animator.start();
        }
    }

    public void closeMenu()
    {
        // Ignored while already closed; closing also unregisters this menu from application
        // events.
        if (this.menuOpen)
        {
            ((GumApplication)this.activity.getApplication()).removeListener(this);
            int width = getMenuWidth();
            ObjectAnimator animator;
            if ((this.activity instanceof HomeActivity))
                animator = ObjectAnimator.ofFloat(this.contentView.getParent(), "translationX", 0.0F, -width);
            else
                animator = ObjectAnimator.ofFloat(this.contentView, "translationX", width, 0.0F);
            animator.setDuration(200L);
            animator.addListener(new MenuCloseListener(this));
            animator.start();
        }
    }

    @Override
    public void onClick(View view)
    {
        if ((this.activity instanceof HomeActivity))
            ((HomeActivity)this.activity).onIdle();
        else
            ((PortraitActivity)this.activity).onIdle();
        // Buttons are matched by comparing ids; the account and info rows are compared with
        // resource ids directly.
        if (view.getId() == this.homeButton.getId())
        {
            GumApplication gumApplication = (GumApplication)this.activity.getApplication();
            // isScanning set to true makes MenuCloseListener start CoronaActivity once the close
            // animation ends; the other branches clear it to prevent that.
            gumApplication.isScanning = true;
            if ((this.activity instanceof HomeActivity))
            {
                // A new HomeFragment replaces the container without a back-stack entry, and the
                // application keeps a reference to it.
                this.homeFragment = HomeFragment.newInstance(this.activity);
                gumApplication.fragment = this.homeFragment;
                this.homeFragment.setMenuController(this);
                this.activity.getFragmentManager().beginTransaction().replace(this.containerId, this.homeFragment, this.homeFragment.getClass().getName()).commit();
                closeMenu();
            }
            else
            {
                closeMenu();
                this.activity.finish();
            }
        }
        else if (view.getId() == this.logButton.getId())
        {
            if ((this.activity instanceof HomeActivity))
            {
                GumApplication gumApplication = (GumApplication)this.activity.getApplication();
                // From HomeActivity, PortraitActivity is started from the application context,
                // which Android allows only with FLAG_ACTIVITY_NEW_TASK; the extra selects what it
                // shows.
                gumApplication.isScanning = false;
                closeMenu();
                Intent intent = new Intent(this.activity, PortraitActivity.class);
                intent.putExtra("intent_show_fragment", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                gumApplication.startActivity(intent);
            }
            else
            {
                MouthLogFragment mouthLogFragment = MouthLogFragment.newInstance(this.userAgent, this.schemaName, this.activity);
                mouthLogFragment.setListener(this);
                // Replaced without a back-stack entry, so back does not return to the previous
                // screen in the container.
                this.activity.getFragmentManager().beginTransaction().replace(this.containerId, mouthLogFragment, MouthLogFragment.class.getName()).commit();
                closeMenu();
            }
        }
        else if (view.getId() == this.checkButton.getId())
        {
            // If the check screen is already visible, the menu just closes. Otherwise the action
            // is remembered and opened now when connected; if not connected, onAttachmentChanged
            // opens it after the connection.
            if (isFragmentVisible(ElreBexFragment.class.getName()))
            {
                closeMenu();
            }
            else
            {
                this.pendingAction = ScanMode.MOUSE_CHECK;
                if (((GumApplication)this.activity.getApplication()).isConnected())
                    showMouseCheck();
                else
                    connectBluetooth();
            }
        }
        else if (view.getId() == this.changeButton.getId())
        {
            // Same pattern as the log button: a PortraitActivity launch from HomeActivity, or a
            // container replace in PortraitActivity.
            if ((this.activity instanceof HomeActivity))
            {
                GumApplication gumApplication = (GumApplication)this.activity.getApplication();
                gumApplication.isScanning = false;
                closeMenu();
                Intent intent = new Intent(this.activity, PortraitActivity.class);
                intent.putExtra("intent_show_fragment", 4);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                gumApplication.startActivity(intent);
            }
            else
            {
                ToothbrushChangeFragment toothbrushChangeFragment = ToothbrushChangeFragment.newInstance(this.userAgent, this.schemaName, this.activity);
                toothbrushChangeFragment.setWebController(this);
                this.activity.getFragmentManager().beginTransaction().replace(this.containerId, toothbrushChangeFragment, ToothbrushChangeFragment.class.getName()).commit();
                closeMenu();
            }
        }
        else if (view.getId() == this.settingsButton.getId())
        {
            if ((this.activity instanceof HomeActivity))
            {
                ((GumApplication)this.activity.getApplication()).isScanning = false;
                closeMenu();
                Intent intent = new Intent(this.activity, PortraitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_show_fragment", 1);
                this.activity.getApplication().startActivity(intent);
            }
            else
            {
                // The settings screen gets this menu as listener for its account, stop-too-hard,
                // terms and version entries, each of which pushes a sub-screen.
                SettingsFragment settingsFragment = SettingsFragment.newInstance(this.schemaName, this.activity);
                settingsFragment.setAccountListener(this);
                settingsFragment.setStopTooHardListener(this);
                settingsFragment.setTermsListener(this);
                settingsFragment.setVersionListener(this);
                settingsFragment.setWebController(this);
                this.activity.getFragmentManager().beginTransaction().replace(this.containerId, settingsFragment, SettingsFragment.class.getName()).commit();
                closeMenu();
            }
        }
        else if (view.getId() == this.logoutButton.getId())
        {
            ((GumApplication)this.activity.getApplication()).isScanning = false;
            // The menu stays open; LogoutClickListener calls quitApp from the dialog.
            AlertUtils.showLogoutConfirm(this.activity, new LogoutClickListener(this));
        }
        else if (view.getId() == this.closeButton.getId())
        {
            closeMenu();
        }
        else if (view.getId() == R.id.main_menu_account_chenge)
        {
            Logger.logInfo("account chenge");
            // Opens the account list over the current activity without closing the menu.
            Intent intent = new Intent(this.activity, AccountListViewActivity.class);
            this.activity.startActivity(intent);
        }
        else if (view.getId() == R.id.main_menu_button_info)
        {
            GumApplication gumApplication = (GumApplication)this.activity.getApplication();
            gumApplication.isScanning = false;
            // A visible news badge is cleared by storing "0", so the next updateBadges hides it.
            if (this.newInfoBadge.getVisibility() != View.GONE)
                this.preferences.put("api_news_unread_count", "0");
            if ((this.activity instanceof HomeActivity))
            {
                closeMenu();
                Intent intent = new Intent(this.activity, PortraitActivity.class);
                intent.putExtra("intent_show_fragment", 5);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                gumApplication.startActivity(intent);
            }
            else
            {
                NewsInfoFragment newsInfoFragment = NewsInfoFragment.newInstance(this.userAgent, this.schemaName, this.activity);
                newsInfoFragment.setListener(this);
                this.activity.getFragmentManager().beginTransaction().replace(this.containerId, newsInfoFragment, NewsInfoFragment.class.getName()).commit();
                closeMenu();
            }
        }
        else if (view.getId() == this.appNewsButton.getId())
        {
            Logger.logInfo("start news");
            // External apps open with the menu left open and isScanning unchanged.
            AlertUtils.openExternalApp(ExternalLink.NEWS, this.activity);
        }
        else if (view.getId() == this.appMonsterButton.getId())
        {
            Logger.logInfo("start monster");
            AlertUtils.openExternalApp(ExternalLink.BAND, this.activity);
        }
    }

    public void toggleMenu()
    {
        // Uses menuOpen, which lags the animation, so a toggle during a slide acts on the
        // pre-animation state.
        Logger.logDebug(String.format("isOpenMenu = %s", this.menuOpen));
        if (!this.menuOpen)
            openMenu();
        else
            closeMenu();
    }

    public void quitApp()
    {
        // Activities are finished only if signOut returns true, and then only when a
        // CoronaActivity exists; moving to TopActivity is left to onSignedOut.
        AccountManager accountManager = new AccountManager(this.activity);
        accountManager.setCallback(this);
        if (accountManager.signOut())
        {
            CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity != null)
                coronaActivity.finish();
        }
    }

    public void refreshMenu()
    {
        // Reads the current user cached in preferences; "-1" is passed on when no user is stored.
        User user = new User();
        String userJson = (String)this.preferences.get("api_current_user", "-1");
        user.fromJson(userJson);
        this.accountNameText.setText(user.name);
        if (!user.icon.equals(""))
        {
            // The icon server requires HTTP basic authentication, sent only to the app's own server.
            String credentials = new String(org.apache.commons.codec.binary.Base64.encodeBase64("BASIC_AUTH_USER:BASIC_AUTH_PASSWORD".getBytes()));
            LazyHeaders.Builder headers = new LazyHeaders.Builder();
            // The host of the icon URL is compared with the host of AppUrls.baseUrl; icons from
            // any other host are requested without the header.
            if (Uri.parse(AppUrls.baseUrl).getHost().equals(Uri.parse(user.icon).getHost()))
                headers.addHeader("Authorization", "basic " + credentials);
            GlideUrl iconUrl = new GlideUrl(user.icon, headers.build());
            // Disk and memory caches are both skipped, so each refresh fetches the icon again and
            // a changed image at the same URL shows up.
            Glide.with(this.activity).load(iconUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.accountImage);
        }
        else
        {
            // An empty icon string shows a plain grey image instead of loading.
            this.accountImage.setColorResource(R.color.grey);
        }
        updateBatteryView();
        updateBadges();
    }
}
