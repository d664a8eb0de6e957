package com.valtelin.jp.gum.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.valtelin.jp.gum.common.views.gestures.PanGestureDetector;
import com.valtelin.jp.gum.common.views.gestures.PanListener;
import com.valtelin.jp.gum.common.views.gestures.RotateGestureDetector;
import com.valtelin.jp.gum.common.views.gestures.RotationListener;

/**
 * SurfaceView to draw an icon image as it is being resized/rotated/moved
 */
public class IconSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private ScaleGestureDetector scaleDetector;

    /**
     * Factors compound: 1.0 × 1.1 × 1.1 gives 1.21 after two events.
     */
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            return true;
        }
    };

    /**
     * Gesture Detector for movement (panning) of bitmap
     */
    private PanGestureDetector moveDetector;

    /**
     * Handles panning of bitmap
     */
    private PanListener moveListener = new IconMoveListener(this);

    /**
     * Gesture Detector for rotation of bitmap
     */
    private RotateGestureDetector rotateDetector;

    /**
     * Handles rotation of bitmap
     */
    private RotationListener rotateListener = new IconRotateListener(this);

    private Context context;

    private Bitmap bitmap;

    private SurfaceHolder holder;

    private int viewWidth, viewHeight;

    private Matrix matrix;

    /**
     * Package-private so the move and rotate listeners can change them.
     */
    float scale, translateX, translateY;

    float rotation;

    // crop values for canvas to draw square
    private int cropOffset;

    /**
     * loadImage must be called before the surface is shown. It creates the matrix and detectors
     * and registers the surface callback.
     */
    public IconSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Cuts the square viewWidth × viewWidth band out of the middle of the view. On a 1080×1920
     * view this is y 420..1500, scaled to 200×200.
     */
    public Bitmap renderIcon() {

        // render scaled,rotated,translated image onto an offscreen bitmap
        Bitmap icon = Bitmap.createBitmap(viewWidth, viewWidth, Bitmap.Config.ARGB_8888);

        Canvas iconCanvas = new Canvas(icon);

        Paint p = new Paint();
        p.setAntiAlias(true);

        // paint background
        iconCanvas.drawColor(Color.WHITE);

        p.setColor(Color.WHITE);
        // With SRC_IN, transparent pixels of the bitmap clear the white background instead of
        // leaving it.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        matrix.reset();
        matrix.postScale(scale, scale);
        // Integer division truncates first: width 101 gives 50 × scale. Centring before rotating
        // makes scale and rotation pivot on the bitmap centre.
        matrix.postTranslate(-(bitmap.getWidth() / 2 * scale), -(bitmap.getHeight() / 2 * scale));
        matrix.postRotate(rotation);
        // Subtracting cropOffset maps view y into the square's y.
        matrix.postTranslate(translateX, translateY - cropOffset);

        iconCanvas.drawBitmap(bitmap, matrix, p);

        // return scaled version of bitmap
        return Bitmap.createScaledBitmap(icon, 200, 200, false);
    }

    /**
     * Loads the image for use on the canvas, also creates the touch detectors
     *
     * @param path path of the image file
     */
    public void loadImage(String path) {

        // decodeFile returns null when the file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            // missing or unreadable file: an empty picture instead
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        matrix = new Matrix();

        // Translation is not set here. surfaceChanged sets it.
        scale = 1.0f;
        rotation = 0.0f;

        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        moveDetector = new PanGestureDetector(moveListener);
        rotateDetector = new RotateGestureDetector(rotateListener);

        getHolder().addCallback(this);
        setOnTouchListener(this);
    }

    public void redraw() {

        // holder is only set in surfaceChanged, so this needs that call first.
        Canvas canvas = holder.lockCanvas();

        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(-(bitmap.getWidth() / 2 * scale), -(bitmap.getHeight() / 2 * scale));
        matrix.postRotate(rotation);
        matrix.postTranslate(translateX, translateY);

        // fill the canvas with black
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, matrix, null);

        // dark overlay on cropped parts of the bitmap
        Paint p = new Paint();
        p.setColor(Color.argb(150,0,0,0));

        // top crop
        Rect cropRect = new Rect(0, 0, viewWidth, cropOffset);
        canvas.drawRect(cropRect, p);

        // bottom crop
        cropRect = new Rect(0, viewHeight - cropOffset, viewWidth, viewHeight);
        canvas.drawRect(cropRect, p);

        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        // Every detector sees every event, and the surface is redrawn after each one.
        rotateDetector.handleMotionEvent(ev);
        moveDetector.handleMotionEvent(v, ev);
        scaleDetector.onTouchEvent(ev);

        redraw();

        // Returning true keeps the rest of the gesture's events coming here.
        return true;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // don't need to do anything
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        this.holder = holder;

        // Each size change recentres the bitmap and discards any panning.
        translateX = width / 2;
        translateY = height / 2;

        viewWidth = width;
        viewHeight = height;

        // On a 1080×1920 view this is (1920 − 1080) / 2 = 420.
        cropOffset = (viewHeight - viewWidth) / 2;

        redraw();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
