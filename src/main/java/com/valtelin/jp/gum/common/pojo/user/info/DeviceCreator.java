package com.valtelin.jp.gum.common.pojo.user.info;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceCreator implements Parcelable.Creator {

    @Override
    public Device createFromParcel(Parcel source) {
        return new Device(source);
    }

    @Override
    public Device[] newArray(int size) {
        return new Device[size];
    }
}
