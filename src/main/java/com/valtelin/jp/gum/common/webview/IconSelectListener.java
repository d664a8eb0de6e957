/*
 * Called with a page's callback name when the page requests an icon selection.
 */
package com.valtelin.jp.gum.common.webview;

public interface IconSelectListener {

	void onIconSelected(String callback);

}
