// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here): a line data set: its line, circles and fill.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int circleColor = 0xFF8CEAFF, circleHoleColor = 0xFFFFFFFF;
    private float circleRadius = 4f, circleHoleRadius = 2f;
    private boolean drawCircleHole = true, drawFilled;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * Accepted and ignored because nothing is highlighted here; MPAndroidChart's set keeps these
     * flags.
     */
    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    // dp
    public void setCircleRadius(float radius) {
        // Kept as given in dp, whereas MPAndroidChart stores pixels and ignores radii below 1, or
        // hole radii below 0.5.
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    // dp
    public void setCircleHoleRadius(float holeRadius) {
        circleHoleRadius = holeRadius;
    }

    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }
}
