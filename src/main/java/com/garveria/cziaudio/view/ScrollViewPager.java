/*
 * A ViewPager whose swiping can be switched off. While noScroll is true, touch events are neither
 * intercepted nor consumed, so they reach child pages and parent views. Paging from code through
 * setCurrentItem and scrollTo still goes to ViewPager.
 */
package com.garveria.cziaudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager {

    public boolean noScroll = false;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll){
        this.noScroll = noScroll;
    }

    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void scrollTo(int x,int y){
        super.scrollTo(x,y);
    }
    public void setCurrentItem(int item,boolean smoothScroll){
        super.setCurrentItem(item,smoothScroll);
    }
    /**
     * 禁止滑动时不拦截事件，并允许父控件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll){
            // This clears any earlier request to keep ancestors from intercepting, so a parent can
            // take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unhandled, so the pager never tracks a drag and the
        // event goes back up the hierarchy.
        if (noScroll)
            return false;
        return super.onTouchEvent(ev);
    }
}
