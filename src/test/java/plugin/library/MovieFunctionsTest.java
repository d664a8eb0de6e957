package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.mouthmonster.OpeningMovieView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MovieFunctionsTest extends EngineTestBase {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ViewGroup content;
    private View game;

    @Before
    public void movies() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        content = engine.findViewById(android.R.id.content);
        game = content.getChildAt(0);
    }

    @Test
    public void openingMoviePlaysInsteadOfTheGameUntilTapped() {
        lua("nativeMovie", 0);
        OpeningMovieView movie = showMovie();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        movie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertSame(game, content.getChildAt(0));
        assertEquals(Arrays.asList(false, false, false, false, true), pollPlayCheck());
    }

    @Test
    public void usersMoviePlaysToItsEnd() throws Exception {
        signIn();
        File movieFile = new File(CoronaEnvironment.getDocumentsDirectory(engine), "1001/movie.mp4");
        movieFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(movieFile)) {
            out.write(new byte[16]);
        }
        lua("nativeMovie", 1);
        showMovie();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(false, lua("nativeMoviePlayCheck"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(game, content.getChildAt(0));
        assertEquals(Arrays.asList(false, false, false, false, true), pollPlayCheck());
    }

    /** The movie view takes the game's place; its surface comes up and the player starts. */
    private OpeningMovieView showMovie() {
        OpeningMovieView movie = (OpeningMovieView) content.getChildAt(0);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(movie).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(movie.getHolder());
        }
        idle();
        return movie;
    }

    /** The game's frames after the movie: it waits until the check turns true. */
    private List<Object> pollPlayCheck() {
        List<Object> checks = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            checks.add(lua("nativeMoviePlayCheck"));
        }
        return checks;
    }
}
