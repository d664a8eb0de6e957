package com.valtelin.jp.gum.common.pojo.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BrushChenge implements Parcelable {

    // result_code
    public int resultCode;
    // endpoint
    public String endpoint;
    // cnt
    public int cnt;
    // error_id
    public String errorId;
    // url
    public String url;

    public BrushChenge() {}

    protected BrushChenge(Parcel in) {
        fromJson(in.readString());
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(BrushChengeKey.result_code.name(), resultCode);
            o.put(BrushChengeKey.endpoint.name(), endpoint);
            o.put(BrushChengeKey.cnt.name(), cnt);
            o.put(BrushChengeKey.error_id.name(), errorId);
            o.put(BrushChengeKey.url.name(), url);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has(BrushChengeKey.result_code.name())) {
                resultCode = o.optInt(BrushChengeKey.result_code.name());
            }
            if (o.has(BrushChengeKey.endpoint.name())) {
                endpoint = o.optString(BrushChengeKey.endpoint.name());
            }
            if (o.has(BrushChengeKey.cnt.name())) {
                cnt = o.optInt(BrushChengeKey.cnt.name());
            }
            if (o.has(BrushChengeKey.error_id.name())) {
                errorId = o.optString(BrushChengeKey.error_id.name());
            }
            if (o.has(BrushChengeKey.url.name())) {
                url = o.optString(BrushChengeKey.url.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator CREATOR = new BrushChengeCreator();

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}
