package app.audio.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the login flow, so that they can be closed together.
 */
public class ActivityStack {

    /**
     * Activities stay listed until removed or until finishAll runs.
     */
    public static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates a copy, since finish may lead to remove being called on this list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
