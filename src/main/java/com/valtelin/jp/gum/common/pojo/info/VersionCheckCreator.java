package com.valtelin.jp.gum.common.pojo.info;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionCheckCreator implements Parcelable.Creator {

    @Override
    public VersionCheck createFromParcel(Parcel source) {
        return new VersionCheck(source);
    }

    @Override
    public VersionCheck[] newArray(int size) {
        return new VersionCheck[size];
    }
}
