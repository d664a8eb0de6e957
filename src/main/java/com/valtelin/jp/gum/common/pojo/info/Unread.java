package com.valtelin.jp.gum.common.pojo.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未読お知らせ件数
 */
public class Unread implements Parcelable {

    // result_code
    public int resultCode;
    // endpoint
    public String endpoint;
    // cnt
    public String cnt;
    // error_id
    public String errorId;

    public Unread() {}

    protected Unread(Parcel in) {
        fromJson(in.readString());
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(UnreadKey.result_code.name(), resultCode);
            o.put(UnreadKey.endpoint.name(), endpoint);
            o.put(UnreadKey.cnt.name(), cnt);
            o.put(UnreadKey.error_id.name(), errorId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has(UnreadKey.result_code.name())) {
                resultCode = o.optInt(UnreadKey.result_code.name());
            }
            if (o.has(UnreadKey.endpoint.name())) {
                endpoint = o.optString(UnreadKey.endpoint.name());
            }
            if (o.has(UnreadKey.cnt.name())) {
                cnt = o.optString(UnreadKey.cnt.name());
            }
            if (o.has(UnreadKey.error_id.name())) {
                errorId = o.optString(UnreadKey.error_id.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator CREATOR = new UnreadCreator();

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}
