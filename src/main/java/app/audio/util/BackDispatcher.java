package app.audio.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.audio.callback.BackHandlingFragment;

/**
 * Offers a back press to the visible fragments that handle it.
 */
public class BackDispatcher {

    public static boolean dispatchActivityBack(FragmentActivity activity) {
        return dispatchBack(activity.getSupportFragmentManager());
    }

    public static boolean dispatchChildBack(Fragment fragment) {
        return dispatchBack(fragment.getChildFragmentManager());
    }

    /**
     * True once a visible BackHandlingFragment has taken the back press.
     */
    public static boolean dispatchBack(FragmentManager manager) {
        // Fragments are asked in the manager's order; the first one that returns true wins and the
        // rest are not asked.
        for (Fragment fragment : manager.getFragments()) {
            // Hidden fragments are skipped. Child fragments are not searched; dispatchChildBack
            // covers them.
            if (fragment.isVisible() && fragment instanceof BackHandlingFragment
                    && ((BackHandlingFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
