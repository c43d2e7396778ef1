/*
 * Custom view that draws a circular progress ring with either centred text or a close icon inside
 * it. The ring's sweep is progress divided by maxProgress, starting at twelve o'clock and running
 * clockwise. setShowClose swaps the text for a bitmap. setProgress redraws from the UI thread,
 * while setProgressNotInUiThread posts the redraw. setText and setMaxProgress do not trigger a
 * redraw on their own.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.util.PixelUtils;
import app.util.DrawableUtils;

import app.ads.ColorIds;
import app.ads.DrawableIds;

public class CircleProgressView extends View {
    private final Paint paint;
    private final RectF rect;
    private int maxProgress = 100;
    private int progress = 0;
    private Context context;
    private boolean showClose;
    private String text;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        rect = new RectF();
        paint = new Paint();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);


        rect.left = 3f;
        rect.top = 3f;
        // Bottom is taken from the width, so the ring's bounds form a square sized by the width
        // with a 3 px inset, whatever the height.
        rect.right = viewWidth - 3;
        rect.bottom = viewWidth - 3;

        paint.setStrokeWidth(7f);
        paint.setStyle(Paint.Style.STROKE);
        // The full-circle track is drawn transparent, overriding the grey set earlier, so only the
        // progress arc is visible.
        paint.setColor(Color.TRANSPARENT);
        canvas.drawArc(rect, -90, 360, false, paint);//-90度开始绘制
        paint.setColor(context.getResources().getColor(ColorIds.progressColor));
        // Sweep equals progress / maxProgress * 360; for example, 25 of 100 gives 90 degrees, a
        // quarter ring.
        canvas.drawArc(rect, -90, progress * 1f / maxProgress * 360, false, paint);

        if (showClose) {
            Bitmap closeBitmap = DrawableUtils.getBitmap(DrawableIds.closeIcon);
            // The icon is drawn unscaled at the top-left corner.
            canvas.drawBitmap(closeBitmap, 0, 0, paint);
        } else {
            if (!TextUtils.isEmpty(text)) {
                paint.setStrokeWidth(2.0f);
                paint.setTextSize(PixelUtils.sp(16f));
                float textWidth = paint.measureText(text, 0, text.length());
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(Typeface.SANS_SERIF);
                // x centres the measured text horizontally. y places the baseline at half of
                // (height minus 6 px), lowered by 7 dp.
                canvas.drawText(text, viewWidth / 2f - textWidth / 2f, (viewHeight - 6) / 2f + PixelUtils.dp(14f) / 2f, paint);
            }
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
        invalidate();
    }

    public void setText(String text) {
        // Takes effect on the next redraw, for example the next setProgress call.
        this.text = text;
    }
}
