/*
 * Stand-in for the picker library's wheel, which no registry serves here: a column of items with
 * the current one in the middle between two dividers. Dragging turns it and it settles on the
 * nearest item; a tap above or below the middle turns it to that item. Redraws, settling and the
 * selection go through app.wheel.WheelMessageHandler; the picker reads the chosen item on submit.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.wheel.WheelMessageHandler;

public class WheelView extends View {

    /** The dividers run the full width. */
    public enum DividerType {
        /**
         * Only FILL is offered here, whereas the picker library's own enum also has WRAP and
         * CIRCLE.
         */
        FILL
    }

    public enum ACTION {
        /**
         * Only FLING is offered here, whereas the library's ACTION also has CLICK and DAGGLE.
         */
        FLING
    }

    public static final int MESSAGE_INVALIDATE = 1000;
    public static final int MESSAGE_SMOOTH_SCROLL = 2000;
    public static final int MESSAGE_ITEM_SELECTED = 3000;
    public static final int VISIBLE_ITEMS = 5;

    private final WheelMessageHandler handler = new WheelMessageHandler(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private List<String> items = new ArrayList<>();
    private int currentItem;
    private float offset;
    private float downY;
    private float lastY;
    private boolean cyclic;
    private float lineSpacingMultiplier = 1.6f;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
    }

    public void setItems(List<String> items) {
        this.items = items;
        currentItem = Math.max(0, Math.min(currentItem, items.size() - 1));
        handler.sendEmptyMessage(MESSAGE_INVALIDATE);
    }

    public void setCurrentItem(int index) {
        currentItem = items.isEmpty() ? 0 : wrap(index);
        offset = 0;
        handler.sendEmptyMessage(MESSAGE_INVALIDATE);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    private float itemHeight() {
        return textPaint.getTextSize() * lineSpacingMultiplier;
    }

    private int wrap(int index) {
        int size = items.size();
        if (cyclic) {
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float item = itemHeight();
        float middle = getHeight() / 2f;
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
            int index = currentItem + row;
            if (items.isEmpty() || (!cyclic && (index < 0 || index >= items.size()))) {
                continue;
            }
            float y = middle + row * item + offset;
            textPaint.setColor(row == 0 && offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(wrap(index)), getWidth() / 2f, y + textPaint.getTextSize() / 3, textPaint);
        }
        canvas.drawLine(0, middle - item / 2, getWidth(), middle - item / 2, dividerPaint);
        canvas.drawLine(0, middle + item / 2, getWidth(), middle + item / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                handler.sendEmptyMessage(MESSAGE_INVALIDATE);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < itemHeight() / 4) {
                    offset = getHeight() / 2f - event.getY();
                }
                handler.sendEmptyMessage(MESSAGE_SMOOTH_SCROLL);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Settles on the item nearest the middle, then reports it. */
    public void smoothScroll(ACTION action) {
        if (items.isEmpty()) {
            return;
        }
        int steps = Math.round(-offset / itemHeight());
        offset = 0;
        currentItem = wrap(currentItem + steps);
        invalidate();
        handler.sendEmptyMessage(MESSAGE_ITEM_SELECTED);
    }

    /** The wheel has settled: the item in the middle is drawn as the chosen one. */
    public void onItemSelected() {
        invalidate();
    }
}
