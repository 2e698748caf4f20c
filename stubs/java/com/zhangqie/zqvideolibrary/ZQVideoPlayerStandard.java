/*
 * Stand-in for the video player library's standard player (see ZQVideoPlayer).
 */
package com.zhangqie.zqvideolibrary;

import android.content.Context;
import android.util.AttributeSet;

public class ZQVideoPlayerStandard extends ZQVideoPlayer {

    public ZQVideoPlayerStandard(Context context) {
        super(context);
    }

    public ZQVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
