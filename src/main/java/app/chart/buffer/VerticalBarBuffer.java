/*
 * Lays the same bar data out sideways. The entry's x gives the vertical band, from x minus half
 * the width to x plus half, and values extend along the horizontal axis, scaled by phaseY. It
 * reuses BarBuffer's fields, addBar and reset but replaces feed completely.
 */
package app.chart.buffer;

import app.chart.data.BarDataProvider;
import app.chart.entry.BarEntry;

public class VerticalBarBuffer extends BarBuffer {

    public VerticalBarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size, dataSetCount, containsStacks);
    }

    @Override
    public void feed(BarDataProvider chart) {

        float size = chart.getBarCount() * phaseX;
        float barWidthHalf = this.barWidth / 2.0f;

        for (int i = 0; i < size; i++) {

            BarEntry e = chart.getBarEntry(i);
            if (e == null) {
                continue;
            }

            float x = e.getX();
            float y = e.getY();

            float[] vals = e.getYVals();

            if (stacked && vals != null) {

                float posY = 0f;
                float negY = -e.getNegativeSum();
                float yStart = 0.0f;

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    float value = vals[k];

                    // Unlike BarBuffer, zero has no special case and joins the positive stack,
                    // giving a zero-width segment at the current positive total.
                    if (value >= 0.0f) {
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float top = x - barWidthHalf;
                    float bottom = x + barWidthHalf;
                    float left, right;

                    if (inverted) {
                        left = y >= yStart ? y : yStart;
                        right = y <= yStart ? y : yStart;
                    } else {
                        right = y >= yStart ? y : yStart;
                        left = y <= yStart ? y : yStart;
                    }

                    // Both edges are scaled, so a segment spanning 2 to 5 with phaseY 0.5 becomes
                    // 1 to 2.5.
                    left *= phaseY;
                    right *= phaseY;

                    // Arguments go in as left, bottom, right, top, so the slot addBar names top
                    // receives x plus half the width and the slot it names bottom receives x minus
                    // half.
                    addBar(left, bottom, right, top);
                }
            } else {
                float top = x - barWidthHalf;
                float bottom = x + barWidthHalf;
                float left, right;

                if (inverted) {
                    left = y >= 0 ? y : 0;
                    right = y <= 0 ? y : 0;
                } else {
                    right = y >= 0 ? y : 0;
                    left = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (right > 0) {
                    // Only the edge away from zero grows. For y -4 and phaseY 0.25, non-inverted,
                    // left becomes -1 and right stays 0.
                    right *= phaseY;
                } else {
                    left *= phaseY;
                }

                // one single bar
                addBar(left, bottom, right, top);
            }
        }

        reset();
    }
}
