/*
 * Edits one stored setting: an on/off switch plus a time of day limited to whole or half hours.
 * onCreateView loads StopTooHardSettings into a switch, a time label and two pickers, then wires
 * the helper listener classes, which change the pickers and call saveTime. saveTime turns the
 * picker state into hour and minutes, refreshes the label and persists all three values. The
 * expanded flag and pickerPanel are shared with those listeners so that toggling the switch always
 * leaves the picker collapsed.
 */
package com.valtelin.jp.gum.common.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.valtelin.jp.gum.common.ColorIds;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.stoptoohard.StopTooHardSettings;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.Logger;

import java.lang.reflect.Field;

public class StopTooHardFragment extends BaseSlideFragment {
    private Activity activity;
    private RelativeLayout wrapper;
    /**
     * Package-private because StopTooHardSwitchListener hides it directly.
     */
    RelativeLayout pickerPanel;
    private Switch stopTooHardSwitch;
    private LinearLayout stopTooHardPanel;
    private StopTooHardSettings settingsStore;
    private TextView timeText;
    private ImageView backButton;
    /**
     * Read and changed by the hour and minute listeners to keep the pair from reaching 0:00.
     */
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    BackListener listener;
    /**
     * True while the picker panel is shown; toggleExpanded flips it before choosing which
     * animation to run.
     */
    boolean expanded = false;
    /**
     * Container width from onCreateView; used as the slide distance.
     */
    private int width;

    @Override
    public int getSlideDistance() {
        return width;
    }

    /**
     * The empty Bundle is still attached, so getArguments is non-null in onCreate.
     */
    public static StopTooHardFragment newInstance(Activity act) {
        StopTooHardFragment fragment = new StopTooHardFragment();
        Bundle args = new Bundle();
        fragment.activity = act;
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public StopTooHardFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    /**
     * Both directions animate translationY between 21 dp above its place and 0, together with
     * alpha, over 500 ms. Showing sets VISIBLE before the fade-in; hiding only fades to alpha 0
     * and leaves visibility unchanged.
     */
    void animatePanel(boolean show) {
        ObjectAnimator animator;
        if (show) {
            stopTooHardPanel.setVisibility(LinearLayout.VISIBLE);
            final float slideDistance = AlertUtils.dpToPx(activity, 21) * -1f;
            final PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", slideDistance, 0);
            final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            animator = ObjectAnimator.ofPropertyValuesHolder(stopTooHardPanel, translation, alpha);
        } else {
            final float slideDistance = AlertUtils.dpToPx(activity, 21) * -1f;
            final PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", 0, slideDistance);
            final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            animator = ObjectAnimator.ofPropertyValuesHolder(stopTooHardPanel, translation, alpha);
        }

        animator.setDuration(500);
        animator.start();
    }

    /**
     * Looks for an EditText child, then uses reflection on NumberPicker's private
     * mSelectorWheelPaint field so the wheel and the edit field share one color. It returns true
     * at the first success; a reflection failure is logged and the loop moves on to later
     * children, and false means no child was recolored.
     */
    private boolean setPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = numberPicker.getChildAt(i);

            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);

