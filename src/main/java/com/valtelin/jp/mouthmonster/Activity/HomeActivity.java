/*
 * Hosts the home screen. When a Corona activity exists, onCreate builds the menu and HomeFragment
 * and starts the ffmpeg copy; otherwise it hands off to TopActivity. The activity registers itself
 * with GumApplication and receives connection, log upload and firmware callbacks. It turns these
 * into dialogs, relaunches and notifications to the HomeLifecycleListener entries in listeners.
 * Most cross-screen state lives in GumApplication flags such as isUpgraded, isUpdateRequired,
 * isOffline and isPinned, which callbacks set and onResume reads in a fixed order. Firmware goes
 * from onStatusChanged (prepare tmp.bin and ask) through UpdateDialogListener and the download
 * task to onFinish, which starts the device upload, and onProgress, which ends it.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.brushing.attachment.BrushingRecord;
import com.valtelin.jp.gum.common.application.ActivityListener;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.FirmwareDownloadListener;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.LogUploadListener;
import com.valtelin.jp.gum.common.auth.LogUploader;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.MapFactory;
import com.valtelin.jp.gum.common.auth.FirmwareDownloadTask;
import com.valtelin.jp.gum.common.app.ForegroundTracker;
import com.valtelin.jp.mouthmonster.R;
import com.valtelin.jp.mouthmonster.camera.MainMenu;
import com.valtelin.jp.mouthmonster.fragment.HomeFragment;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * ホーム画面Activity.
 */
