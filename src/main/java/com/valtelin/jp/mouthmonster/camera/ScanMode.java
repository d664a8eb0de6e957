/*
 * Enum of two scan modes, with no fields or methods.
 */
package com.valtelin.jp.mouthmonster.camera;

enum ScanMode {
    MOUSE_CHECK,
    FREE_MODE
}
