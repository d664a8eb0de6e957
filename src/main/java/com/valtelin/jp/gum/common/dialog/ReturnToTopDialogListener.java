/*
 * Whichever dialog button was pressed, starts TopActivity from the static activity held by
 * ToothbrushChangeFragment. It then finishes that activity, so it does not stay on the back stack.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valtelin.jp.gum.common.activity.TopActivity;

class ReturnToTopDialogListener implements DialogInterface.OnClickListener {
    final ToothbrushChangeFragment owner;

    ReturnToTopDialogListener(ToothbrushChangeFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Context context = ToothbrushChangeFragment.activity.getApplicationContext();
        Intent intent = new Intent(context, TopActivity.class);

        ToothbrushChangeFragment.activity.startActivity(intent);
        ToothbrushChangeFragment.activity.finish();
    }
}
