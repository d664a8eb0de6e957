/*
 * Startup screen that checks the environment and the app version before moving on. onCreate reads
 * this activity's manifest metadata to choose the next class and the URL schema; the schema
 * decides the user agent and the application id stored in preferences. onResume checks the network
 * and, from API 23 on, the location providers, then asks the server whether this version is the
 * newest. When it is, an AccountManager fetch starts; if no fetch starts, TopResetRunnable is
 * posted after 2000 ms. AccountManager then calls setLoading, which starts TopRedirectTimerTask or
 * posts TopWebViewRunnable. onStop and onDestroy remove any pending delayed start.
 */
package com.valtelin.jp.gum.common.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AccountCallback;
import com.valtelin.jp.gum.common.auth.AccountManager;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.ErrorKind;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.pojo.info.VersionCheck;
import com.valtelin.jp.gum.network.ApiClient;
import com.valtelin.jp.gum.network.ResultCallback;

import java.util.Timer;

public class TopActivity extends Activity implements ResultCallback, AccountCallback {
    Handler handler = new Handler();
    /**
     * true while delayedStart is posted. It keeps scheduleStart from posting twice and lets
     * cancelStart know there is something to remove.
     */
    boolean started;
    /**
     * Created here at construction. Once cancelStart has set it to null, scheduleStart recreates
     * it.
     */
    TopResetRunnable delayedStart = new TopResetRunnable(this);

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                LayoutResources.activity_top
        );
        activity = this;

        Logger.logInfo("next class:" + getIntent().getStringExtra("intent_class_name"));
        try {
            Bundle meta = getPackageManager().getActivityInfo(
                    getComponentName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).metaData;
            // The extra does not name a class itself. It names a metadata key, so an extra "x"
            // makes the next class whatever meta.getString("x") holds.
            String nextClassName = meta.getString("home_activity_name");
            if(getIntent().getStringExtra("intent_class_name") != null) {
                nextClassName = meta.getString(getIntent().getStringExtra("intent_class_name"));
            }
            userAgent = AlertUtils.getUserAgent(this);
            urlSchema = meta.getString("url_schema");
            // A missing metadata bundle or key, or an unknown class name, throws here. The catch
            // below turns it into a RuntimeException, which ends startup.
            nextClass = Class.forName(nextClassName);
            // サーバとアプリの紐づけ
            String applicationId = "3";
            if(urlSchema.equals("gumband")){
                userAgent = AlertUtils.getBandUserAgent(this);
                applicationId = "1";
            }
            if(urlSchema.equals("gumnews")){
                userAgent = AlertUtils.getNewsUserAgent(this);
                applicationId = "2";
            }
            PreferenceStore preferenceStore = new PreferenceStore(this);
            preferenceStore.put(
                    "pref_application_id",
                    applicationId
            );

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private void cancelStart() {
        // Acts only while a start is pending. Setting handler and delayedStart to null means
        // scheduleStart has to create them again.
        if ((handler != null) && (delayedStart != null) && started) {
            handler.removeCallbacks(delayedStart);
            handler = null;
            delayedStart = null;
            started = false;
        }
    }

    Activity activity;
    Timer timer;
    private AccountManager accountManager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelStart();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Follows the same steps as the newest-version branch of onSuccess.
     */
    final void fetchAccountData() {
        accountManager = new AccountManager(this,this);
        accountManager.setCallback(this);
        if ( ! accountManager.fetchData()) {
            scheduleStart();
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() {
        super.onRestart();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no network, alert "0" is shown and its TopRestartClickListener decides what happens
        // next; no version check is sent.
        if(!AlertUtils.isNetworkAvailable(this)) {
            AlertUtils.showAlert(
                    this,
                    "0",
                    new TopRestartClickListener(
                            this
                    ),
                    null
            );
        } else {
            // SDK_INT > 22 means API 23 and above. If both GPS and network location are off, the
            // location alert is shown and the return skips the version check.
            if(android.os.Build.VERSION.SDK_INT > 22){
                LocationManager manager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
                boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if(!gpsEnabled && !networkEnabled) {
                    AlertUtils.showAlert(
                            this,
                            "",
                            getString(StringResourceIds.alert_dialog_bluetooth_location_message),
                            getString(StringResourceIds.alert_dialog_bluetooth_location_ok),
                            new TopLocationSettingsClickListener(
                                    this
                            )
                    );
                    return;
                }

            }
            ApiClient client = ((GumApplication) getApplication()).getDataManager();
            PreferenceStore preferenceStore = new PreferenceStore(this);
            client.checkAppVersion(
                    AlertUtils.getAppVersion(this),
                    Integer.parseInt((String) preferenceStore.get("pref_application_id", "3")),
                    "android",
                    this
            );
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    Class nextClass = null;
    String userAgent = null;
    String urlSchema = null;
    /* (非 Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    /* (非 Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelStart();
    }

    /**
     * Posts TopResetRunnable 2000 ms later. If a start is already pending, the call does nothing.
     */
    private void scheduleStart() {
        if (!started) {
            if (handler == null) {
                handler = new Handler();
            }
            if (delayedStart == null) {
                delayedStart = new TopResetRunnable(this);
            }

            handler.postDelayed(delayedStart, 2000);
            started = true;
        }
    }


    @Override
    public void onError(ErrorKind errorKind) {
        // Any error from the version request closes the startup screen.
        finish();
    }

    @Override
    public void onSuccess(String result) {
        Logger.logInfo(result);
        VersionCheck versionCheck = new VersionCheck();
        versionCheck.fromJson(result);
        if(versionCheck.resultCode == 0) {
            // Only isNewest == 1 counts as up to date; any other value brings up alert "8" with
            // the market and dismiss listeners.
            if(1 != versionCheck.isNewest) {
                AlertUtils.showAlert(
                        this,
                        "8",
                        new TopMarketClickListener(this),
                        new TopDismissClickListener(this)
                );
            } else {

                accountManager = new AccountManager(this,this);
                accountManager.setCallback(this);
                if ( ! accountManager.fetchData()) {
                    scheduleStart();
                }
            }
        } else {
            // A nonzero result code shows the server's errorId alert with no listeners, so startup
            // stops here.
            AlertUtils.showAlert(
                    this,
                    versionCheck.errorId,
                    null,
                    null
            );
        }
    }

    @Override
    public void onFailure(String error) {
        // Uses the activity field set in onCreate, which points at this same instance.
        AlertUtils.showAlert(
                activity,
                "0",
                new TopCancelClickListener(this),
                null
        );
    }

    @Override
    public void setLoading(boolean loading) {
        if(loading) {
            // First run after 1000 ms, then every 1000 ms on the Timer's own thread.
            timer = new Timer();
            timer.scheduleAtFixedRate(
                    new TopRedirectTimerTask(this),
                    1000,
                    1000
            );
        } else {
            runOnUiThread(new TopWebViewRunnable(this));
        }
    }

    @Override
    public void onSignedOut(boolean signedOut) {

    }
}
