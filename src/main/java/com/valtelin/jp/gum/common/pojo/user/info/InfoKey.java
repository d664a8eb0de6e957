package com.valtelin.jp.gum.common.pojo.user.info;

enum InfoKey {

    // result_code
    result_code,

    // endpoint
    endpoint,

    // results
    results,

    // error_id
    error_id,
}
