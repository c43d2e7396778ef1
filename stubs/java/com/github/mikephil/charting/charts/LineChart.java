// Stand-in for MPAndroidChart's LineChart: a plain view that draws its line data sets (lines, fill, circles, value labels, axes, legend) and highlights the tapped set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View implements LineDataProvider {

    private LineData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    /**
     * These two flags are stored but never read; this view has no dragging or pinch zoom, unlike
     * MPAndroidChart, which allows both when the flags are on.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground = false;
    private int mHighlightedIndex = -1;
    private float mHighlightX;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    public void setData(ChartData<ILineDataSet> data) {
        if (data == null || data instanceof LineData) {
            mData = (LineData) data;
        } else {
            mData = new LineData(data.getDataSets());
        }
        mHighlightedIndex = -1;
    }

    public void clearValues() {
        if (mData != null) {
            mData.clearValues();
        }
        mHighlightedIndex = -1;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    private float dp(float v) {
        return v * mDensity;
    }

    private boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    private void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float w = 0f;
        for (float v : axis.computeLabelValues()) {
            w = Math.max(w, mTextPaint.measureText(axis.getFormattedLabel(v)));
        }
        return w + dp(10f);
    }

    private void calculateOffsets() {
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() ? mTextPaint.getFontSpacing() + dp(5f) : 0f;
        XAxis.XAxisPosition pos = mXAxis.getPosition();
        float top = dp(10f);
        float bottom = dp(10f);
        if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) {
            top += xLabelHeight;
        }
        if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) {
            bottom += xLabelHeight;
        }
        if (mLegend.isEnabled()) {
            mTextPaint.setTextSize(dp(mLegend.getTextSize()));
            bottom += mTextPaint.getFontSpacing() + dp(5f);
        }
        float left = dp(10f) + (mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? labelWidth(mAxisLeft) : 0f);
        float right = dp(10f) + (mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? labelWidth(mAxisRight) : 0f);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float pixelX(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mViewPortHandler.contentLeft() + (x - mXAxis.getAxisMinimum()) / range * mViewPortHandler.contentWidth();
    }

    /**
     * Every set and both y axes' labels are mapped through the left axis's range here;
     * MPAndroidChart maps each set through the axis it depends on.
     */
    private float pixelY(float y) {
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return mViewPortHandler.contentBottom() - (y - mAxisLeft.getAxisMinimum()) / range * mViewPortHandler.contentHeight();
    }

    private float valueX(float px) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mXAxis.getAxisMinimum() + (px - mViewPortHandler.contentLeft()) / mViewPortHandler.contentWidth() * range;
    }

    /** The value the fill reaches to: the set's fill formatter, else the library's default rule. */
    private float fillLinePosition(ILineDataSet set) {
        if (set.getFillFormatter() != null) {
            return set.getFillFormatter().getFillLinePosition(set, this);
        }
        if (set.getYMax() > 0 && set.getYMin() < 0) {
            return 0f;
        }
        float max = mData.getYMax() > 0 ? 0f : mAxisLeft.getAxisMaximum();
        float min = mData.getYMin() < 0 ? 0f : mAxisLeft.getAxisMinimum();
        return set.getYMin() >= 0 ? min : max;
    }

    private void buildLinePath(ILineDataSet set) {
        mPath.reset();
        Entry prev = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            if (prev == null) {
                mPath.moveTo(x, y);
            } else {
                float px = pixelX(prev.getX());
                float py = pixelY(prev.getY());
                switch (set.getMode()) {
                    case STEPPED:
                        mPath.lineTo(x, py);
                        mPath.lineTo(x, y);
                        break;
                    // CUBIC_BEZIER is drawn the same as HORIZONTAL_BEZIER here, with midpoint
                    // control points; the library shapes cubic curves from the set's cubic
                    // intensity and the neighbouring points.
                    case CUBIC_BEZIER:
                    case HORIZONTAL_BEZIER:
                        float mid = (px + x) / 2f;
                        mPath.cubicTo(mid, py, mid, y, x, y);
                        break;
                    default:
                        mPath.lineTo(x, y);
                        break;
                }
            }
            prev = e;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        calcMinMax();
        calculateOffsets();
        RectF content = mViewPortHandler.getContentRect();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (mDrawGridBackground) {
            mFillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mFillPaint);
        }
        drawGridAndAxisLines(canvas, content);

        List<ILineDataSet> sets = mData.getDataSets();
        canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(canvas, set, i == mHighlightedIndex);
            }
        }
        if (mHighlightedIndex >= 0 && mHighlightedIndex < sets.size()) {
            drawHighlightIndicators(canvas, sets.get(mHighlightedIndex), content);
        }
        canvas.restore();

        // Values are drawn for every entry however many there are; MPAndroidChart stops drawing
        // value labels once more entries are visible than its maximum visible count, 100 by
        // default.
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (set.isVisible() && set.isDrawValuesEnabled()) {
                drawValues(canvas, set, i);
            }
        }
        drawAxisLabels(canvas, content);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, boolean highlighted) {
        buildLinePath(set);
        if (set.isDrawFilledEnabled()) {
            Entry first = set.getEntryForIndex(0);
            Entry last = set.getEntryForIndex(set.getEntryCount() - 1);
            float fillY = pixelY(fillLinePosition(set));
            Path fill = new Path(mPath);
            fill.lineTo(pixelX(last.getX()), fillY);
            fill.lineTo(pixelX(first.getX()), fillY);
            fill.close();
            mFillPaint.setColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xffffff));
            canvas.drawPath(fill, mFillPaint);
        }
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(dp(set.getLineWidth()) * (highlighted ? 3f : 1f));
        canvas.drawPath(mPath, mLinePaint);

        // Fixed radii of 4dp and 2dp and a white hole are used, not the set's own circle radius,
        // hole radius and colours as in MPAndroidChart.
        if (set.isDrawCirclesEnabled()) {
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                mFillPaint.setColor(set.getColor());
                canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), dp(4f), mFillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mFillPaint.setColor(Color.WHITE);
                    canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), dp(2f), mFillPaint);
                }
            }
        }
    }

    private void drawHighlightIndicators(Canvas canvas, ILineDataSet set, RectF content) {
        Entry nearest = null;
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            if (nearest == null || Math.abs(e.getX() - mHighlightX) < Math.abs(nearest.getX() - mHighlightX)) {
                nearest = e;
            }
        }
        if (nearest == null) {
            return;
        }
        // A fixed highlight colour and a 0.5dp width are used whatever the set's own highlight
        // settings are.
        mLinePaint.setColor(Color.rgb(255, 187, 115));
        mLinePaint.setStrokeWidth(dp(0.5f));
        float x = pixelX(nearest.getX());
        float y = pixelY(nearest.getY());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, y, content.right, y, mLinePaint);
        }
    }

    private void drawValues(Canvas canvas, ILineDataSet set, int index) {
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        IValueFormatter formatter = set.getValueFormatter();
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            String text = formatter != null
                    ? formatter.getFormattedValue(e.getY(), e, index, mViewPortHandler)
                    : String.format(java.util.Locale.US, "%.1f", e.getY());
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            float x = pixelX(e.getX());
            if (x < mViewPortHandler.contentLeft() - 1 || x > mViewPortHandler.contentRight() + 1) {
                continue;
            }
            canvas.drawText(text, x, pixelY(e.getY()) - dp(5f), mTextPaint);
        }
    }

    private void drawGridAndAxisLines(Canvas canvas, RectF content) {
        mLinePaint.setStrokeWidth(dp(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mXAxis.getGridColor());
            for (float v : mXAxis.computeLabelValues()) {
                float x = pixelX(v);
                canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mAxisLeft.getGridColor());
            for (float v : mAxisLeft.computeLabelValues()) {
                float y = pixelY(v);
                canvas.drawLine(content.left, y, content.right, y, mLinePaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, mLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, mLinePaint);
        }
    }

    private void drawAxisLabels(Canvas canvas, RectF content) {
        if (mXAxis.isEnabled()) {
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            for (float v : mXAxis.computeLabelValues()) {
                String label = mXAxis.getFormattedLabel(v);
                if (TextUtils.isEmpty(label)) {
                    continue;
                }
                float x = pixelX(v);
                if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                    canvas.drawText(label, x, content.top - dp(5f), mTextPaint);
                }
                if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                    canvas.drawText(label, x, content.bottom + dp(5f) + mTextPaint.getTextSize(), mTextPaint);
                }
                if (pos == XAxis.XAxisPosition.TOP_INSIDE) {
                    canvas.drawText(label, x, content.top + dp(5f) + mTextPaint.getTextSize(), mTextPaint);
                }
                if (pos == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                    canvas.drawText(label, x, content.bottom - dp(5f), mTextPaint);
                }
            }
        }
        drawYLabels(canvas, content, mAxisLeft, true);
        drawYLabels(canvas, content, mAxisRight, false);
    }

    private void drawYLabels(Canvas canvas, RectF content, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? content.left + (outside ? -dp(5f) : dp(5f)) : content.right + (outside ? dp(5f) : -dp(5f));
        for (float v : axis.computeLabelValues()) {
            String label = axis.getFormattedLabel(v);
            if (!TextUtils.isEmpty(label)) {
                canvas.drawText(label, x, pixelY(v) + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float x = dp(10f);
        float y = getHeight() - dp(5f);
        float box = dp(8f);
        for (ILineDataSet set : mData.getDataSets()) {
            mFillPaint.setColor(set.getColor());
            canvas.drawRect(x, y - box, x + box, y, mFillPaint);
            x += box + dp(4f);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, mTextPaint);
            x += mTextPaint.measureText(label) + dp(10f);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!mDescription.isEnabled() || TextUtils.isEmpty(mDescription.getText())) {
            return;
        }
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), getWidth() - dp(10f), getHeight() - dp(10f), mTextPaint);
    }

    /**
     * The y value of the set's line at x (between neighbouring entries), or NaN when x lies
     * outside the set.
     */
    private float lineValueAt(ILineDataSet set, float x) {
        for (int j = 0; j + 1 < set.getEntryCount(); j++) {
            Entry a = set.getEntryForIndex(j);
            Entry b = set.getEntryForIndex(j + 1);
            float lo = Math.min(a.getX(), b.getX());
            float hi = Math.max(a.getX(), b.getX());
            if (x >= lo && x <= hi) {
                if (hi == lo) {
                    return Math.max(a.getY(), b.getY());
                }
                return a.getY() + (b.getY() - a.getY()) * (x - a.getX()) / (b.getX() - a.getX());
            }
        }
        return Float.NaN;
    }

    /**
     * The index of the set whose area (between its line and its fill line, or near its line when
     * not filled) holds the point; among several, the one whose line is nearest.
     */
    private int dataSetIndexAt(float px, float py) {
        float x = valueX(px);
        float tolerance = dp(12f);
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int i = sets.size() - 1; i >= 0; i--) {
            ILineDataSet set = sets.get(i);
            if (!set.isVisible()) {
                continue;
            }
            float y = lineValueAt(set, x);
            if (Float.isNaN(y)) {
                continue;
            }
            float lineY = pixelY(y);
            float top = lineY - tolerance;
            float bottom = lineY + tolerance;
            if (set.isDrawFilledEnabled()) {
                float fillY = pixelY(fillLinePosition(set));
                top = Math.min(lineY, fillY) - tolerance;
                bottom = Math.max(lineY, fillY) + tolerance;
            }
            float distance = Math.abs(py - lineY);
            if (py >= top && py <= bottom && distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty()) {
            return false;
        }
        // A tap toggles highlighting of the whole data set under it, drawn three times thicker
        // with lines at its entry nearest the tap; MPAndroidChart instead highlights the single
        // nearest entry.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            calcMinMax();
            calculateOffsets();
            int index = dataSetIndexAt(event.getX(), event.getY());
            mHighlightedIndex = index == mHighlightedIndex ? -1 : index;
            mHighlightX = valueX(event.getX());
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
