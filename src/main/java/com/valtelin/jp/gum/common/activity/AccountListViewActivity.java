/*
 * Shows the parent account and its family members as a selectable list, and can cache toothbrush
 * data for the chosen user. onCreate wires the adapter and listeners, then starts an
 * AccountManager fetch; if no fetch starts, the screen closes at once. AccountManager reports back
 * through setLoading: true fills the adapter from the JSON stored under "api_user_info" and
 * pre-selects the stored current user, false closes the screen. fetchToothbrush sends a request
 * for the stored parent and current user, and onSuccess stores a good reply under
 * "api_brush_chenge" before finishing.
 */
package com.valtelin.jp.gum.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.adapter.AccountAdapter;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AccountCallback;
import com.valtelin.jp.gum.common.auth.AccountManager;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.ErrorKind;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.pojo.info.BrushChenge;
import com.valtelin.jp.gum.common.pojo.user.info.Info;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.gum.network.ApiClient;
import com.valtelin.jp.gum.network.ResultCallback;

public class AccountListViewActivity extends Activity implements ResultCallback,AccountCallback {
    ListView listView;
    AccountAdapter adapter;
    PreferenceStore prefs;

    /**
     * Both stored values fall back to "-1" when missing. If the signed-in user is the parent
     * itself, the second id goes as null, so the request concerns the parent alone; otherwise the
     * current user's id is sent with it.
     */
    final void fetchToothbrush() {
        ApiClient client = ((GumApplication) getApplication()).getDataManager();
        PreferenceStore preferenceStore = new PreferenceStore(this);
        String parentId = (String) preferenceStore.get(
                "parent_id",
                "-1"
        );
        String accessToken = (String) preferenceStore.get(
                "parent_gpToken",
                "-1"
        );
        String userId = AlertUtils.getUserId(this);
        // AlertUtils.getUserId must return non-null here, because equals is called on its result.
        if(userId.equals(parentId)){
            client.getToothbrush(parentId, null, accessToken, this);
        } else {
            client.getToothbrush(parentId, userId, accessToken, this);
        }
    }

    /**
     * Request errors are ignored, so the screen stays open with whatever it already shows.
     */
    @Override
    public void onError(ErrorKind errorKind) {

    }

    @Override
    public void onSuccess(String data) {
        BrushChenge brushChenge = new BrushChenge();
        brushChenge.fromJson(data);
        // Only result code 0 is cached. The activity finishes in every case, so a failed reply
        // closes the screen without saving anything.
        if (brushChenge.resultCode == 0) {
            PreferenceStore preferenceStore = new PreferenceStore(AccountListViewActivity.this);
            preferenceStore.put("api_brush_chenge",
                    brushChenge.toJson()
            );
        }
        finish();
    }

    @Override
    public void onFailure(String data) {

    }

    @Override
    public void setLoading(boolean loading) {
        // false means loading ended and the screen closes. true means the list is built from the
        // values already stored in preferences.
        if(!loading) {
            finish();
        } else {
            Logger.logInfo("adapter sign in");
            PreferenceStore preferenceStore = new PreferenceStore(this);
            String userInfo = (String) preferenceStore.get(
                    "api_user_info",
                    ""
            );
            String currentUser = (String) preferenceStore.get(
                    "api_current_user",
                    ""
            );
            // An empty string means no current user is stored, so no row is pre-selected.
            if(!currentUser.equals("")) {
                User user = new User();
                user.fromJson(currentUser);
                adapter.setSelectedUser(user);
            }

            if (!userInfo.equals("")) {
                Logger.logInfo("user info:" + userInfo);
                Info info = new Info();
                info.fromJson(userInfo);
                // The parent is added before its family members, so its row comes first. The loop
                // needs families to be non-null; an empty list adds only the parent.
                User parent = info.result.users;
                adapter.addUser(
                        parent
                );
                if(parent.families.size() > 0) {
                    for (User user :
                            parent.families) {
                        adapter.addUser(
                                user
                        );
                    }
                }
                // The refresh is posted only when user info existed. With nothing stored, the list
                // stays empty and the screen stays open.
                runOnUiThread(
                        new AccountListInvalidateRunnable(this)
                );
            }
        }

    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                LayoutResources.activity_acountlistview
        );
        adapter = new AccountAdapter(this);
        ((TextView) findViewById(IdResources.back_button)).setOnClickListener(
                new AccountBackClickListener(this)
        );
        prefs = new PreferenceStore(this);
        listView = (ListView) findViewById(
                IdResources.listview_activity
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AccountListItemClickListener(this)
        );
        // setCallback routes setLoading and onSignedOut back to this activity.
        AccountManager manager = new AccountManager(this,this);
        manager.setCallback(this);

        // false means no fetch was started, so no setLoading call will follow, and the screen
        // closes instead of waiting.
        if ( ! manager.fetchData()) {
            finish();
        }
    }

    @Override
    public void onSignedOut(boolean signedOut) {

    }
}
