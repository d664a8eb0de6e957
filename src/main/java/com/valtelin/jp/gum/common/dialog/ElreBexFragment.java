/*
 * Hosts an ElreBexView and drives its session against GumApplication. onResume builds a fresh view
 * and either shows an alert, when the application reports a consumed upload flag, or calls
 * startSession; onPause, onStop and onDestroy remove the view again. As a GumApplicationListener
 * it reacts to attachment, connection, status and error events. As a FirmwareDownloadListener it
 * downloads firmware into tmp.bin under the app files directory and passes that path to the
 * application for upload. The helper listeners and runnables in this package reach the fragment
 * through its package fields and the static activity.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.elrebex.ElreBexView;
import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.application.GumApplicationListener;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.FirmwareDownloadListener;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.FirmwareDownloadTask;

import java.io.File;

public class ElreBexFragment extends Fragment implements GumApplicationListener, FirmwareDownloadListener {

    private ElreBexView elreBexView;
    private RelativeLayout container;
    /**
     * Set only by newInstance, and used by this class and all the helpers, so newInstance must run
     * before any lifecycle method or callback. A later call replaces it for every instance.
     */
    static Activity activity;
    /**
     * Created in onStatusChanged but only executed by ExecuteTaskRunnable after the alert is
     * confirmed; it stays null until a status change arrives.
     */
    FirmwareDownloadTask uploadTask;
    /**
     * Optional; CheckTouchListener and HomeButtonClickListener check it for null before use.
     */
    MenuListener listener;

    public static ElreBexFragment newInstance(Activity activity) {
        ElreBexFragment fragment = new ElreBexFragment();
        Bundle args = new Bundle();
        // The activity goes into the static field, not the arguments bundle, which stays empty.
        ElreBexFragment.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    public ElreBexFragment() {
    }

    /**
     * The null check covers calls before the first onResume. It runs from onPause, onStop and
     * onDestroy, so it can run several times on the same view.
     */
    private void removeCheckView() {
        if (elreBexView != null) {
            elreBexView.stopAnimations();
            container.removeView(elreBexView);
        }
    }

    /**
     * Three cases. When not connected, it requests a connection, registers this listener and
     * connects the attachment, so the view gets its attachment later through onAttachmentChanged.
     * When connected but not streaming, it registers and gives the current attachment to the view
     * directly. When already streaming, it registers nothing. In all three cases it sets the
     * reconnect flag.
     */
    final void startSession() {

        GumApplication application = (GumApplication) activity.getApplication();
        if (!application.isConnected()) {
            ConnectionManager.getInstance().requestConnection(activity);
            application.addListener(this);
            application.connectAttachment();
        } else if (!application.isStreamingActive()) {
            application.addListener(this);
            // The tutorial flag is the inverse of the stored shown state and is set before the
            // attachment is passed on; onAttachmentChanged uses the same order.
            elreBexView.showTutorial = !AlertUtils.isTutorialShown(activity.getApplicationContext());
            elreBexView.setAttachment(application.getAttachment());
        }
        application.setShouldReconnect(true);
    }

    @Override
    public void onIdle() {
    }


    /**
     * A progress of -1 takes the end branch: it dismisses the progress dialog, deletes tmp.bin and
     * posts the connect alert to the UI thread. Any other value, such as 0.5, is passed to the
     * uploader unchanged.
     */
    @Override
    public void onProgress(float progress) {

        if (progress != -1) {
            FirmwareUploader.getInstance().setProgress(activity, progress);

        } else {
            FirmwareUploader.getInstance().dismiss();
            activity.deleteFile("tmp.bin");
            activity.runOnUiThread(new ShowDialogRunnable(this));
        }
    }

    @Override
    public void onAttachmentChanged(AttachmentController attachment) {
        // Dismisses dialogs, prepares the attachment and stops streaming before the view receives
        // the new attachment.
        ConnectionManager.getInstance().dismissDialogs(activity);
        attachment.prepare();
        GumApplication application = (GumApplication) activity.getApplication();
        application.stopStreaming();
        elreBexView.showTutorial = !AlertUtils.isTutorialShown(activity.getApplicationContext());
        elreBexView.setAttachment(attachment);
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the application upgraded and builds a download task for the reported serial number
     * into tmp.bin, but does not start it. The alert's first handler uses delayTime to decide
     * whether to download, and the second enters debug mode.
     */
    @Override
    public void onStatusChanged(String serialNumber, int delayTime) {
        ConnectionManager.getInstance().dismissDialogs(activity);
        String filesDir = activity.getFilesDir().getPath();
        File file = new File(filesDir, "tmp.bin");
        GumApplication gumApplication = (GumApplication) activity.getApplication();
        gumApplication.isUpgraded = true;
        uploadTask = new FirmwareDownloadTask(serialNumber, file, this);
        AlertUtils.showAlert(activity, "9", new SetupDialogClickListener(this, delayTime), new ResetDialogClickListener(this));
    }

    /**
     * A failed download goes to onErrorCode and never reaches the upload. On success, the same
     * tmp.bin path is rebuilt and handed to startFirmwareUpload.
     */
    @Override
    public void onFinish(boolean success) {
        FirmwareUploader.getInstance().dismiss();

        //ダウンロード失敗: 更新失敗を表示し、デバイスへは送らない
        if (!success) {
            onErrorCode("11");
            return;
        }

        String filePath = activity.getFilesDir().getPath();
        // The same file name is used in onStatusChanged and onProgress; all three must change
        // together.
        filePath += "/tmp.bin";
        GumApplication gumApplication = (GumApplication) activity.getApplication();
        gumApplication.startFirmwareUpload(filePath);
    }

    @Override
    public void onDisconnected() {
        ConnectionManager.getInstance().dismissDialogs(activity);
        ConnectionManager.getInstance().showDisconnectDialog(activity);
    }

    @Override
    public void onConnectionReady(AttachmentController attachment) {
    }

    /**
     * Retries the connection after clearing dialogs; ConnectFailListener restarts the session if
     * the retry succeeds.
     */
    @Override
    public void onConnectFailed() {
        Logger.logInfo("onConnectFail");
        ConnectionManager.getInstance().dismissDialogs(activity);
        ConnectionManager.getInstance().connect(activity, new ConnectFailListener(this));
    }

    @Override
    public void onErrorCode(String code) {
        // Posted to the UI thread so the alert is built there, whichever thread delivers the
        // callback.
        activity.runOnUiThread(new ErrorCodeAlertRunnable(this, code));
    }

    /**
     * Handled like onConnectFailed, but with ConnectTimeoutListener as the callback.
     */
    @Override
    public void onReset() {
        Logger.logInfo("onConnectTimeout");
        ConnectionManager.getInstance().dismissDialogs(activity);
        ConnectionManager.getInstance().connect(activity, new ConnectTimeoutListener(this));
    }

    @Override
    public void onReconnecting() {
        // Only requests a connection; this does not register the listener again.
        ConnectionManager.getInstance().requestConnection(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Stores the container that onResume adds the view to, and wires the home button and the root
     * touch handling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutResources.fragment_mouth_check, container, false);
        if (view != null) {
            this.container = (RelativeLayout) view.findViewById(IdResources.check_container);

            ImageView homeButton = (ImageView) view.findViewById(IdResources.home_menu_button);
            homeButton.setOnClickListener(new HomeButtonClickListener(this));

            view.setOnTouchListener(new CheckTouchListener(this));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("ElreBexFragment.onDestroy");
        removeCheckView();
    }

    /**
     * Removes the view, disconnects and unregisters, so no application events reach this fragment
     * until onResume's startSession registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo("ElreBexFragment.onPause");
        removeCheckView();
        GumApplication application = (GumApplication) activity.getApplication();
        application.disconnectAttachment();
        application.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("ElreBexFragment.onResume");
        // A new view each time, because every pause removed the previous one.
        elreBexView = new ElreBexView(activity.getApplicationContext());
        container.addView(elreBexView);

        GumApplication application = (GumApplication) activity.getApplication();
        // When the flag is set, the session waits for the alert's click, which calls startSession
        // through UpdateFailedClickListener.
        boolean isReset = application.consumeUploadFlag();

        if (isReset) {
            FirmwareUploader.getInstance().dismiss();
            AlertUtils.showAlert(activity, "11", new UpdateFailedClickListener(this), null);

        } else {
            startSession();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("ElreBexFragment.onStop");
        removeCheckView();
    }
}
