/*
 * Stand-in for the video player library, a video renderer that is not rebuilt here: a frame that
 * holds the video's thumbnail and a play control. Playing only marks the player as the one
 * playing; releaseAllVideos() stops it and backPress() leaves full screen.
 */
package com.zhangqie.zqvideolibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ZQVideoPlayer extends FrameLayout {

    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /** The player playing now, if any. */
    public static ZQVideoPlayer current;

    public final ImageView thumbImageView;
    public final TextView startButton;
    public String url;
    public int screen;
    public boolean playing;

    public ZQVideoPlayer(Context context) {
        this(context, null);
    }

    public ZQVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setText("Play");
        startButton.setTextColor(Color.WHITE);
        startButton.setBackgroundColor(0x99000000);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        startButton.setPadding(padding, padding / 2, padding, padding / 2);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(v -> {
            if (playing) {
                releaseAllVideos();
            } else {
                play();
            }
        });
    }

    public void setUp(String url, int screen) {
        this.url = url;
        this.screen = screen;
    }

    public void play() {
        releaseAllVideos();
        playing = true;
        current = this;
        startButton.setText("Stop");
    }

    /** Leaves full screen; true when it did. */
    public static boolean backPress() {
        if (current != null && current.screen == SCREEN_WINDOW_FULLSCREEN) {
            current.screen = SCREEN_LAYOUT_LIST;
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.playing = false;
            current.startButton.setText("Play");
            current = null;
        }
    }
}
