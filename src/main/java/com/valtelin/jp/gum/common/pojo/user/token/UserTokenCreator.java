/*
 * Parcelable factory behind UserToken.CREATOR. createFromParcel and newArray pass the work to
 * typed helpers, which build a UserToken from the parcel's JSON or an empty UserToken array.
 */
package com.valtelin.jp.gum.common.pojo.user.token;

import android.os.Parcel;
import android.os.Parcelable;

final class UserTokenCreator implements Parcelable.Creator {

    public UserToken createToken(Parcel parcel) {
        return new UserToken(parcel);
    }

    public UserToken[] newTokenArray(int size) {
        return new UserToken[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createToken(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTokenArray(i);
    }

}
