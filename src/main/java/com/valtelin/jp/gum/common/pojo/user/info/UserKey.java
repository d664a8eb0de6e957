package com.valtelin.jp.gum.common.pojo.user.info;

enum UserKey {

    // name
    name,

    // icon
    icon,

    // exchange_at
    exchange_at,

    // devices
    devices,

    // families
    families,

    // idUser
    id__user
}
