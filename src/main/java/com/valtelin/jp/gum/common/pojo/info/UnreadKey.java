package com.valtelin.jp.gum.common.pojo.info;

enum UnreadKey {

    // result_code
    result_code,

    // endpoint
    endpoint,

    // cnt
    cnt,

    // error_id
    error_id
}
