/*
 * Lets fragments toggle a menu and ask whether it is open or animating.
 */
package com.valtelin.jp.gum.common.dialog;

public interface MenuListener {
    void onMenuRequested();
    boolean isMenuOpen();
    boolean isMenuAnimating();
}
