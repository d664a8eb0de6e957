package com.valtelin.jp.gum.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valtelin.jp.gum.common.StyleableResources;

/**
 * Loads a typeface by name from the assets directory. Pass a font= flag on XML giving the name
 * of the typeface to use.
 */
public class GumFontTextView extends TextView {

    /**
     * Default asset file, used when no font attribute is given. It must exist in assets, or
     * createFromAsset fails.
     */
    private String fontName = "Matryoshka-XS.ttf";

    public GumFontTextView(Context context) {
        super(context);
        // This constructor reads no attributes, so it always uses the default font.
        applyFont();
    }

    public GumFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before applyFont so that an XML font replaces the default.
        readAttributes(context, attrs);
        applyFont();
    }

    public GumFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        applyFont();
    }

    private void applyFont() {
        // Creates a new Typeface on every construction. Nothing is cached.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(typeFace);
    }

    /**
     * Reads the font name from the view's XML attributes.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // allow the user define the font
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                StyleableResources.GumFontTextView);

        String font = attributeArray.getString(StyleableResources.GumFontTextView_font);
        // keep the default font when the attribute is not set
        if (font != null) {
            fontName = font;
        }

        // The TypedArray must be recycled once its values are read.
        attributeArray.recycle();
    }

}
