/*
 * Closes the dialog it was constructed with when its view is clicked; the info dialog uses it for
 * its close button.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final InfoDialogFragment fragment;
    final Dialog dialog;

    DismissDialogClickListener(InfoDialogFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        //Dialogを閉じる
        dialog.dismiss();
    }
}
