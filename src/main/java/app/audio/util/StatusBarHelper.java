/*
 * Sets the status bar colour of one activity's window.
 */
package app.audio.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarHelper {

    public final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Paints the status bar with the given colour resource.
     */
    public void setStatusBarColor(int colorRes) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect once translucent status is cleared and system-bar
        // backgrounds are drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a resource id, resolved to a colour value first.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
