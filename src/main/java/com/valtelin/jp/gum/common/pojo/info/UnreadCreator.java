package com.valtelin.jp.gum.common.pojo.info;

import android.os.Parcel;
import android.os.Parcelable;

final class UnreadCreator implements Parcelable.Creator {

    @Override
    public Unread createFromParcel(Parcel source) {
        return new Unread(source);
    }

    @Override
    public Unread[] newArray(int size) {
        return new Unread[size];
    }
}
