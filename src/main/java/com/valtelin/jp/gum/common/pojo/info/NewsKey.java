package com.valtelin.jp.gum.common.pojo.info;

enum NewsKey {

    // result_code
    result_code,

    // endpoint
    endpoint,

    // url
    url,

    // error_id
    error_id,
}
