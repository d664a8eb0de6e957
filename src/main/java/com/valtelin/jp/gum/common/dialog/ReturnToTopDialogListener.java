package com.valtelin.jp.gum.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valtelin.jp.gum.common.activity.TopActivity;

class ReturnToTopDialogListener implements DialogInterface.OnClickListener {
    final MouthLogFragment2 owner;

    ReturnToTopDialogListener(MouthLogFragment2 outer) {
        owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Context context = MouthLogFragment2.activity.getApplicationContext();
        Intent intent = new Intent(context, TopActivity.class);

        MouthLogFragment2.activity.startActivity(intent);
        MouthLogFragment2.activity.finish();
    }
}
