package com.valtelin.jp.gum.common.pojo.info;

enum VersionCheckKey {

    // result_code
    result_code,

    // endpoint
    endpoint,

    // is_newest
    is_newest,

    // error_id
    error_id,

    // url
    url,
}
