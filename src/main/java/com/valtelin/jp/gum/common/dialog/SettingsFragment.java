/*
 * Drives the slide-in settings menu: it inflates four menu rows and sends their taps to listeners
 * set by the host. Clicks and touches share one rule: while the host's menu is open and not
 * animating, a tap asks the host to close it instead of doing anything else. The menu button and
 * root touches use the helper listener classes, which read the package-private webController. Each
 * resume starts an account fetch and shows a one-time alert if the application's upload flag was
 * set.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AccountManager;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

/**
 * Clicks from the dummy area and all four rows are routed through this fragment's onClick.
 */
public class SettingsFragment extends BaseSlideFragment implements View.OnClickListener {
    private String schemaName;
    private Activity activity;
    /**
     * Package-private so SettingsMenuClickListener and SettingsTouchListener can reach the host's
     * menu; may be null, and every use checks it.
     */
    MenuListener webController;
    private StopTooHardItemListener stopTooHardListener;
    private TermsItemListener termsListener;
    private AccountItemListener accountListener;
    private VersionItemListener versionListener;

    private RelativeLayout accountItem;

    private RelativeLayout stopTooHardItem;

    private RelativeLayout termsItem;

    private RelativeLayout versionItem;

    /**
     * Container width captured in onCreateView; zero until then.
     */
    private int width;

    /**
     * Slide by the full container width, so the panel enters from fully off-screen.
     */
    @Override
    public int getSlideDistance(){
        return width;
    }

    public void setWebController(MenuListener webController){
        this.webController = webController;
    }

    public void setAccountListener(AccountItemListener listener){
        this.accountListener = listener;
    }

    public void setStopTooHardListener(StopTooHardItemListener listener){
        this.stopTooHardListener = listener;
    }

    public void setTermsListener(TermsItemListener listener){
        this.termsListener = listener;
    }

    public void setVersionListener(VersionItemListener listener){
        this.versionListener = listener;
    }

    /**
     * The activity is stored directly here and replaced again in onAttach; the scheme goes through
     * arguments so onCreate can read it back after recreation.
     */
    public static SettingsFragment newInstance(String appUrlScheme, Activity act) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.activity = act;
        args.putString("arg_schema_name", appUrlScheme);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsFragment() {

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

    /**
     * A new AccountManager is built on each resume; its callback is the no-op
     * SettingsConfigListener, so fetchData's results do not change this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        AccountManager accountManager = new AccountManager(activity);
        accountManager.setCallback(new SettingsConfigListener(this));
        accountManager.fetchData();
        // consumeUploadFlag is read once per resume; when it is true, the uploader dialog is
        // dismissed before the alert is shown.
        if(((GumApplication)activity.getApplication()).consumeUploadFlag()){
            FirmwareUploader.getInstance().dismiss();
            AlertUtils.showAlert(
                    activity,
                    "11",
                    null,
                    null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            schemaName = getArguments().getString("arg_schema_name");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Do nothing here
        super.onSaveInstanceState(outState);
    }

    /**
     * The menu-open check comes first, so while the menu is open a tap on any row only closes the
     * menu. Only the account listener is null-checked; the other three listeners must be set
     * before their rows can be tapped.
     */
    @Override
    public void onClick(View view){
        if(webController != null && webController.isMenuOpen() && !webController.isMenuAnimating()){
            webController.onMenuRequested();
        } else if(view.getId() == accountItem.getId()){
            if(accountListener != null){
                accountListener.onAccountSelected();
            }
        } else if(view.getId() == stopTooHardItem.getId()){
            stopTooHardListener.onStopTooHardSelected();
        } else if(view.getId() == termsItem.getId()){
            termsListener.onTermsSelected();
        } else if(view.getId() == versionItem.getId()){
            versionListener.onVersionSelected();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before inflation; container must be non-null here.
        this.width = container.getWidth();
        View v = inflater.inflate(LayoutResources.fragment_settings, container, false);

        if(v != null){
            // Clicks on the blank area reach onClick, where they close an open menu and otherwise
            // match no row id.
            LinearLayout panel = (LinearLayout) v.findViewById(IdResources.settings_dummy_click_area);
            panel.setOnClickListener(this);
            accountItem = (RelativeLayout) v.findViewById(IdResources.settings_account);
            stopTooHardItem = (RelativeLayout) v.findViewById(IdResources.settings_stop_too_hard);
            termsItem = (RelativeLayout) v.findViewById(IdResources.settings_terms);
            versionItem = (RelativeLayout) v.findViewById(IdResources.settings_version);
            accountItem.setOnClickListener(this);
            stopTooHardItem.setOnClickListener(this);
            termsItem.setOnClickListener(this);
            versionItem.setOnClickListener(this);
            ImageView close = (ImageView) v.findViewById(IdResources.home_menu_button);
            close.setOnClickListener(new SettingsMenuClickListener(this));
            // Root touches are checked separately so an ACTION_DOWN anywhere can close the menu.
            v.setOnTouchListener(new SettingsTouchListener(this));
        }

        return v;
    }
}
