/*
 * onDraw works out the stroke, the bounds and the sweep again on every draw, so each setter only
 * stores its value and asks for a redraw. setmMaxProgress and setmProgress call invalidate, which
 * must run on the UI thread. setProgressNotInUiThread posts the redraw instead.
 */
package com.garveria.cziaudio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring gauge: a grey ring with the share of progress out of the maximum drawn over it.
 */
public class HDCircleProgressView extends View {

    public int mMaxProgress = 100;
    public int mProgress = 0;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public HDCircleProgressView(Context context) {
        this(context, null);
    }

    public HDCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#00A2E3"));
    }

    public void setmMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setmProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Sets the progress from any thread.
     */
    public void setProgressNotInUiThread(int progress) {
        mProgress = progress;
        // postInvalidate queues the redraw on the UI thread, where onDraw then reads the new
        // mProgress.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A twelfth of the shorter side sets both strokes, and both arcs share one box inset by a
        // stroke, so the progress arc lies exactly on the ring.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Progress is clamped into 0..max before dividing: 30 of 120 gives 0.25, a 90 degree
        // sweep. 150 of 120 gives a full ring and a negative value gives none. A maximum of zero
        // or less draws nothing, which avoids dividing by zero.
        float share = mMaxProgress > 0 ? Math.max(0, Math.min(mProgress, mMaxProgress)) / (float) mMaxProgress : 0;
        // -90 degrees is twelve o'clock, and a positive sweep runs clockwise from there.
        canvas.drawArc(bounds, -90, 360 * share, false, progressPaint);
    }
}
