/*
 * A sliding settings page that shows hardware, firmware and app versions. onCreateView inflates
 * the layout and reads the versions from the application's attachment when connected, or shows a
 * not-connected text otherwise. It also wires the back button to BackButtonClickListener. The
 * activity is kept in a static field, set by newInstance and onAttach, which the debug listener
 * also reads. The slide distance is the container width captured when the view is created.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.network.ApiClient;
import com.valtelin.jp.brushing.attachment.AttachmentController;

public class SettingsVersionFragment extends BaseSlideFragment {

    /**
     * Nothing in the class sets this to true, so the debug long-press listener below is never
     * attached.
     */
    private boolean debugMode = false;

    /**
     * Static, so it is shared by every instance and holds whichever activity was most recently
     * passed in or attached.
     */
    static Activity activity;
    private ImageView backButton;
    private TextView hardVersionText;
    private TextView firmVersionText;
    private TextView appVersionText;

    /**
     * Zero until onCreateView runs, so getSlideDistance returns 0 if asked earlier.
     */
    private int width;
    /**
     * Taken from the application's data manager in onCreateView; its baseUrl feeds the debug
     * report.
     */
    ApiClient apiClient;
    /**
     * Optional; the back button does nothing while this is null.
     */
    BackListener listener;

    @Override
    public int getSlideDistance() {
        return width;
    }

    public static SettingsVersionFragment newInstance(Activity activity) {
        SettingsVersionFragment f = new SettingsVersionFragment();

        Bundle args = new Bundle();
        // The activity is kept in the static field rather than in the arguments bundle, which
        // stays empty.
        SettingsVersionFragment.activity = activity;
        f.setArguments(args);
        return f;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SettingsVersionFragment.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = null;
        // The container must be non-null here; its width at inflate time becomes the slide
        // distance.
        width = container.getWidth();
        apiClient = ((GumApplication) activity.getApplication()).getDataManager();
        view = inflater.inflate(LayoutResources.fragment_settings_version, container, false);

        if (view != null) {

            LinearLayout dummyView =
                    (LinearLayout) view.findViewById(IdResources.settings_version_dummy_click_area);
            dummyView.setOnClickListener(new VersionDummyClickListener(this));

            hardVersionText =
                    (TextView) view.findViewById(IdResources.settings_hard_version);
            firmVersionText =
                    (TextView) view.findViewById(IdResources.settings_firm_version);
            appVersionText =
                    (TextView) view.findViewById(IdResources.settings_application_version);

            GumApplication app = (GumApplication) activity.getApplication();
            // Versions come from the attachment only when connected and an attachment exists.
            // Being connected with no attachment still shows the not-connected text.
            if (!app.isConnected() || app.getAttachment() == null) {
                hardVersionText.setText(getString(StringResourceIds.fragment_settings_version_noconnect));
                firmVersionText.setText(getString(StringResourceIds.fragment_settings_version_noconnect));
            } else {
                AttachmentController attachment = app.getAttachment();
                hardVersionText.setText(attachment.info.hardwareVersion);
                firmVersionText.setText(attachment.info.firmwareVersion);
            }

            appVersionText.setText(AlertUtils.getAppVersion(activity.getApplicationContext()));

            backButton =
                    (ImageView) view.findViewById(IdResources.version_back_button);
            backButton.setOnClickListener(new BackButtonClickListener(this));

            if (debugMode)
                view.findViewById(IdResources.debug_make_dialog).
                        setOnLongClickListener(new DebugInfoLongClickListener(this));
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
