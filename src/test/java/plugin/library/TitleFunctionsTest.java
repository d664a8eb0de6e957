package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.pojo.info.News;
import com.valtelin.jp.mouthmonster.R;

import org.junit.Test;

public class TitleFunctionsTest extends EngineTestBase {

    @Test
    public void theFirstTitleIsToldOnceAndTheBgmIsOn() {
        assertEquals(2, lua("gotoTitle"));
        assertEquals(0, lua("gotoTitle"));
        assertEquals(1, lua("checkBGM"));
    }

    @Test
    public void infoUrlIsTheStoredNewsUrlOrNone() {
        lua("listenInfoUrl");
        assertEquals("none", lua("getInfoUrl"));

        News news = new News();
        news.url = "http://gumplay.example/news/2";
        new PreferenceStore(app).put("api_news_info", news.toJson());
        lua("listenInfoUrl");
        assertEquals("http://gumplay.example/news/2", lua("getInfoUrl"));
    }

    @Test
    public void infoViewOpensOverTheGameAndCloses() {
        // on the title, before Home has ever been opened
        String defaultAgent = new WebView(engine).getSettings().getUserAgentString();
        lua("openInfoView", "http://gumplay.example/news/2");
        FrameLayout overlay = engine.getOverlayView();
        WebView web = overlay.findViewById(R.id.game_info_web_view);
        assertEquals("http://gumplay.example/news/2", shadowOf(web).getLastLoadedUrl());
        assertEquals(defaultAgent + "/gumplay/monster/v1.1.0", web.getSettings().getUserAgentString());

        lua("closeInfoView");
        assertEquals(0, overlay.getChildCount());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void userNameShowsTheSignedInUserAndHides() {
        signIn();
        lua("showUserName", true);
        FrameLayout overlay = engine.getOverlayView();
        TextView name = (TextView) overlay.getChildAt(0);
        assertEquals(engine.getString(R.string.home_login, "Kenji"), name.getText().toString());
        assertTrue(name.getText().toString().contains("Kenji"));

        lua("showUserName", false);
        assertNull(name.getParent());
    }

    @Test
    public void showOpensTheDictionaryPage() {
        lua("show", "toothbrush");
        WebView page = (WebView) engine.getOverlayView().getChildAt(0);
        assertEquals("http://dictionary.reference.com/browse/toothbrush", shadowOf(page).getLastLoadedUrl());
    }
}
