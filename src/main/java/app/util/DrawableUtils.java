/*
 * Turns drawables, or drawable resources resolved through the application context, into bitmaps.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import common.AppContext;

public class DrawableUtils {

    /**
     * A BitmapDrawable that holds a bitmap returns that bitmap itself. Any other drawable is drawn
     * into a new ARGB_8888 bitmap at its intrinsic size; a size of zero or less, such as a colour
     * drawable's -1, becomes 1 pixel. Drawing also resets the drawable's bounds.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmap(int resId) {
        return toBitmap(ContextCompat.getDrawable(AppContext.get(), resId));
    }
}
