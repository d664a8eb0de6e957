/*
 * Holds a token result (endpoint, access token, error id and result code) and moves it as one JSON
 * string. toJson builds that string with UserTokenKey names as keys, writeToParcel writes it into
 * the parcel, and the parcel constructor reads it back through fromJson. Any code that reads or
 * writes the parcel must use the same order.
 */
package com.valtelin.jp.gum.common.pojo.user.token;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserToken implements Parcelable {

    public String endpoint;

    public String userAccessToken;

    public String errorId;

    public int resultCode;

    public UserToken() {
    }

    /**
     * Expects exactly the one string that writeToParcel wrote. If the JSON does not parse,
     * fromJson prints the error and the fields stay at 0 and null.
     */
    protected UserToken(Parcel parcel) {
        fromJson(parcel.readString());
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(UserTokenKey.result_code.name(), resultCode);
            // Android's JSONObject.put removes the key when the value is null. So a null endpoint,
            // token or error id is left out of the JSON and comes back as null.
            json.put(UserTokenKey.endpoint.name(), endpoint);
            json.put(UserTokenKey.user_access_token.name(), userAccessToken);
            json.put(UserTokenKey.error_id.name(), errorId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return json.toString();
    }

    public void fromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);

            // A field is overwritten only when its key is present, so a missing key keeps the
            // current value. optInt gives 0 if result_code is not numeric.
            if (json.has(UserTokenKey.result_code.name())) {
                resultCode = json.optInt(UserTokenKey.result_code.name());
            }

            if (json.has(UserTokenKey.endpoint.name())) {
                endpoint = json.optString(UserTokenKey.endpoint.name());
            }

            if (json.has(UserTokenKey.user_access_token.name())) {
                userAccessToken = json.optString(UserTokenKey.user_access_token.name());
            }

            if (json.has(UserTokenKey.error_id.name())) {
                errorId = json.optString(UserTokenKey.error_id.name());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Android finds this static field by name when it rebuilds a UserToken from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new UserTokenCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(toJson());
    }

}
