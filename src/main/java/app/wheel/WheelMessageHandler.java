/*
 * Turns messages posted to this Handler into calls on one WheelView: a redraw, a fling-style
 * smooth scroll, or the item-selected callback. Because it uses the no-argument Handler
 * constructor, the work runs on the Looper thread that created the handler.
 */
package app.wheel;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class WheelMessageHandler extends Handler {
    public final WheelView wheelView;

    public WheelMessageHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message message) {
        // 按消息码分发：1000 重绘，2000 惯性滚动
        // Any code other than 1000, 2000 and 3000 is ignored.
        if (message.what != WheelView.MESSAGE_INVALIDATE) {
            if (message.what != WheelView.MESSAGE_SMOOTH_SCROLL) {
                if (message.what == WheelView.MESSAGE_ITEM_SELECTED) {
                    this.wheelView.onItemSelected();
                }
            } else {
                this.wheelView.smoothScroll(WheelView.ACTION.FLING);
            }
        } else {
            this.wheelView.invalidate();
        }
    }
}
