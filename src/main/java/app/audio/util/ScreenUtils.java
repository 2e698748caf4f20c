package app.audio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

import java.util.Locale;

public class ScreenUtils {

    /**
     * Clicks closer together than this are taken as one.
     */
    public static final long FAST_CLICK_INTERVAL = 500;
    /** The time of the last accepted click; -1 before the first. */
    public static long lastClickTime = -1;

    /**
     * True when the previous accepted click was less than FAST_CLICK_INTERVAL ago; an accepted
     * click starts a new interval.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not extend the interval. Clicks at 0, 300 and 600 ms are accepted,
        // rejected and accepted. One static time is shared by every caller.
        if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        // 0 when the platform has no such resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A screen of the large size class or bigger.
     */
    public static boolean isTablet(Context context) {
        // Masks the size bits out of screenLayout; true for LARGE and XLARGE.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The current width is at least 600 dp.
     */
    public static boolean isWideScreen(Context context) {
        // This is the current width, so it changes with rotation and multi-window.
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    /**
     * Chinese-language users sign up and activate with a phone number, the others with an e-mail
     * address.
     */
    public static boolean usePhoneNumber(Context context) {
        // Only the first locale in the user's list counts.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }
}
