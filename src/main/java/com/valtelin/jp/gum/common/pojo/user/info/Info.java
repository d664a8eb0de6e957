package com.valtelin.jp.gum.common.pojo.user.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【オブジェクト】
 *  - error_id
 *  - endpoint
 *  - results
 *  - result_code
 */
public class Info implements Parcelable {

    // result_code
    public int resultCode;
    // endpoint
    public String endpoint;
    // results
    public Result result;
    // error_id
    public String errorId;

    public Info() {}

    protected Info(Parcel in) {
        fromJson(in.readString());
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(InfoKey.result_code.name(), resultCode);
            o.put(InfoKey.endpoint.name(), endpoint);
            if (result != null)
                o.put(InfoKey.results.name(), new JSONObject(result.toJson()));
            o.put(InfoKey.error_id.name(), errorId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has(InfoKey.result_code.name())) {
                resultCode = o.optInt(InfoKey.result_code.name());
            }
            if (o.has(InfoKey.endpoint.name())) {
                endpoint = o.optString(InfoKey.endpoint.name());
            }
            if (o.optJSONObject(InfoKey.results.name()) != null) {
                JSONObject resultJson = o.optJSONObject(InfoKey.results.name());
                result = new Result();
                result.fromJson(resultJson.toString());
            }
            if (o.has(InfoKey.error_id.name())) {
                errorId = o.optString(InfoKey.error_id.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator CREATOR = new InfoCreator();

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}
