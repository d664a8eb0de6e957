package com.valtelin.jp.gum.common.activity;

import static com.valtelin.jp.gum.common.activity.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.*;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.views.IconSurfaceView;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.Base64;

/** gumplay:///icon/select: camera or album, then the crop screen, and the icon handed to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconSelectTest {
    WebViewActivity web;

    @Before
    public void setUp() {
        web = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("intent_class_name", TopActivity.class.getName())
                .putExtra("intent_schema_name", "gummonster")).setup().get();
        ((GumWebViewClient) shadowOf(web.webView).getWebViewClient())
                .shouldOverrideUrlLoading(web.webView, "gumplay:///icon/select?callback=App.onIcon");
    }

    /** The phone's screen behind the SurfaceView: a 480x800 surface the view draws into. */
    static void showSurface(IconSurfaceView view) {
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (p, m, a) -> m.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        }
    }

    /** One touch event with the fingers at the given x positions (all at y=400). */
    static void touch(IconSurfaceView view, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 400;
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void writeJpeg(Bitmap bitmap, File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        Files.write(file.toPath(), out.toByteArray());
    }

    /** 'R' red, 'W' white, '?' other (JPEG colours are close, not exact). */
    static char colour(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.red(c) < 200 ? '?' : Color.green(c) > 220 && Color.blue(c) > 220 ? 'W' : Color.green(c) < 80 ? 'R' : '?';
    }

    @Test
    public void cameraPictureIsZoomedMovedAndReturnedAs200pxJpeg() throws Exception {
        assertEquals(web.getString(StringResourceIds.select_camera), dialog().getButton(-1).getText().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1999, camera.requestCode);

        // the camera app: a 960x960 red picture written where the app asked
        File picture = new File(Environment.getExternalStorageDirectory(), "camera_mp.jpg");
        assertEquals(Uri.fromFile(picture), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap photo = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        writeJpeg(photo, picture);
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(picture.getPath(), crop.intent.getStringExtra("path"));
        IconChengeActivity edit = Robolectric.buildActivity(IconChengeActivity.class, crop.intent).setup().get();
        IconSurfaceView view = (IconSurfaceView) edit.findViewById(IdResources.edit_image);
        showSurface(view);
        // pinch to half size around the middle, the fingers well above the phone's minimum scaling span
        float m = ViewConfiguration.get(edit).getScaledMinimumScalingSpan();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_DOWN, 240 - 2 * m);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 240 - 2 * m, 240 + 2 * m);
        touch(view, MotionEvent.ACTION_MOVE, 240 - 1.9f * m, 240 + 1.9f * m);
        touch(view, MotionEvent.ACTION_MOVE, 240 - 0.95f * m, 240 + 0.95f * m);
        touch(view, MotionEvent.ACTION_POINTER_UP | second, 240 - 0.95f * m, 240 + 0.95f * m);
        touch(view, MotionEvent.ACTION_UP, 240);
        // pan: one finger 120 px to the right
        touch(view, MotionEvent.ACTION_DOWN, 240);
        touch(view, MotionEvent.ACTION_MOVE, 300);
        touch(view, MotionEvent.ACTION_MOVE, 360);
        touch(view, MotionEvent.ACTION_UP, 360);
        edit.findViewById(IdResources.edit_ok).performClick();

        assertTrue(edit.isFinishing());
        shadowOf(web).receiveResult(crop.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        String image = reply(web.webView, "App.onIcon").getString("image");
        assertTrue(image, image.startsWith("data:image/jpeg;base64,"));
        byte[] jpeg = Base64.getMimeDecoder().decode(image.substring("data:image/jpeg;base64,".length()));
        Bitmap icon = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("200x200", icon.getWidth() + "x" + icon.getHeight());
        // half size (as wide as the crop) and moved right by a quarter of it: white strip on the left
        assertEquals("WWRR", "" + colour(icon, 10, 100) + colour(icon, 40, 100) + colour(icon, 60, 10) + colour(icon, 190, 190));
    }

    @Test
    public void unreadablePictureStillShowsTheCropScreen() {
        Intent crop = new Intent().putExtra("path", new File(web.getCacheDir(), "none.jpg").getPath());
        IconChengeActivity edit = Robolectric.buildActivity(IconChengeActivity.class, crop).setup().get();
        showSurface((IconSurfaceView) edit.findViewById(IdResources.edit_image));
        edit.findViewById(IdResources.edit_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void albumUnreadablePictureShowsToastAndCancelReturnsEmptyImage() throws Exception {
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult album = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(1998, album.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
        shadowOf(web).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/77")));
        assertEquals(web.getString(StringResourceIds.dialog_no_image_path), ShadowToast.getTextOfLatestToast());

        // cancel on the crop screen: an empty image, still RESULT_OK
        Intent crop = new Intent().putExtra("path", new File(web.getCacheDir(), "none.jpg").getPath());
        IconChengeActivity edit = Robolectric.buildActivity(IconChengeActivity.class, crop).setup().get();
        edit.findViewById(IdResources.edit_no).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("", new org.json.JSONObject(shadowOf(edit).getResultIntent().getStringExtra("data"))
                .getJSONObject("result").getString("image"));
    }
}
