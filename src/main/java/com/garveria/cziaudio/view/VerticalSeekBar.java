/*
 * The superclass still lays out and draws a horizontal bar: width and height are swapped on
 * measure and on size change, and the canvas is rotated before drawing. Touches bypass the
 * superclass. The touch y sets the progress, and the stored listener is told when a drag starts
 * and stops.
 */
package com.garveria.cziaudio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar drawn and dragged bottom to top. A drag reports its start and its stop to the
 * listener, as a horizontal seek bar does.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * Kept here because onTouchEvent calls the start and stop callbacks itself.
     */
    public OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass gets the sizes swapped, so it lays the track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped going in and the measured size is swapped back, so a bar the
        // superclass sizes long and thin comes out tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and then shifting by the height maps the bar's left end to the
        // bottom edge and its right end to the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running the size handling again with the current sizes has the superclass place the
        // thumb again for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing. Otherwise every event returns true, so the MOVE and UP
        // of the same gesture keep arriving.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                setProgressAt(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressAt(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressAt(event.getY());
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            // A cancelled drag reports its stop without moving the progress.
            case MotionEvent.ACTION_CANCEL:
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The top of the bar is the maximum, the bottom zero.
     */
    public void setProgressAt(float y) {
        // y counts down from the top, so the result is reversed: with a maximum of 100 and a
        // height of 400, y = 100 gives 100 - 25 = 75. A bar not yet laid out, with height 0,
        // ignores the touch.
        int height = getHeight();
        if (height > 0) {
            setProgress(getMax() - Math.round(getMax() * y / height));
        }
    }
}
