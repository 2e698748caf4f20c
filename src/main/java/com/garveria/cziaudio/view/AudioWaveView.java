/*
 * Draws four filled bars of one color along the bottom edge, each with a random top, and keeps
 * redrawing them. Every onDraw posts a delayed message, and the handler calls invalidate, which
 * triggers the next onDraw, so the bars change height about every 180 ms while the view is being
 * drawn. onMeasure must run before drawing, since it sets the height that bounds the random tops
 * and the bar width used to place the bars.
 */
package com.garveria.cziaudio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class AudioWaveView extends View {
    public int viewWidth;
    public int viewHeight;
    public Paint paint;
    public RectF bar1, bar2, bar3, bar4;
    public int barCount = 4;
    public int barWidth;
    public Random random;
    public int randomHeight;

    /**
     * Created with no looper argument, this handler runs on the thread that built the view; it
     * only invalidates, which schedules the next onDraw.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };
    public AudioWaveView(Context context) {
        super(context);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public final void init(){
        paint = new Paint();
        paint.setColor(Color.parseColor("#00A2E3"));
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        initRects();
    }

    public final void initRects(){
        // 初始化矩形对象
        bar1 = new RectF();
        bar2 = new RectF();
        bar3 = new RectF();
        bar4 = new RectF();

    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 设置每个矩形的起始点和尺寸
        int margin = 5; // 矩形之间的间距
        // nextInt returns 0 to viewHeight-1 and needs a positive viewHeight, so with the bottom
        // fixed at viewHeight each bar is 1 to viewHeight pixels tall.
        randomHeight = random.nextInt(viewHeight);
        int top = randomHeight; // 矩形的上边缘
        int right = barWidth; // 矩形的右边缘
        int left = 0; // 矩形的左边缘

        bar1.set(left + (barWidth + margin) * 0, top, right + (barWidth + margin) * 0, viewHeight);

        randomHeight = random.nextInt(viewHeight);
        top = randomHeight;
        bar2.set(left + (barWidth + margin) * 1, top, right + (barWidth + margin) * 1
                ,viewHeight);
        randomHeight = random.nextInt(viewHeight);
        top = randomHeight;
        bar3.set(left + (barWidth + margin) * 2, top, right + (barWidth + margin) * 2,
                viewHeight);
        randomHeight = random.nextInt(viewHeight);
        top = randomHeight;
        bar4.set(left + (barWidth + margin) * 3, top, right + (barWidth +  margin) * 3,
                viewHeight);

        randomHeight = random.nextInt(viewHeight);
        // 在 Canvas 上绘制矩形
        canvas.drawRect(bar1, paint);
        canvas.drawRect(bar2, paint);
        canvas.drawRect(bar3, paint);
        canvas.drawRect(bar4, paint);
        handler.sendEmptyMessageDelayed(0,180);
    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 计算每个矩形的宽度和间隔
        barWidth = (viewWidth - (barCount - 1) * 5) / barCount;
    }

}
