package com.valtelin.jp.gum.common.pojo.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class News implements Parcelable {

    // result_code
    public int resultCode;
    // endpoint
    public String endpoint;
    // url
    public String url;
    // error_id
    public String errorId;

    public News() {}

    protected News(Parcel in) {
        fromJson(in.readString());
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(NewsKey.result_code.name(), resultCode);
            o.put(NewsKey.endpoint.name(), endpoint);
            o.put(NewsKey.url.name(), url);
            o.put(NewsKey.error_id.name(), errorId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has(NewsKey.result_code.name())) {
                resultCode = o.optInt(NewsKey.result_code.name());
            }
            if (o.has(NewsKey.endpoint.name())) {
                endpoint = o.optString(NewsKey.endpoint.name());
            }
            if (o.has(NewsKey.url.name())) {
                url = o.optString(NewsKey.url.name());
            }
            if (o.has(NewsKey.error_id.name())) {
                errorId = o.optString(NewsKey.error_id.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator CREATOR = new NewsCreator();

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}
