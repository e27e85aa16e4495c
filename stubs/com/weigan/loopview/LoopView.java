// Stand-in for LoopView (com.weigan:loopview, not served here): a looping wheel that draws its items as text rows, moves by drag, fling or tap, and reports the item that settles in the centre.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int outerTextColor = 0xFFAFAFAF, centerTextColor = 0xFF313131, dividerColor = 0xFFC5C5C5;
    private int itemsVisibleCount = 9, initPosition, selected;
    private float lineSpacingMultiplier = 2f;
    // Distance dragged past the selected row, in pixels; positive moves towards later items.
    private float offset;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offset += dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling here only shifts the offset by an eighth of its velocity, and the wheel
                // jumps to its row when the finger lifts, unlike LoopView, which animates the
                // fling and the settling.
                offset -= vy / 8f;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                offset = (e.getY() - getHeight() / 2f);
                return true;
            }
        });
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        selected = items.isEmpty() ? 0 : Math.max(0, Math.min(initPosition, items.size() - 1));
        requestLayout();
        invalidate();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        if (initPosition >= 0 && initPosition < items.size()) selected = initPosition;
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerTextColor = color;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    private float rowHeight() {
        return paint.getTextSize() * (1f + lineSpacingMultiplier);
    }

    private int wrap(int index) {
        int n = items.size();
        return ((index % n) + n) % n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth() + (int) (paint.getTextSize() * 4), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (rowHeight() * itemsVisibleCount), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !items.isEmpty()) {
            // The wheel settles and the listener is called on the same touch event that lifts or
            // cancels, with no animation, even when the selected row stays the same.
            selected = wrap(selected + Math.round(offset / rowHeight()));
            offset = 0;
            invalidate();
            if (listener != null) listener.onItemSelected(selected);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight(), mid = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, mid - row / 2, getWidth(), mid - row / 2, paint);
        canvas.drawLine(0, mid + row / 2, getWidth(), mid + row / 2, paint);
        if (items.isEmpty()) return;
        float position = selected + offset / row;
        int half = itemsVisibleCount / 2 + 1;
        for (int k = (int) Math.floor(position) - half; k <= position + half; k++) {
            float y = mid + (k - position) * row;
            paint.setColor(Math.abs(k - position) < 0.5f ? centerTextColor : outerTextColor);
            canvas.drawText(items.get(wrap(k)), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
