/*
 * Base for flat float buffers. The array size is fixed at construction, index marks the next slot
 * to write, and the two phases let subclasses scale what they write. reset rewinds index but
 * leaves the stored data in place.
 */
package app.chart.buffer;

public abstract class AbstractBuffer<T> {

    protected int index = 0;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    public final float[] buffer;

    public AbstractBuffer(int size) {
        index = 0;
        buffer = new float[size];
    }

    public void reset() {
        index = 0;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public int size() {
        return buffer.length;
    }

}
