// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here): where the content area of a chart sits inside the view.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();
    private float width, height, left, top, right, bottom;

    public void setChartDimens(float width, float height) {
        this.width = width;
        this.height = height;
        restrainViewPort(left, top, right, bottom);
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        left = offsetLeft;
        top = offsetTop;
        right = offsetRight;
        bottom = offsetBottom;
        content.set(left, top, width - right, height - bottom);
    }

    public float offsetLeft() {
        return left;
    }

    public float offsetTop() {
        return top;
    }

    public float offsetRight() {
        return right;
    }

    public float offsetBottom() {
        return bottom;
    }

    public RectF getContentRect() {
        return content;
    }
}
