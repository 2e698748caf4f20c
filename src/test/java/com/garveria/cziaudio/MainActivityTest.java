/*
 * Builds MainActivity under Robolectric and checks its fragment switching. Posting a
 * CHANGE_FRAGMENT MessageEvent on the default EventBus must show the target fragment and hide
 * mainFragment. onBackPressed must then make mainFragment the currentFragment again.
 * ShadowLooper.idleMainLooper runs the queued main-thread work after each step, so fragment
 * transactions have taken effect before anything is asserted.
 */
package com.garveria.cziaudio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.fragment.LocalFragment;
import com.garveria.cziaudio.fragment.MainFragment;
import com.garveria.cziaudio.fragment.RecordFragment;
import com.garveria.cziaudio.fragment.TTSFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ui.fragment.MusicLibraryFragment;
import app.ui.fragment.TxtLibraryFragment;
import testing.Cloud;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Cloud and Fresh are prepared before the activity is built, so its start sees them.
        Cloud.server();
        Fresh.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup queued on the main looper, so the first fragment transaction has taken
        // effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theStartShowsTheMainFragment() {
        assertTrue(activity.currentFragment instanceof MainFragment);
        assertTrue(activity.mainFragment.isVisible());
        // The connect button proves the main fragment's layout is inflated into the activity.
        assertNotNull(activity.findViewById(com.garveria.audio.R.id.connect));
    }

    /**
     * Ends with mainFragment current again, so calls can follow one another in any order.
     */
    private void navigateAndBack(int target, Class<? extends Fragment> expected) {
        MessageEvent event = new MessageEvent();
        event.setAction(Constant.CHANGE_FRAGMENT);
        event.setTarget(target);
        EventBus.getDefault().post(event);
        // The event handling queues the transaction, so the looper must run before currentFragment
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(expected.isInstance(activity.currentFragment));
        assertTrue(activity.currentFragment.isVisible());
        assertTrue(activity.mainFragment.isHidden());

        // Back is expected to undo the switch instead of closing the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(activity.mainFragment, activity.currentFragment);
        assertTrue(activity.mainFragment.isVisible());
    }

    @Test
    public void eachNavigationEventShowsItsScreenAndBackReturnsToTheMainScreen() {
        // Each target constant is paired with the fragment class its event must show.
        navigateAndBack(Constant.TTS_FRAGMENT, TTSFragment.class);
        navigateAndBack(Constant.RECORD_FRAGMENT, RecordFragment.class);
        navigateAndBack(Constant.LOCAL_FRAGMENT, LocalFragment.class);
        navigateAndBack(Constant.TXT_LIBRARY_FRAGMENT, TxtLibraryFragment.class);
        navigateAndBack(Constant.MUSIC_LIBRARY_FRAGMENT, MusicLibraryFragment.class);
    }
}
