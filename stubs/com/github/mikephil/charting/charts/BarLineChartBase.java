// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here): a chart with x and y axes: it draws grid lines, axis lines and labels, then its data clipped to the content area, and on a tap selects the entry nearest along x. It does not zoom, so the zoom settings are accepted only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final GestureDetector gestures;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                select(e.getX(), e.getY());
                return true;
            }
        });
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        calcMinMax();
        float min = dp(15f), left = min, top = min, right = min, bottom = min;
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) left += widestLabel(axisLeft);
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) right += widestLabel(axisRight);
        XAxis x = getXAxis();
        if (x.isEnabled() && x.isDrawLabelsEnabled()) {
            float height = textPaint(x).getFontSpacing();
            if (x.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += height;
            else top += height;
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    protected void calcMinMax() {
        getXAxis().calculate(mData.getXMin(), mData.getXMax(), 0f);
        axisLeft.calculate(mData.getYMin(), mData.getYMax(), 0.1f);
        axisRight.calculate(mData.getYMin(), mData.getYMax(), 0.1f);
    }

    protected abstract void drawData(Canvas canvas);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float px(float x) {
        RectF c = mViewPortHandler.getContentRect();
        XAxis a = getXAxis();
        return c.left + (x - a.getAxisMinimum()) / (a.getAxisMaximum() - a.getAxisMinimum()) * c.width();
    }

    protected float py(YAxis axis, float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * c.height();
    }

    /**
     * Unlike MPAndroidChart, no highlight is drawn for a selected entry, and dragging does not
     * pan.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            mPaint.setColor(0xFFF7BD33);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        notifyDataSetChanged();
        RectF c = mViewPortHandler.getContentRect();
        XAxis x = getXAxis();
        if (x.isEnabled()) {
            boolean bottom = x.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float[] values = x.labelValues();
            for (int i = 0; i < values.length; i++) {
                float at = px(values[i]);
                if (x.isDrawGridLinesEnabled()) line(canvas, at, c.top, at, c.bottom, x.getGridColor());
                if (!x.isDrawLabelsEnabled()) continue;
                Paint p = textPaint(x);
                String label = x.getValueFormatter().getAxisLabel(values[i], x);
                float half = p.measureText(label) / 2;
                if (x.isAvoidFirstLastClippingEnabled() && (i == 0 || i == values.length - 1)) at = Math.max(half, Math.min(getWidth() - half, at));
                canvas.drawText(label, at, bottom ? c.bottom + p.getFontSpacing() : c.top - p.descent(), p);
            }
            line(canvas, c.left, bottom ? c.bottom : c.top, c.right, bottom ? c.bottom : c.top, x.getAxisLineColor());
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        canvas.save();
        canvas.clipRect(c);
        drawData(canvas);
        canvas.restore();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        RectF c = mViewPortHandler.getContentRect();
        for (float value : axis.labelValues()) {
            float at = py(axis, value);
            if (axis.isDrawGridLinesEnabled()) line(canvas, c.left, at, c.right, at, axis.getGridColor());
            if (!axis.isDrawLabelsEnabled()) continue;
            Paint p = textPaint(axis);
            p.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), left ? c.left - dp(5f) : c.right + dp(5f),
                    at - (p.ascent() + p.descent()) / 2, p);
        }
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0 && axis.getAxisMaximum() > 0) {
            line(canvas, c.left, py(axis, 0f), c.right, py(axis, 0f), axis.getGridColor());
        }
        line(canvas, left ? c.left : c.right, c.top, left ? c.left : c.right, c.bottom, axis.getAxisLineColor());
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    private Paint textPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(axis.getTextSize());
        mPaint.setTypeface(axis.getTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
        return mPaint;
    }

    private float widestLabel(YAxis axis) {
        Paint p = textPaint(axis);
        float widest = 0;
        for (float value : axis.labelValues()) widest = Math.max(widest, p.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        return widest + dp(5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Only the x distance picks the entry, and tapping the same entry again selects it again,
     * whereas MPAndroidChart takes a tap on the highlighted entry as a deselection and calls
     * onNothingSelected.
     */
    private void select(float x, float y) {
        if (mData == null || mSelectionListener == null) return;
        Entry nearest = null;
        int nearestSet = -1;
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            for (Entry e : ((DataSet<?>) mData.getDataSets().get(i)).getValues()) {
                if (nearest == null || Math.abs(px(e.getX()) - x) < Math.abs(px(nearest.getX()) - x)) {
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest != null && mViewPortHandler.getContentRect().contains(x, y)) {
            mSelectionListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
        } else {
            mSelectionListener.onNothingSelected();
        }
    }
}
