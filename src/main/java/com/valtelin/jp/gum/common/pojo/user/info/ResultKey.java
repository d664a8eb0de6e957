package com.valtelin.jp.gum.common.pojo.user.info;

enum ResultKey {

    // ver_firm
    ver_firm,

    // ver_hard
    ver_hard,

    // loggging_percentage
    loggging_percentage,

    // infoImportant_url
    infoImportant_url,

    // users
    users,
}