                    // The paint change only shows after a redraw.
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    Logger.logDebug(e.getMessage());
                } catch (IllegalAccessException e) {
                    Logger.logDebug(e.getMessage());
                } catch (IllegalArgumentException e) {
                    Logger.logDebug(e.getMessage());
                }
            }
        }

        return false;
    }

    /**
     * The minute picker holds an index, not minutes: index 1 means 30 and index 0 means 0. For
     * example, hour 7 with index 1 gives the label for 7 and 30 and saves (enabled, 7, 30).
     */
    final void saveTime() {
        final boolean enabled = stopTooHardSwitch.isChecked();
        final int hour = hourPicker.getValue();
        int minutes = 0;
        if (minutePicker.getValue() == 1) {
            minutes = 30;
        }
        final String timeString = getString(StringResourceIds.stop_too_hard_time_format, hour, minutes);
        timeText.setText(timeString);
        // The switch state is saved together with the time, so the switch listener can persist
        // itself by calling this.
        settingsStore.save(enabled, hour, minutes);
    }

    /**
     * Expanding makes the panel visible and greys the wrapper before fading in. Collapsing fades
     * out over 500 ms and sets GONE only at the end.
     */
    final void toggleExpanded() {
        expanded = !expanded;
        ObjectAnimator animator;
        if (expanded) {
            pickerPanel.setVisibility(RelativeLayout.VISIBLE);
            wrapper.setBackgroundResource(ColorIds.grey);
            final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            animator = ObjectAnimator.ofPropertyValuesHolder(pickerPanel, alpha);
        } else {
            wrapper.setBackgroundResource(ColorIds.white);
            final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            animator = ObjectAnimator.ofPropertyValuesHolder(pickerPanel, alpha);
            // 消えた後はタッチを受けないように隠す
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If a tap expands the panel again before the 500 ms fade finishes, this check
                    // keeps the late callback from hiding it.
                    if (!expanded) {
                        pickerPanel.setVisibility(View.GONE);
                    }
                }
            });
        }

        animator.setDuration(500);
        animator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.width = container.getWidth();
        // A new store is made on each view creation, before its getters fill the label and
        // pickers.
        settingsStore = new StopTooHardSettings(activity);
        final View v = inflater.inflate(LayoutResources.fragment_settings_stop_too_hard, container, false);

        if (v != null) {
            final LinearLayout panel = (LinearLayout) v.findViewById(IdResources.settings_stop_too_hard_dummy_click_area);
            panel.setOnClickListener(new StopTooHardDummyClickListener(this));
            backButton = (ImageView) v.findViewById(IdResources.stop_too_hard_back_button);
            backButton.setOnClickListener(new StopTooHardBackListener(this));
            stopTooHardSwitch = (Switch) v.findViewById(IdResources.settings_stop_too_hard_switch);
            stopTooHardSwitch.setOnCheckedChangeListener(new StopTooHardSwitchListener(this));
            stopTooHardPanel = (LinearLayout) v.findViewById(IdResources.stop_too_hard);
            wrapper = (RelativeLayout) v.findViewById(IdResources.stop_too_hard_wrapper);
            pickerPanel = (RelativeLayout) v.findViewById(IdResources.stop_too_hard_picker);
            stopTooHardPanel.setOnClickListener(new StopTooHardClickListener(this));
            timeText = (TextView) v.findViewById(IdResources.stop_too_hard_time);
            final String timeString = getString(StringResourceIds.stop_too_hard_time_format, settingsStore.getHour(), settingsStore.getMinutes());
            timeText.setText(timeString);
            hourPicker = (NumberPicker) v.findViewById(IdResources.num_picker_hour);
            minutePicker = (NumberPicker) v.findViewById(IdResources.num_picker_minutes);
            // Hours run from 0 to 23.
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
            hourPicker.setValue(settingsStore.getHour());
            // Two minute slots, indexes 0 and 1, shown as "0" and "30".
            minutePicker.setMaxValue(1);
            minutePicker.setMinValue(0);
            minutePicker.setDisplayedValues(new String[]{"0", "30"});
            // Any stored minute value other than 0 maps to index 1, so 30 maps to 1 and so would,
            // for example, 15.
            if (settingsStore.getMinutes() == 0) {
                minutePicker.setValue(0);
            } else {
                minutePicker.setValue(1);
            }
            hourPicker.setOnValueChangedListener(new StopTooHardHourListener(this));
            minutePicker.setOnValueChangedListener(new StopTooHardMinuteListener(this));
            setPickerTextColor(hourPicker, Color.BLACK);
            setPickerTextColor(minutePicker, Color.BLACK);
            // Set switch value.
            if (!settingsStore.isEnabled()) {
                stopTooHardPanel.setVisibility(LinearLayout.GONE);
                pickerPanel.setVisibility(View.GONE);
            } else {
                stopTooHardPanel.setVisibility(LinearLayout.VISIBLE);
                pickerPanel.setVisibility(View.VISIBLE);
                stopTooHardSwitch.setChecked(settingsStore.isEnabled());
            }
        }

        return v;
    }
}
