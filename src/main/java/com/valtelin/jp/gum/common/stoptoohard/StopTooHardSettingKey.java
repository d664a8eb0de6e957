/*
 * Each constant's name() is used as-is as a JSON key for the stored settings.
 */
package com.valtelin.jp.gum.common.stoptoohard;

enum StopTooHardSettingKey {
    is_enable,
    hour,
    minutes
}
