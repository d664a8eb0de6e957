package com.valtelin.jp.gum.common.pojo.user.info;

enum DeviceKey {

    // bluetoothId
    bluetoothId
}
