package com.valtelin.jp.gum.common.activity;

import static com.valtelin.jp.gum.common.activity.WebTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.adapter.AccountAdapter;
import com.valtelin.jp.gum.common.pojo.info.BrushChenge;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.gum.common.views.RoundImageView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandInServer;

/** Switching the family member the app plays for. */
@RunWith(RobolectricTestRunner.class)
public class AccountListViewActivityTest {
    StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        prefs().put("pref_application_id", "3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static int brushCount() {
        BrushChenge b = new BrushChenge();
        b.fromJson((String) prefs().get("api_brush_chenge", ""));
        return b.cnt;
    }

    @Test
    public void listsTheFamilyMarksTheCurrentUserAndSwitchesOnTap() {
        prefs().put("parent_id", "1001");
        prefs().put("parent_gpToken", "gp-1001-seed");
        prefs().put("parent_userAccessToken", "uat-1001-seed");
        prefs().put("device_name", "00:11:22:33:AA:BB");
        User hana = new User();
        hana.idUser = 1002;
        hana.name = "Hana";
        prefs().put("api_current_user", hana.toJson());

        AccountListViewActivity list = Robolectric.buildActivity(AccountListViewActivity.class).setup().get();
        waitFor("the family", () -> list.listView.getAdapter().getCount() == 3);
        ListAdapter adapter = list.listView.getAdapter();
        View[] rows = new View[3];
        String[] names = {"Kenji", "Hana", "Sora"};
        for (int i = 0; i < 3; i++) {
            rows[i] = adapter.getView(i, null, list.listView);
            assertEquals(names[i], ((TextView) rows[i].findViewById(IdResources.row_acount_name)).getText().toString());
            assertEquals(i == 1, ((CheckBox) rows[i].findViewById(IdResources.row_acount_check)).isChecked());
        }
        assertEquals(31, brushCount());
        // icons come through Glide with the basic-auth header; a user without icon gets the grey square
        RoundImageView kenjiIcon = (RoundImageView) rows[0].findViewById(IdResources.row_acount_icon);
        waitFor("Kenji's icon", () -> kenjiIcon.getDrawable() != null);
        assertTrue(server.requests().contains("GET /system/icon/1001.png"));
        assertNotNull(((RoundImageView) rows[2].findViewById(IdResources.row_acount_icon)).getDrawable());

        list.listView.performItemClick(rows[2], 2, 2);
        waitFor("the toothbrush data of Sora", list::isFinishing);
        User current = new User();
        current.fromJson((String) prefs().get("api_current_user", ""));
        assertEquals("Sora", current.name);
        assertEquals("", prefs().get("device_name", "-1"));
        assertEquals(0, brushCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundIconTakesAnyImage() {
        // an image given in the layout gets its corners rounded too
        RoundImageView fromLayout = new RoundImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@android:drawable/bottom_bar").build());
        Bitmap b = ((BitmapDrawable) fromLayout.getDrawable()).getBitmap();
        assertEquals(255, Color.alpha(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        assertTrue(Color.alpha(b.getPixel(0, 0)) < 255);
        // drawables that are not bitmaps
        RoundImageView iv = new RoundImageView(RuntimeEnvironment.getApplication());
        iv.setImageDrawable(new ColorDrawable(Color.GRAY));
        assertTrue(iv.getDrawable() instanceof ColorDrawable);
        iv.setImageResource(com.valtelin.jp.mouthmonster.R.drawable.battery_level);
        assertNotNull(iv.getDrawable());
    }

    @Test
    public void backOrNoSessionCloses() {
        AccountListViewActivity noSession = Robolectric.buildActivity(AccountListViewActivity.class).create().get();
        assertTrue(noSession.isFinishing());

        prefs().put("parent_id", "1001");
        prefs().put("parent_gpToken", "gp-1001-seed");
        prefs().put("parent_userAccessToken", "uat-1001-seed");
        AccountListViewActivity list = Robolectric.buildActivity(AccountListViewActivity.class).setup().get();
        assertFalse(list.isFinishing());
        list.findViewById(IdResources.back_button).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void iconsOnAnotherHostGetNoCredentials() throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> auth = new CopyOnWriteArrayList<>();
        other.createContext("/", ex -> {
            auth.add(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        other.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AccountAdapter adapter = new AccountAdapter(host);
            User guest = new User();
            guest.name = "Guest";
            guest.icon = "http://127.0.0.1:" + other.getAddress().getPort() + "/icon.png";
            adapter.addUser(guest);
            adapter.getView(0, null, null);
            waitFor("the icon request", () -> !auth.isEmpty());
            assertEquals("null", auth.get(0));
        } finally {
            other.stop(0);
        }
    }
}
