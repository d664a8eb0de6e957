/*
 * Shows a full-screen, undimmed dialog with a transparent background, an endlessly spinning image
 * and an optional message. The message may be set before or after the dialog exists: setMessage
 * stores it and updates the text view if one is bound, and onCreateDialog applies any stored
 * message. A visible flag backs isShowing; it is set by show and dialog creation and cleared in
 * onDetach, which also stops the spinner.
 */
package com.valtelin.jp.gum.common.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.StyleResources;
import com.valtelin.jp.gum.common.auth.Logger;

import java.lang.reflect.Field;

public class ProgressDialogFragment extends DialogFragment {

    private boolean visible = false;
    private ImageView progressImage;
    private TextView messageText;
    private String message;
    private ObjectAnimator rotationAnimator;

    /**
     * Before onCreateDialog runs, messageText is null, so the text is only stored here and applied
     * when the dialog is built.
     */
    public void setMessage(String message) {
        Logger.logInfo("setTitle");
        this.message = message;
        if (messageText != null) {
            Logger.logInfo("set");
            messageText.setText(message);
        }
    }

    public boolean isShowing() {
        return visible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("onCreate");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //ダイアログを生成
        Dialog dialog = new Dialog(getActivity(), StyleResources.NoDimDialogFragment);

        //ダイアログをカスタマイズ
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(LayoutResources.dialog_gum_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        progressImage = (ImageView) dialog.findViewById(IdResources.gum_progress_image);
        // One full turn per second, restarted forever with linear timing, so the spin speed stays
        // constant with no pause at each loop.
        rotationAnimator = ObjectAnimator.ofFloat(progressImage, "rotation", 0, 360).setDuration(1000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();

        messageText = (TextView) dialog.findViewById(IdResources.gum_progress_text);
        if (this.message != null) {
            messageText.setText(this.message);
        }

        visible = true;
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        visible = false;
        // rotationAnimator is assigned only in onCreateDialog, so this expects the dialog to have
        // been created before detach. Cancelling stops the infinite animator once the fragment
        // leaves.
        if (rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set before super.show, so isShowing is true as soon as show returns, before the dialog
        // is created.
        visible = true;
        Logger.logInfo("show");
        super.show(manager, tag);
    }
}
