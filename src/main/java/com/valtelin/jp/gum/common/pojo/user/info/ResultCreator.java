package com.valtelin.jp.gum.common.pojo.user.info;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultCreator implements Parcelable.Creator {

    @Override
    public Result createFromParcel(Parcel source) {
        return new Result(source);
    }

    @Override
    public Result[] newArray(int size) {
        return new Result[size];
    }
}
