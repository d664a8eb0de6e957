package com.valtelin.jp.gum.common.pojo.user.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【オブジェクト】
 *  - ver_firm
 *  - ver_hard
 *  - loggging_percentage
 *  - infoImportant_url
 *  - users
 */
public class Result implements Parcelable {

    // ver_firm
    public String verFirm;
    // ver_hard
    public String verHard;
    // loggging_percentage
    public String loggingPercentage;
    // infoImportant_url
    public String infoImportantUrl;
    // users
    public User users;

    public Result() {}

    protected Result(Parcel in) {
        fromJson(in.readString());
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(ResultKey.ver_firm.name(), verFirm);
            o.put(ResultKey.ver_hard.name(), verHard);
            o.put(ResultKey.loggging_percentage.name(), loggingPercentage);
            o.put(ResultKey.infoImportant_url.name(), infoImportantUrl);
            if (users != null)
                o.put(ResultKey.users.name(), new JSONObject(users.toJson()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has(ResultKey.ver_firm.name())) {
                verFirm = o.optString(ResultKey.ver_firm.name());
            }
            if (o.has(ResultKey.ver_hard.name())) {
                verHard = o.optString(ResultKey.ver_hard.name());
            }
            if (o.has(ResultKey.loggging_percentage.name())) {
                loggingPercentage = o.optString(ResultKey.loggging_percentage.name());
            }
            if (o.has(ResultKey.infoImportant_url.name())) {
                infoImportantUrl = o.optString(ResultKey.infoImportant_url.name());
            }
            if (o.optJSONObject(ResultKey.users.name()) != null) {
                users = new User();
                users.fromJson(o.optJSONObject(ResultKey.users.name()).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator CREATOR = new ResultCreator();

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}
