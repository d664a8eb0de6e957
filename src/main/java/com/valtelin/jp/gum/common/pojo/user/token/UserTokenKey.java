/*
 * Constant names are used as JSON keys through name(), so renaming one changes the stored format.
 */
package com.valtelin.jp.gum.common.pojo.user.token;

enum UserTokenKey {
    result_code,
    endpoint,
    user_access_token,
    error_id
}
