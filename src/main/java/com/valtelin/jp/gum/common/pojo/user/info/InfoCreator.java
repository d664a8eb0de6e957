package com.valtelin.jp.gum.common.pojo.user.info;

import android.os.Parcel;
import android.os.Parcelable;

final class InfoCreator implements Parcelable.Creator {

    @Override
    public Info createFromParcel(Parcel source) {
        return new Info(source);
    }

    @Override
    public Info[] newArray(int size) {
        return new Info[size];
    }
}
