package com.valtelin.jp.gum.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view with rounded corners
 *
 */
public class RoundImageView extends ImageView {

    /**
     * Rounded copy owned by this view. It is recycled when replaced and on detach.
     */
    Bitmap roundBitmap;

    // final: a constant, so it also holds while the parent constructor applies the layout's image
    final float cornerRadius = 10f;

    public RoundImageView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    public RoundImageView(Context mContext) {
        super(mContext);
    }

    /**
     * Creates a rounded-corner bitmap from a source bitmap via masking
     *
     * @param source bitmap
     */
    private void setRoundBitmap(Bitmap source) {

        // The output keeps the source size. cornerRadius is in pixels whatever that size is.
        int w = source.getWidth();
        int h = source.getHeight();

        // transparent mask bitmap
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mask);
        c.drawARGB(0, 0, 0, 0);

        // draw rounded rectangle path
        c.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, new Paint(Paint.ANTI_ALIAS_FLAG));

        if (roundBitmap != null) {
            roundBitmap.recycle();
            roundBitmap = null;
        }

        roundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        c = new Canvas(roundBitmap);

        Paint p = new Paint();
        c.drawBitmap(mask, 0, 0, p);

        /*
         * Source pixels are only drawn where the mask already has pixels.
         */
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The source is drawn at its own size, not scaled.
        c.drawBitmap(source, new Rect(0, 0, w, h), new Rect(0, 0, w, h), p);

        // The source is not recycled here. The caller still owns it.
        mask.recycle();

        // Calls super, because the overridden setImageDrawable would round this BitmapDrawable
        // again and recurse without end.
        super.setImageDrawable(new BitmapDrawable(getContext().getResources(),
                roundBitmap));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Calls super to skip rounding, and clears the image before the bitmap it shows is
        // recycled.
        super.setImageDrawable(null);

        // setBackground exists from API 16 (JELLY_BEAN) on. Older versions need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(null);
        } else {
            this.setBackgroundDrawable(null);
        }

        this.destroyDrawingCache();

        if (roundBitmap != null) {
            roundBitmap.recycle();
            roundBitmap = null;
        }

    }

    /**
     * Fills the view with the color given as a string resource
     * @param colorId string resource holding the color
     */
    public void setColorResource(int colorId)
    {
        // Use #rrggbb format string
        int color = Color.parseColor(getResources().getString(colorId));

        // A fixed 200×200 size. RGB_565 has no alpha, but the mask supplies the rounded edges.
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        b.eraseColor(color);

        setRoundBitmap(b);
        // b can be recycled at once, since its pixels were copied into roundBitmap.
        b.recycle();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            setRoundBitmap(bm);
        } else {
            // Clears the image. roundBitmap stays allocated until the next image or detach.
            super.setImageDrawable(null);
        }
    }

    @Override
    public void setImageDrawable(Drawable d) {
        if (d instanceof BitmapDrawable) {
            // Every BitmapDrawable is rounded, including one from the layout applied in the parent
            // constructor.
            setRoundBitmap(((BitmapDrawable) d).getBitmap());
        } else {
            // not a bitmap (or null to clear): shown as it is
            super.setImageDrawable(d);
        }
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
        if (bm != null) {
            setRoundBitmap(bm);
        } else {
            // vector or XML drawable: no bitmap to round
            super.setImageResource(resId);
        }
    }

}
