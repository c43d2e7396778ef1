// Stand-in for speedviewlib's PointerSpeedometer: a plain view that draws a 270-degree gauge arc with marks and a needle at the current speed (moves at once, no animation).
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class PointerSpeedometer extends View {

    private static final float START_DEGREE = 135f;
    private static final float SWEEP_DEGREE = 270f;

    private float minSpeed = 0f;
    private float maxSpeed = 100f;
    private float speed = 0f;
    private String unit;
    private int speedometerColor = 0xFFEEEEEE;
    private int markColor = 0xFFFFFFFF;
    private float indicatorWidth;
    private boolean withTremble = true;
    private boolean useSpecialTremble = false;
    private float trembleDegree = 4f;
    private int trembleDuration = 1000;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float density;

    public PointerSpeedometer(Context context) {
        this(context, null);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        indicatorWidth = 12f * density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStyle(Paint.Style.STROKE);
        needlePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Only sv_minSpeed, sv_maxSpeed and sv_unit are read, and they are looked up by name among
        // the app's own attributes; speedviewlib's other XML attributes, such as colours and
        // widths, are ignored here.
        if (attrs != null) {
            Float min = readFloat(context, attrs, "sv_minSpeed");
            Float max = readFloat(context, attrs, "sv_maxSpeed");
            if (min != null) minSpeed = min;
            if (max != null) maxSpeed = max;
            unit = readString(context, attrs, "sv_unit");
            speed = minSpeed;
        }
    }

    private static int attrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    private static Float readFloat(Context context, AttributeSet attrs, String name) {
        int id = attrId(context, name);
        if (id == 0) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
        try {
            return a.hasValue(0) ? a.getFloat(0, 0f) : null;
        } finally {
            a.recycle();
        }
    }

    private static String readString(Context context, AttributeSet attrs, String name) {
        int id = attrId(context, name);
        if (id == 0) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
        try {
            return a.getString(0);
        } finally {
            a.recycle();
        }
    }

    /** Moves the needle to speed (kept within min..max); the move is immediate. */
    public void speedTo(float speed, long moveDuration) {
        // moveDuration is ignored and the needle jumps straight to the new value; speedviewlib
        // animates the move over that many milliseconds.
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    public void setMinMaxSpeed(float minSpeed, float maxSpeed) {
        if (minSpeed >= maxSpeed) {
            throw new IllegalArgumentException("minSpeed must be smaller than maxSpeed !!");
        }
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
        invalidate();
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setSpeedometerColor(int color) {
        speedometerColor = color;
    }

    public void setMarkColor(int color) {
        markColor = color;
    }

    public void invalidateGauge() {
        invalidate();
    }

    /** Needle width in pixels. */
    public void setIndicatorWidth(float width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
        invalidate();
    }

    /** Special tremble swings the needle only upwards from the speed, so it moves even at the minimum. */
    public void setUseSpecialTremble(boolean useSpecialTremble) {
        this.useSpecialTremble = useSpecialTremble;
    }

    public void setTrembleData(float trembleDegree, int trembleDuration) {
        this.trembleDegree = trembleDegree;
        this.trembleDuration = trembleDuration;
    }

    /** The needle's angle: the speed's place on the arc, plus the tremble offset at draw time. */
    private float needleDegree() {
        float degree = START_DEGREE + SWEEP_DEGREE * (speed - minSpeed) / (maxSpeed - minSpeed);
        // The tremble is sampled only when the view draws, and nothing here schedules redraws, so
        // the needle stays still between redraws; speedviewlib runs a continuous tremble
        // animation.
        if (withTremble && trembleDuration > 0 && trembleDegree > 0) {
            double phase = 2 * Math.PI * (SystemClock.uptimeMillis() % trembleDuration) / trembleDuration;
            float offset = (float) (trembleDegree * Math.sin(phase));
            degree += useSpecialTremble ? Math.abs(offset) : offset;
        }
        return Math.max(START_DEGREE, Math.min(START_DEGREE + SWEEP_DEGREE, degree));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = 10f * density;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = size / 2f - stroke;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float needle = needleDegree();
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor((speedometerColor & 0x00FFFFFF) | 0x40000000);
        canvas.drawArc(arcRect, START_DEGREE, SWEEP_DEGREE, false, arcPaint);
        arcPaint.setColor(speedometerColor);
        canvas.drawArc(arcRect, START_DEGREE, needle - START_DEGREE, false, arcPaint);

        markPaint.setColor(markColor);
        markPaint.setStrokeWidth(2f * density);
        float markOuter = radius - stroke;
        float markInner = markOuter - 6f * density;
        for (int i = 0; i <= 27; i++) {
            double a = Math.toRadians(START_DEGREE + SWEEP_DEGREE * i / 27f);
            canvas.drawLine(cx + (float) Math.cos(a) * markInner, cy + (float) Math.sin(a) * markInner,
                    cx + (float) Math.cos(a) * markOuter, cy + (float) Math.sin(a) * markOuter, markPaint);
        }

        needlePaint.setColor(speedometerColor);
        needlePaint.setStrokeWidth(Math.max(1f, indicatorWidth / 3f));
        double a = Math.toRadians(needle);
        float length = markInner - 4f * density;
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * length, cy + (float) Math.sin(a) * length, needlePaint);
        needlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, Math.max(indicatorWidth / 2f, 3f * density), needlePaint);
        needlePaint.setStyle(Paint.Style.STROKE);

        if (unit != null) {
            textPaint.setColor(markColor);
            textPaint.setTextSize(14f * density);
            canvas.drawText(String.format(Locale.getDefault(), "%.1f %s", speed, unit),
                    cx, cy + radius * 0.7f, textPaint);
        }
    }
}
