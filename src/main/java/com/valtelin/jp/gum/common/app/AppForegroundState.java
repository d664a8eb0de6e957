/*
 * Package-private enum of three constants: background, returned to foreground, and foreground.
 */
package com.valtelin.jp.gum.common.app;

enum AppForegroundState {
   BACKGROUND,
   RETURNED_TO_FOREGROUND,
   FOREGROUND;
}
