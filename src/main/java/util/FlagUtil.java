/*
 * Draws a label image for a country code and reads a bundled server-info asset as text. getFlag
 * paints a 96 by 64 bitmap in a colour derived from the code's hash and writes the code in white
 * at its centre, so the same code always gets the same colour; loadFlag and getFlagBitmap return
 * the same result.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class FlagUtil {
    private static final String CACHED_SERVER_INFO_ASSET = "server_info.dat";
    private static final int SIZE = 96;

    public static Bitmap getFlag(Context context, String countryCode) {
        String code = countryCode == null ? "" : countryCode.trim().toUpperCase(Locale.US);
        int hash = code.hashCode();
        // Hue is the hash made non-negative, mod 360, e.g. "US" hashes to 2718, giving hue 198;
        // saturation and value are fixed.
        float[] hsv = {(hash & 0x7fffffff) % 360, 0.55f, 0.60f};
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE * 2 / 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.HSVToColor(hsv));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bitmap.getHeight() * 0.5f);
        paint.setFakeBoldText(true);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
        // enough to centre the glyphs vertically.
        float y = bitmap.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(code, bitmap.getWidth() / 2f, y, paint);
        return bitmap;
    }

    public static Bitmap loadFlag(Context context, String countryCode) {
        return getFlag(context, countryCode);
    }

    public static Bitmap getFlagBitmap(Context context, String countryCode) {
        return getFlag(context, countryCode);
    }

    public static String readCachedServerInfo(Context context) {
        try (InputStream in = context.getAssets().open(CACHED_SERVER_INFO_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 and trimmed; a missing or unreadable asset yields an empty string.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
