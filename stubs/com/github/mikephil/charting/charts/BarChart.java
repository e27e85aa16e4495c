// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here): a bar chart: a bar from zero to each entry, in the set's colour or its gradient from bottom to top.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Unlike MPAndroidChart, this stub draws no value labels, no highlight on the selected bar and no
 * stacked bars.
 */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        float half = mData.getBarWidth() / 2;
        // The half-bar padding is always added here, while MPAndroidChart adds it only after
        // setFitBars(true).
        getXAxis().calculate(mData.getXMin() - half, mData.getXMax() + half, 0f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2;
        mPaint.setStyle(Paint.Style.FILL);
        // Every set is drawn at its entries' own x, so bars of several sets overlap.
        for (BarDataSet set : mData.getDataSets()) {
            int[] gradient = set.getGradientColor();
            for (BarEntry e : set.getValues()) {
                float left = px(e.getX() - half), right = px(e.getX() + half);
                float top = py(getAxisLeft(), Math.max(e.getY(), 0f)), bottom = py(getAxisLeft(), Math.min(e.getY(), 0f));
                mPaint.setColor(set.getColor());
                if (gradient != null) mPaint.setShader(new LinearGradient(left, bottom, left, top, gradient[0], gradient[1], Shader.TileMode.MIRROR));
                canvas.drawRect(left, top, right, bottom, mPaint);
                mPaint.setShader(null);
            }
        }
    }
}
