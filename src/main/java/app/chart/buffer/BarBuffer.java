/*
 * Turns a BarDataProvider's entries into rectangles, writing four floats per bar (left, top,
 * right, bottom) in order into the inherited buffer. feed walks the entries, emits one rectangle
 * per stack value for stacked entries, scales heights by phaseY, and then rewinds index. Callers
 * set the phases, width and inversion before calling feed and read buffer afterwards.
 */
package app.chart.buffer;

import app.chart.data.BarDataProvider;
import app.chart.entry.BarEntry;

public class BarBuffer extends AbstractBuffer<BarDataProvider> {
    // 累积
    protected boolean stacked = false;
    // 反转
    protected boolean inverted = false;
    // bar宽度
    protected float barWidth = 1f;

    /**
     * containsStacks switches on per-value stacking in feed; entries whose getYVals() is null
     * still take the single-bar path.
     */
    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size);
        this.stacked = containsStacks;
    }

    // left ,top,right,bottom
    protected void addBar(float left, float top, float right, float bottom) {

        // Each call uses four slots, so the buffer needs at least four floats per rectangle fed,
        // or an ArrayIndexOutOfBoundsException is thrown.
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    public void feed(BarDataProvider chart) {

        // phaseX limits how many entries are read. With 10 bars and phaseX 0.45, size is 4.5, so i
        // runs from 0 to 4 and five bars are emitted.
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
                // Positive segments build up from 0, while negative segments start at minus the
                // negative sum and climb by each magnitude.
                float negY = -e.getNegativeSum();
                float yStart = 0.0f;

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    // Example with vals {2, -1, 3} and a negative sum of 1: segment 0 spans 0 to
                    // 2, segment 1 spans -1 to 0, and segment 2 spans 2 to 5.
                    float value = vals[k];

                    // A zero while either running total is still 0 gives a zero-height rectangle
                    // at 0 instead of one at the current stack edge.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        // a 0.0 value while the positive or negative stack is still empty
                        y = value;
                        yStart = y;
                    } else if (value >= 0.0f) {
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float bottom, top;

                    // top and bottom are simply the larger and smaller of y and yStart, with the
                    // two swapped when inverted.
                    if (inverted) {
                        bottom = y >= yStart ? y : yStart;
                        top = y <= yStart ? y : yStart;
                    } else {
                        top = y >= yStart ? y : yStart;
                        bottom = y <= yStart ? y : yStart;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY;
                    bottom *= phaseY;

                    addBar(left, top, right, bottom);
                }
            } else {
                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                if (inverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0) {
                    // Only the edge away from zero is scaled, so the bar grows out from the
                    // baseline. For y 10 and phaseY 0.5, top becomes 5 and bottom stays 0; for y
                    // -10, bottom becomes -5.
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }

                addBar(left, top, right, bottom);
            }
        }

        // Rewinding here means the next feed writes from slot 0, and any floats past the new data
        // stay in buffer.
        reset();
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setDataSetIndex(int index) {

    }
}
