/*
 * Builds the app's HTTP calls to the brushing service and sends them through one Volley queue per
 * client. The constructor picks the RTM environment and fixes baseUrl. Each public method joins
 * baseUrl with an endpoint path, putting GET arguments in the query string and POST arguments in a
 * name/value list, and passes both to sendRequest. sendRequest wraps the call in an
 * AuthenticatedRequest with a basic auth header and a RetryPolicy, then routes the outcome through
 * SuccessListener or ErrorListener to the caller's ResultCallback. Replies arrive asynchronously,
 * so no method returns a result.
 */
package com.valtelin.jp.gum.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valtelin.jp.brushing.attachment.AppLogger;
import com.valtelin.jp.brushing.attachment.BrushResultPosition;
import com.valtelin.jp.brushing.attachment.BrushingRecord;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ApiClient {

    private static ApiClient instance = null;

    /**
     * Created once per ApiClient; every request from this client is added here and run on Volley's
     * dispatcher threads.
     */
    private RequestQueue requestQueue;
    /**
     * Changing environment alone does not redirect requests; resolveBaseUrl must be called again
     * to refresh baseUrl.
     */
    public Environment environment;
    public String baseUrl;

    static final String TAG = "DBManager";

    /**
     * Read by AuthenticatedRequest and joined as user:password for the basic auth header on every
     * request.
     */
    public static final String BASIC_USER = "API_USER";
    public static final String BASIC_PASSWORD = "API_PASSWORD";

    private static final String UPLOAD_DEVICE_LOG_URL = "/system/api/sdk/devicelog/post";
    private static final String CHECK_APP_VERSION_URL = "/system/api/sdk/application/ver/get";
    private static final String GET_INFO_URL = "/system/api/sdk/info/get";
    private static final String GET_INFO_NUM_URL = "/system/api/sdk/info/get/unread";
    private static final String GET_TOKEN_URL = "/system/api/sdk/signin/token/get";
    private static final String GET_TOOTHBRUSH_URL = "/system/api/sdk/toothbrush/get";
    private static final String GET_SIGNOUT_URL = "/system/api/sdk/signout";
    private static final String GET_FIRMWARE_URL = "/system/api/sdk/firmware/get";
    private static final String GET_USER_MORE_URL = "/system/api/sdk/user/more/get";

    /**
     * Order matters: environment must be set before resolveBaseUrl, because a switch on a null
     * enum throws NullPointerException.
     */
    public ApiClient(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        environment = Environment.RTM;
        baseUrl = resolveBaseUrl();
    }

    /**
     * Shared by all endpoints: params is the POST form list and is null for GET calls, whose
     * arguments are already in the URL, so it must be non-null whenever the method carries a body.
     */
    private void sendRequest(int method, String jsonUrl, final ResultCallback requestCallback, final List params) {
        // 通信中でも捨てない(Volley のキューに任せる)
        String url = jsonUrl.replace(" ", "%20");
        // Log only the endpoint; the query string carries the user token
        int queryStart = url.indexOf('?');
        // For example, a URL ending in /info/get?id__user=7&gp_token=x is logged only up to
        // /info/get.
        AppLogger.log(TAG, queryStart >= 0 ? url.substring(0, queryStart) : url);

        final Response.Listener<String> responseListener = new SuccessListener(this, requestCallback);
        final Response.ErrorListener errorListener = new ErrorListener(this, requestCallback);

        StringRequest request = new AuthenticatedRequest(this, method, url, responseListener, errorListener, params);
        // Each request gets its own policy instance, because Volley keeps the running retry count
        // inside the policy object.
        request.setRetryPolicy(new RetryPolicy(this));
        requestQueue.add(request);
    }

    /**
     * Writes the chosen host into baseUrl as a side effect and returns the same value; the host
     * has no trailing slash because every endpoint path starts with one.
     */
    public String resolveBaseUrl() {
        String url = "";
        switch (environment) {
            case RTM:
                url = baseUrl = "https://www.brushservice.example";
                break;
            case DEBUG1:
                url = baseUrl = "http://staging1.brushservice.example";
                break;
            case DEBUG2:
                url = baseUrl = "http://staging2.brushservice.example";
                break;
        }
        return url;
    }

    /**
     * Posts one brushing session as form fields; id__userFamily is added only for a non-null
     * familyId, and the raw CSV log only when isVerbose is true.
     */
    public void uploadDeviceLog(BrushingRecord brushingRecord, String playId, String familyId, String token, int applicationId, boolean isVerbose, final ResultCallback requestCallback) {
        final List params = new ArrayList();

        params.add(new BasicNameValuePair("id__user", playId));
        if (familyId != null) {
            params.add(new BasicNameValuePair("id__userFamily", familyId));
        }
        params.add(new BasicNameValuePair("id__application", "" + applicationId));
        params.add(new BasicNameValuePair("gp_token", token));

        // Determine if verbose logging is enabled or not
        if (isVerbose) {
            params.add(new BasicNameValuePair("log", brushingRecord.csvData));
        }

        // Adds four fields for each area index i from 0 to count-1, e.g.
        // brushing_time_value_area_0 onward; an empty list or a null entry sends an empty string,
        // while a non-empty list must hold at least count entries because get(i) is called for
        // every index.
        for (int i = 0; i < BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_COUNT.getValue(); i++) {
            if (brushingRecord.durations.isEmpty() || brushingRecord.durations.get(i) == null) {
                params.add(new BasicNameValuePair("brushing_time_value_area_" + i, ""));
            } else {
                params.add(new BasicNameValuePair("brushing_time_value_area_" + i, String.valueOf(brushingRecord.durations.get(i))));
            }
            if (brushingRecord.sectionWeights.isEmpty() || brushingRecord.sectionWeights.get(i) == null) {
                params.add(new BasicNameValuePair("brushing_time_second_area_" + i, ""));
            } else {
                params.add(new BasicNameValuePair("brushing_time_second_area_" + i, String.valueOf(brushingRecord.sectionWeights.get(i))));
            }
            if (brushingRecord.qualityValues.isEmpty() || brushingRecord.qualityValues.get(i) == null) {
                params.add(new BasicNameValuePair("brushing_quality_value_area_" + i, ""));
            } else {
                params.add(new BasicNameValuePair("brushing_quality_value_area_" + i, String.valueOf(brushingRecord.qualityValues.get(i))));
            }
            if (brushingRecord.positionValues.isEmpty() || brushingRecord.positionValues.get(i) == null) {
                params.add(new BasicNameValuePair("highlight_log_area_" + i, ""));
            } else {
                params.add(new BasicNameValuePair("highlight_log_area_" + i, String.valueOf(brushingRecord.positionValues.get(i))));
            }
        }

        params.add(new BasicNameValuePair("brushing_time_value", String.valueOf(brushingRecord.averageDuration)));
        params.add(new BasicNameValuePair("brushing_quality_value", String.valueOf(brushingRecord.averageQuality)));

        params.add(new BasicNameValuePair("highlight_log", brushingRecord.highlight));

        params.add(new BasicNameValuePair("brushing_value_total", String.valueOf(brushingRecord.overallAverage)));
        params.add(new BasicNameValuePair("start_at", brushingRecord.startTime));
        params.add(new BasicNameValuePair("end_at", brushingRecord.endTime));
        // post_at is stamped when the list is built, not when Volley actually transmits, which can
        // come later after queueing or a retry delay.
        params.add(new BasicNameValuePair("post_at", AppLogger.currentTimestamp()));

        this.sendRequest(Request.Method.POST, baseUrl + UPLOAD_DEVICE_LOG_URL, requestCallback, params);
    }

    /**
     * Identifies the check only by version, application id and OS; no user id or token is sent.
     */
    public void checkAppVersion(String localVer, int applicationId, String os, final ResultCallback requestCallback) {
        String url = baseUrl + CHECK_APP_VERSION_URL;
        url += "?";
        url += "ver=" + localVer + "&";
        url += "id__application=" + applicationId + "&";
        url += "os=" + os;
        this.sendRequest(Request.Method.GET, url, requestCallback, null);
    }

    /**
     * post_at is taken here, before the request is queued, and placed last in the query string.
     */
    public void getInfo(String playId, String token, int appId, final ResultCallback requestCallback) {
        String postTime = AppLogger.currentTimestamp();

        String url = baseUrl + GET_INFO_URL;
        url += "?";
        url += "id__user=" + playId + "&";
        url += "id__application=" + appId + "&";
        url += "gp_token=" + token + "&";
        url += "post_at=" + postTime;

        this.sendRequest(Request.Method.GET, url, requestCallback, null);
    }

    public void getUserMore(String playId, String token, final ResultCallback requestCallback) {

        String postTime = AppLogger.currentTimestamp();
        String url = baseUrl + GET_USER_MORE_URL;
        url += "?";
        url += "id__user=" + playId + "&";
        url += "gp_token=" + token + "&";
        url += "post_at=" + postTime;

        this.sendRequest(Request.Method.GET, url, requestCallback, null);
    }


    /**
     * The optional id__userFamily segment carries its own trailing '&', so the query stays well
     * formed whether or not familyId is null.
     */
    public void getToothbrush(String playId, String familyId, String token, final ResultCallback requestCallback) {

        String postTime = AppLogger.currentTimestamp();

        String url = baseUrl + GET_TOOTHBRUSH_URL;
        url += "?";
        url += "id__user=" + playId + "&";

        if(familyId != null)
            url += "id__userFamily=" + familyId + "&";

        url += "gp_token=" + token + "&";
        url += "post_at=" + postTime;

        this.sendRequest(Request.Method.GET, url, requestCallback, null);
    }

    public void getUnreadInfo(String playId, String token, int appId, final ResultCallback requestCallback) {

        String postTime = AppLogger.currentTimestamp();

        String url = baseUrl + GET_INFO_NUM_URL;
        url += "?";
        url += "id__user=" + playId + "&";
        url += "id__application=" + appId + "&";
        url += "gp_token=" + token + "&";
        url += "post_at=" + postTime;

        this.sendRequest(Request.Method.GET, url, requestCallback, null);
    }

    /**
     * Unlike the other signed-in GET calls, this one adds no post_at timestamp.
     */
    public void getSigninToken(String id, String token, final ResultCallback requestCallback) {

        String url = baseUrl + GET_TOKEN_URL;
        url += "?";
        url += "id__user=" + id + "&";
        url += "gp_token=" + token;

        this.sendRequest(Request.Method.GET, url, requestCallback, null);
    }

    public void signOut(String playId, String token, final ResultCallback requestCallback) {
        final List params = new ArrayList();
        String url = baseUrl + GET_SIGNOUT_URL;

        params.add(new BasicNameValuePair("id__user", playId));
        // token + "" turns a null token into the text null instead of leaving the field out.
        params.add(new BasicNameValuePair("gp_token", token + ""));

        this.sendRequest(Request.Method.POST, url, requestCallback, params);
    }

    /**
     * Asks by hardware and firmware version only, without a user id or token.
     */
    public void getFirmware(String hardwareVersion, String firmwareVersion, final ResultCallback requestCallback) {

        String url = baseUrl + GET_FIRMWARE_URL;
        url += "?";
        url += "ver_hard=" + hardwareVersion + "&";
        url += "ver_firm=" + firmwareVersion;

        this.sendRequest(Request.Method.GET, url, requestCallback, null);
    }
}
