package com.valtelin.jp.gum.common.pojo.info;

import android.os.Parcel;
import android.os.Parcelable;

final class BrushChengeCreator implements Parcelable.Creator {

    @Override
    public BrushChenge createFromParcel(Parcel source) {
        return new BrushChenge(source);
    }

    @Override
    public BrushChenge[] newArray(int size) {
        return new BrushChenge[size];
    }
}
