/*
 * TextView that applies a bold font file from the app assets when constructed. createTypeface
 * builds a new Typeface on each call, so every instance reads the asset again.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TungstenTextView extends AppCompatTextView {

    public TungstenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public static Typeface createTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Tungsten-Bold.otf");
    }

    private void setupViews(Context context) {
        Typeface typeFace = createTypeface(context);
        this.setTypeface(typeFace);
    }
}