public class HomeActivity extends Activity
        implements ActivityListener, LogUploadListener, FirmwareDownloadListener {

    /**
     * Codes compared in onActivityResult; both start at 1.
     */
    public static int resultCode = 1;
    public static int requestCode = 1;
    //表示
    MainMenu mainMenu;

    //自身
    HomeActivity activity;
    //コンテキスト
    Context context;
    //汎用コントローラ
    public AttachmentController connection;
    //最後状態
    public int lastState;
    /**
     * When true, onConnectionReady copies the controller's isActive into lastState as 1 or 0.
     */
    public boolean monitoring;
    /**
     * Set by onReconnecting when the screen is not resumed; onResume then clears it and makes the
     * connection request that was deferred.
     */
    private boolean pendingStop;

    /**
     * Listeners keyed by their hashCode, so adding the same listener twice keeps one entry and
     * removeListener finds it by the same key; each notification loop walks these keys in map
     * order.
     */
    protected final Map<Integer, HomeLifecycleListener> listeners = MapFactory.createMap();

    //起動中
    public boolean resumed;
    /**
     * Set in onResume when streaming was enabled; while true and no upgrade is flagged, onPause
     * leaves streaming and the attachment running.
     */
    private boolean serviceBound;

    //ffmpeg bin path
    String ffmpegPath;


    /**
     * Current brushing session: reset when log upload starts, finished and sent by uploadLog, and
     * set to null after a successful upload.
     */
    public BrushingRecord brushingRecord;

    /**
     * Button handler for the next error dialog; onErrorCode replaces it before posting
     * ShowMessageRunnable, which reads it only when it runs.
     */
    DialogInterface.OnClickListener retryListener;
    
    /**
     * Created by onStatusChanged and executed by FirmwareUploadRunnable, so it must be set before
     * the update dialog's button is clicked.
     */
    FirmwareDownloadTask downloadTask;

    /**
     * Always returns false, so every !isUiMode() branch in this class runs.
     */
    private boolean isUiMode() {
        Logger.logInfo("is UI");
        return false;
    }

    /**
     * Receives device upload progress. The value -1.0 marks the end, and any other value is passed
     * on to the progress display. At the end the display is dismissed, the downloaded tmp.bin is
     * removed, and alert 12 is posted to the UI thread.
     */
    @Override
    public void onProgress(float progress) {

        Logger.logInfo("didGetFirmwareUploadResult:"+progress);

        //アップロード成功
        if (progress != -1.0F)
        {
            FirmwareUploader.getInstance().setProgress((Activity) context, progress);
            return;
        }

        //クリーンアップ
        FirmwareUploader.getInstance().dismiss();
        deleteFile("tmp.bin");

        runOnUiThread(new ShowPromptRunnable(this));
    }

    /**
     * Closes connection dialogs, then hands the controller to ListenerDispatchTask on the UI
     * thread.
     */
    @Override
    public void onAttachmentChanged(AttachmentController controller)
    {
        Logger.logInfo("onConnect");

        //デリゲート設定
        ConnectionManager.getInstance().dismissDialogs(this);

        runOnUiThread(new ListenerDispatchTask(this, controller));
    }


    public void addListener(HomeLifecycleListener listener) {
        listeners.put(listener.hashCode(), listener);
    }

    /**
     * Maps the finished session's averageQuality to connectAttempts. From 0 up to below 33 gives
     * 1, 33 up to below 66 gives 2, and 66 to 100 gives 3. A value outside 0 to 100, or no record,
     * leaves 0; for example, 50 gives 2. The record is then dropped, so uploadLog does nothing
     * until a new record is set.
     */
    @Override
    public void onUploadLogSuccess(String message)
    {
        GumApplication application = (GumApplication)getApplication();

        //入力値リセット
        application.connectAttempts = 0;

        if (brushingRecord != null) {

            //スコア保存
            if (brushingRecord.averageQuality >= 0 && brushingRecord.averageQuality < 33) {
                application.connectAttempts = 1;
            } else if (brushingRecord.averageQuality >= 33 && brushingRecord.averageQuality < 66) {
                application.connectAttempts = 2;
            } else if (brushingRecord.averageQuality >= 66 && brushingRecord.averageQuality <= 100) {
                application.connectAttempts = 3;
            }

            brushingRecord = null;
            Logger.logDebug("upLoadLog success");
        }
    }

    /**
     * Offers a firmware update. The download target is tmp.bin in the files directory. isUpgraded
     * is set, so onPause disconnects and onResume redirects. Alert 9 then asks the user, with
     * UpdateDialogListener handling one button and ResetOnClickListener the other.
     */
    @Override
    public void onStatusChanged(String url, int code)
    {
        Logger.logInfo("onFirmwareUpdate");

        //デリゲート設定
        ConnectionManager.getInstance().dismissDialogs(this);

        String path = getFilesDir().getPath();
        File file = new File(path, "tmp.bin");

        ((GumApplication) getApplication()).isUpgraded = true;

        //アップローダー設定
        downloadTask = new FirmwareDownloadTask(url, file, this);

        //確認メッセージ
        AlertUtils.showAlert(this, "9", new UpdateDialogListener(this, code), new ResetOnClickListener(this));
    }

    /**
     * Called when the download ends; the path given to startFirmwareUpload is the same tmp.bin
     * that onStatusChanged gave the download task.
     */
    @Override
    public void onFinish(boolean success)
    {
        FirmwareUploader.getInstance().dismiss();

        //ダウンロード失敗: 更新失敗を表示し、デバイスへは送らない
        if (!success) {
            // Error 11 also installs RetryClickListener as that dialog's button handler.
            onErrorCode("11");
            return;
        }
        GumApplication application = (GumApplication)getApplication();
        application.startFirmwareUpload(getFilesDir().getPath() + "/tmp.bin");
    }

    /**
     * Because isUiMode is false, dialogs are closed and the connection refreshed before the
     * activity unregisters and clears authentication.
     */
    @Override
    public void onDisconnected()
    {
        if (!isUiMode())
        {
            //デリゲート設定
            ConnectionManager.getInstance().dismissDialogs(this);

            ConnectionManager.getInstance().refresh(this);
        }
        GumApplication application = (GumApplication)getApplication();
        application.removeListener(this);
        application.isAuthenticated = false;
    }


    public HomeActivity() {
        lastState = 0;
    }

    /**
     * Every listener is told of the new session before the controller is stored on the
     * application, and the brushing record is appended only when no firmware update is running.
     */
    @Override
    public void onConnectionReady(AttachmentController controller)
    {
        Iterator iterator = listeners.keySet().iterator();
        while (iterator.hasNext())
        {
            int i = ((Integer)iterator.next()).intValue();
            listeners.get(Integer.valueOf(i)).onSessionUpdate(controller);
        }
        ((GumApplication)getApplication()).attachment = controller;

        if (monitoring) {

            if (controller.isActive)
            {
                lastState = 1;
            } else {

                lastState = 0;
            }
        }

        if (!((GumApplication)getApplication()).isFirmwareUpdating) {

            if (brushingRecord != null) {

                brushingRecord.appendRecord();
            }
        }
    }

    public void removeListener(HomeLifecycleListener listener)
    {
        listeners.remove(Integer.valueOf(listener.hashCode()));
    }

    @Override
    public void onUploadLogFailed(String message)
    {
        Logger.logDebug("upLoadLog failed:" + message);
    }

    public void setEnabled(boolean enabled)
    {
        ((GumApplication)getApplication()).setShouldReconnect(enabled);
    }

    /**
     * If the app is paused and no dialog has been shown yet, the flags make the next onResume hide
     * the menu and reconnect through RefreshListener, and relaunchSelf brings the home screen
     * back. Otherwise the flag is cleared and a connection is tried right away with
     * RefreshCallbackListener.
     */
    @Override
    public void onConnectFailed()
    {
        ConnectionManager.getInstance().dismissDialogs(this);
        GumApplication application = (GumApplication)getApplication();
        application.removeListener(this);
        application.isAuthenticated = false;
        if (!isUiMode()) {
            if ((application.isPaused) && (!application.isDialogShown)) {
                application.isDialogShown = true;
                application.isVersionChecked = true;
                relaunchSelf();
            } else {
                application.isDialogShown = false;
                ConnectionManager.getInstance().connect(this, new RefreshCallbackListener(this));
            }
        }

        runOnUiThread(new ListenerStartTask(this));
    }

    /**
     * The message is an alert key, such as 11 from onFinish.
     */
    @Override
    public void onErrorCode(String message)
    {
        retryListener = new RetryClickListener(this);
        runOnUiThread(new ShowMessageRunnable(this, message));
    }


    /**
     * In the foreground, the activity relaunches itself, reconnects and posts ListenerStopTask. In
     * the background it only sets flags: isUpdateRequired makes the next onResume open
     * CoronaActivity with statusText corona_force, and reconnection is turned off.
     */
    @Override
    public void onReset() {


        //デリゲート設定
        ConnectionManager.getInstance().dismissDialogs(this);

        GumApplication application = (GumApplication)getApplication();
        application.removeListener(this);
        application.isAuthenticated = false;

        if (!ForegroundTracker.isBackground()) {

            if (!isUiMode()) {

                application.isVersionChecked = true;
                relaunchSelf();
                ConnectionManager.getInstance().connect(this, new HomeActivityListener(this));
            }
            runOnUiThread(new ListenerStopTask(this));

        } else {

            application.isSettingsOpen = true;
            resumed = false;
            application.isUpdateRequired = true;
            application.setShouldReconnect(false);
        }
    }

    /**
     * When the screen is showing, the connection is requested now; otherwise pendingStop defers
     * the request to onResume. Either way, every listener gets onHomeHide on the UI thread.
     */
    @Override
    public void onReconnecting() {
        if (resumed) {
            if (!isUiMode()) {
                //デリゲート設定
                ConnectionManager.getInstance().requestConnection(this);
            }
        } else {

            pendingStop = true;
            relaunchSelf();
        }
        runOnUiThread(new StopNotifier(this));
    }

    /**
     * Stops streaming and turns off reconnection and authentication; the attachment itself is not
     * disconnected here.
     */
    public void resetSession() {

        GumApplication application = (GumApplication)getApplication();
        application.stopStreaming();
        application.setShouldReconnect(false);
        application.isAuthenticated = false;
    }

    /**
     * Registers this activity with the application. When no connection exists, it requests one and
     * connects the attachment; when connected, it tells every listener onLaunchGame with the
     * current attachment.
     */
    public void refreshState()
    {
        GumApplication application = (GumApplication)getApplication();
        application.addListener(this);

        if (!application.isConnected())
        {
            if (!isUiMode()) {

                //デリゲートを登録し、処理要求を行う
                ConnectionManager.getInstance().requestConnection(this);
            }

            application.connectAttachment();
        }
        else
        {
            //リスナへ通知
            Iterator iterator = listeners.keySet().iterator();
            while ((iterator.hasNext()))
            {
                int i = ((Integer)iterator.next()).intValue();
                listeners.get(Integer.valueOf(i)).onLaunchGame(application.getAttachment());
            }
        }
    }


    /**
     * Closes dialogs and starts streaming, then calls reset on the brushing record when one
     * exists.
     */
    public void startLogUpload()
    {
        ConnectionManager.getInstance().dismissDialogs(this);
        GumApplication application = (GumApplication)getApplication();
        application.startStreaming();

        //入力値リセット
        if (brushingRecord != null) {

            brushingRecord.reset();
        }
    }




    /**
     * 再起動処理
     */
    public void relaunchSelf()
    {
        // Does nothing while the activity is resumed; startActivity is called on
        // CoronaEnvironment.getCoronaActivity(), the same activity onCreate checks for.
        if (!resumed)
        {
            Intent intent = new Intent();
            ((GumApplication)getApplication()).isTimeoutEnabled = true;
            intent.setClassName(getPackageName(), "com.valtelin.jp.mouthmonster.Activity.HomeActivity");
            CoronaEnvironment.getCoronaActivity().startActivity(intent);
        }
    }

    /**
     * ログアップロード
     */
    public void uploadLog() {

        ((GumApplication)getApplication()).stopStreaming();
        // Without a record nothing is uploaded, though streaming has already stopped; the result
        // arrives at onUploadLogSuccess or onUploadLogFailed.
        if (brushingRecord != null)
        {
            brushingRecord.finish();
            LogUploader uploader = new LogUploader(context);

            //アップローダデリゲート設定
            uploader.setListener(this);

            //ログアップロード
            uploader.upload(brushingRecord, 1);

        }
    }

    @Override
    public void onIdle()
    {
    }

    /**
     * アクティビティ結果受取り
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug(String.format("requestCode => %s, resultCode => %s", requestCode, resultCode));

        if (resultCode == HomeActivity.resultCode) {

            if (requestCode == HomeActivity.requestCode) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without a Corona activity, the app is sent to TopActivity in a new task and this
        // activity finishes. Finishing inside onCreate skips onStart and onResume, so mainMenu
        // stays unset on that path.
        if (CoronaEnvironment.getCoronaActivity() == null)
        {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.valtelin.jp.gum.common.activity.TopActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else
        {
            //画面全体
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // requestWindowFeature has to come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            //現在アクティビティ設定
            ((GumApplication)getApplication()).activity = this;

            //スキャンフラグ
            ((GumApplication)getApplication()).isScanning = true;

            setContentView(R.layout.activity_home);

            //自身（アクティビティ）
            activity = this;
            // context is set before the ffmpeg thread starts because FfmpegInstallRunnable reads
            // it.
            context = this;

            //メイン
            final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_content);

            //メニュー
            final LinearLayout menu_container = (LinearLayout)findViewById(R.id.menu_container);

            //コンテナ
            mainMenu = new MainMenu(this, AlertUtils.getUserAgent(this), "gummonster", R.id.main_container, mainLayout);

            //レイアウトに追加
            menu_container.addView(mainMenu.createView(menu_container));

            //メインタッチ
            mainLayout.setOnTouchListener(new HomeTouchListener(this));

            resumed = true;

            //フラグメント開始
            HomeFragment fragment = HomeFragment.newInstance(this);
            ((GumApplication)this.getApplication()).fragment = fragment;

            //メニューコントローラ設定
            fragment.setMenuController(mainMenu);
            //トランザクション開始
            getFragmentManager().beginTransaction().replace(
                                                            R.id.main_container,
                                                            fragment,
                                                            HomeFragment.class.getName())
                                                    .addToBackStack(HomeFragment.class.getName()).commit();


            // ffmpegPath is assigned before the thread starts; the copy runs off the UI thread and
            // nothing here waits for it to finish.
            ffmpegPath = getCacheDir().getPath() + "/ffmpeg";
            new Thread(new FfmpegInstallRunnable(this)).start();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Logger.logInfo("onPause");
        GumApplication application = (GumApplication)getApplication();

        // Streaming and the attachment are stopped on pause unless onResume has bound the service,
        // and always while an upgrade is flagged.
        if ((!serviceBound) || (application.isUpgraded)) {

            application.stopStreaming();
            application.setShouldReconnect(false);

            application.disconnectAttachment();
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        Logger.logInfo("################# HOME ACTIVITY ###############");
        GumApplication application = (GumApplication)getApplication();
        // A pending upgrade takes priority: the Corona activity is brought to the front and none
        // of the other flag checks run.
        if (application.isUpgraded)
        {
            application.isSettingsOpen = true;
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.ansca.corona.CoronaActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.isOffline = false;
            application.startActivity(intent);
            resumed = false;
        }
        else
        {

            // The checks below run in this order, and several can fire on the same resume; each
            // clears its own flag so it acts once.
            if (application.isUpdateRequired) {

                application.isUpdateRequired = false;
                application.isSettingsOpen = true;
                application.statusText = "corona_force";
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.ansca.corona.CoronaActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                resumed = false;
            }
            if (application.isOffline) {

                application.isOffline = false;
                application.statusText = "corona_force";
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.ansca.corona.CoronaActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                resumed = false;
            }
            if (application.isDialogShown)
            {
                application.isDialogShown = false;
                ConnectionManager.getInstance().connect(this, new RefreshListener(this));
            }
            if (application.isStreamingEnabled)
            {

                application.isStreamingEnabled = false;
                serviceBound = true;

                ((HomeFragment)application.fragment).startSignIn();
            }
            // isBusy sets isOffline after the isOffline check has already run, so that redirect
            // happens on a later resume; menuOpen is cleared before openMenu is called.
            if (application.isBusy) {

                application.isBusy = false;
                application.isOffline = true;
                mainMenu.menuOpen = false;
                mainMenu.openMenu();
            }
            if (application.isVersionChecked)
            {
                ((HomeFragment)application.fragment).setMenuVisible(false);
                application.isVersionChecked = false;
            }
            else {

                ((HomeFragment)application.fragment).setMenuVisible(true);
            }
            if (pendingStop)
            {
                pendingStop = false;
                ConnectionManager.getInstance().requestConnection(this);
            }

            // When an upload flag is pending, alert 11 is shown and its button refreshes state;
            // otherwise state is refreshed now. The fragment is then registered as a listener,
            // refreshState runs again so the fragment is notified too, and reconnection is turned
            // on.
            if (application.isPinned)
            {
                application.isPinned = false;
                final HomeLifecycleListener fragment;

                if (application.consumeUploadFlag())
                {
                    FirmwareUploader.getInstance().dismiss();
                    AlertUtils.showAlert(this, "11", new RefreshClickListener(this), null);
                } else {

                    refreshState();
                }

                fragment = (HomeLifecycleListener)application.fragment;
                addListener(fragment);

                refreshState();

                setEnabled(true);
            }
            resumed = true;
        }
    }

    /**
     * mainMenu is set here, since onCreate's other branch finishes before onStart.
     */
    @Override
    public void onStart() {

        super.onStart();

        mainMenu.refreshMenu();
    }
}
