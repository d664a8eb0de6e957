/*
 * Scans for toothbrush attachments and lists what is found so one can be picked. onResume creates
 * a fresh AttachmentManager and hands a DeviceListConnectionCallback to ConnectionManager.
 * startScan starts the scan and posts a 5000 ms timeout. Each attachment found is passed to the UI
 * thread through DeviceListAttachmentRunnable. onPause cancels the timeout, stops and disconnects
 * a scan that was started, drops the manager and empties the list, so every resume begins from an
 * empty list with a new manager.
 */
package com.valtelin.jp.gum.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.brushing.attachment.AttachmentManager;
import com.valtelin.jp.brushing.attachment.ScanListener;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.adapter.DeviceListAdapter;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.ConnectionManager;

public class DeviceListViewActivity extends Activity implements ScanListener {
    AttachmentManager deviceConnection;
    DeviceListAdapter adapter;
    ListView listView;
    Activity activity;

    /**
     * Taken from the "callback" extra of the starting intent.
     */
    String callbackName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                LayoutResources.activity_devicelistview
        );
        activity = this;
        adapter = new DeviceListAdapter(this);
        ((TextView) findViewById(IdResources.back_button)).setOnClickListener(
                new DeviceListCloseClickListener(this)
        );
        listView = (ListView) findViewById(
                IdResources.listview_activity
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new DeviceListItemSelectListener(this)
        );
        callbackName = getIntent().getStringExtra("callback");
    }

    Handler handler = new Handler();
    /**
     * scanning is set by startScan and cleared when an attachment is reported.
     */
    boolean scanning = false;
    /**
     * true from startScan until the next onResume. onPause stops the scan and disconnects only
     * while it is set.
     */
    private boolean connecting = false;

    @Override
    public void onPause() {
        super.onPause();
        // 画面を離れたらスキャンのタイムアウトも止める
        handler.removeCallbacks(timeoutTask);
        // The manager is null before the first onResume, so this check keeps a pause in that
        // window from failing.
        if( deviceConnection != null ) {
            if (connecting) {
                deviceConnection.stopScan();
                deviceConnection.disconnectAttachment();
            }
            deviceConnection = null;
        }
        adapter.clearDevices();
        adapter.notifyDataSetChanged();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        deviceConnection =
                ((GumApplication)getApplication()).createAttachmentManager();
        // Reset here so that pausing before startScan runs does not stop or disconnect the new
        // manager.
        connecting = false;
        ConnectionManager.getInstance().connect(
                activity,
                new DeviceListConnectionCallback(this)
        );
    }

    /**
     * A single instance is both posted and removed, so removeCallbacks in onPause cancels exactly
     * the pending timeout.
     */
    Runnable timeoutTask = new DeviceListTimeoutRunnable(this);

    final void startScan() {
        scanning = true;
        connecting = true;
        deviceConnection.startScan(this);
        handler.postDelayed(
                timeoutTask,
                5000
        );
    }

    @Override
    public void onAttachmentFound(AttachmentController attachment) {
        // Adapter changes must happen on the UI thread, so the found attachment is handed over
        // through runOnUiThread.
        scanning = false;
        runOnUiThread(
                new DeviceListAttachmentRunnable(
                        this,
                        attachment
                )
        );
    }
}
