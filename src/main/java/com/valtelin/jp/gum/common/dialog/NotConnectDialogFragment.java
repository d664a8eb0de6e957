/*
 * Shows a full-screen dialog telling the user the device is not connected, with cancel and
 * reconnect buttons routed to a NotConnectListener. While it is shown, an arrow image and an LED
 * image animate in turn: each animation's end starts the other, so the loop runs until the
 * fragment loses its activity. The dialog and the arrow's margins are scaled from the screen size
 * according to orientation. A visible flag backs isShowing; it is set in show and onCreateDialog
 * and cleared in onDetach.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.auth.AlertUtils;

import java.lang.reflect.Field;

public class NotConnectDialogFragment extends DialogFragment implements Animation.AnimationListener {

    /**
     * True from show or dialog creation until detach; this is what isShowing reports.
     */
    private boolean visible = false;
    private ImageView arrowImage;
    private ImageView ledImage;

    /**
     * Package-private so the button listeners can call it directly; both read it without a null
     * check, so it must be set through setCallback first.
     */
    NotConnectListener callback;

    private void startArrowAnimation() {
        // The negative offset moves the arrow up by the pixel equivalent of 10 dp over one second;
        // when it ends, onAnimationEnd starts the LED fade.
        float offsetY = -1 * AlertUtils.dpToPx(getActivity(), 10);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, offsetY);
        anim.setDuration(1000);
        anim.setAnimationListener(this);
        arrowImage.startAnimation(anim);
    }

    private void startLedAnimation() {
        // Fades the LED from transparent to opaque. One repeat makes it play twice, about two
        // seconds in total, before onAnimationEnd restarts the arrow.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(1000);
        anim.setRepeatCount(1);
        anim.setAnimationListener(this);
        ledImage.startAnimation(anim);
    }

    public void setCallback(NotConnectListener callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return visible;
    }

    // --------------------------------------------------
    // AnimationListener
    @Override
    public void onAnimationEnd(Animation animation) {
        // After detach getActivity is null, so returning here ends the arrow/LED loop and keeps
        // dpToPx from running without a context.
        if (getActivity() == null) {
            return;
        }
        // The finished animation's type picks the next step: the arrow's translate starts the LED,
        // and the LED's fade starts the arrow.
        if (animation instanceof TranslateAnimation) {
            startLedAnimation();
        } else if (animation instanceof AlphaAnimation) {
            startArrowAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Configuration conf = getResources().getConfiguration();

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(LayoutResources.dialog_not_connect);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        arrowImage = (ImageView) dialog.findViewById(IdResources.dialog_device_not_connect_arrow);
        ledImage = (ImageView) dialog.findViewById(IdResources.dialog_device_not_connect_led);

        //Dialogの横幅、縦幅設定
        Point size = AlertUtils.getScreenSize(this.getActivity()); //スクリーンサイズを取得

        // x holds 0.9 and y 0.7, and landscape swaps them for width and height. Landscape
        // 2000x1200 gives 1400 by 1080; portrait 1080x1920 gives 972 by 1344.
        PointF rate = new PointF(0.9f, 0.7f);

        RelativeLayout.LayoutParams params = null;
        RelativeLayout.LayoutParams arrowParams =
                (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();

        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getWindow().setLayout((int) (size.x * rate.y), (int) (size.y * rate.x));
            params = new RelativeLayout.LayoutParams(
                    (int) (size.x * rate.y), (int) (size.y * rate.x));

            // The arrow's layout margins are scaled in place by the same rates, so it keeps its
            // relative spot in the smaller window. The compound assignment truncates each product
            // back to an int. Portrait leaves topMargin unchanged.
            arrowParams.topMargin *= rate.x;
            arrowParams.leftMargin *= rate.y;
        } else {
            dialog.getWindow().setLayout((int) (size.x * rate.x), (int) (size.y * rate.y));
            params = new RelativeLayout.LayoutParams(
                    (int) (size.x * rate.x), (int) (size.y * rate.y));

            arrowParams.leftMargin *= rate.x;
        }

        RelativeLayout dialogRoot = (RelativeLayout) dialog.findViewById(IdResources.dialog_root);
        dialogRoot.setLayoutParams(params);

        // やめるボタンの準備
        Button cancelBtn = (Button) dialog.findViewById(IdResources.dialog_device_not_connect_cancel_btn);
        cancelBtn.setOnClickListener(new CancelNotConnectClickListener(this, dialog));

        Button ok = (Button) dialog.findViewById(IdResources.dialog_device_not_connect_re_connect_btn);
        ok.setOnClickListener(new ReconnectClickListener(this));

        // The animation loop starts while the dialog is being built, before it is on screen.
        startArrowAnimation();
        visible = true;

        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        visible = false;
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
        // visible is set before super.show, so isShowing is already true while the dialog has not
        // yet been created.
        visible = true;
        super.show(manager, tag);
    }
}
