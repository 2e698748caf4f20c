/*
 * Shows each dialog and popup in a freshly built Activity and drives it through clicks and through
 * key and touch events. Each test checks what reaches the listeners and whether the dialog stays
 * shown. The main looper is advanced by hand with ShadowLooper, so layout, posted dismissals and
 * countdowns run at known points.
 */
package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garveria.audio.R;

import app.dialog2.ActionPopup;
import app.dialog2.LoadingDialog;
import app.dialog2.SheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void messageDialogConfirmAndCancelReachTheirListeners() {
        List<String> heard = new ArrayList<>();
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setContent("Delete it?");
        dialog.setConfirmListener(() -> heard.add("confirm"));
        dialog.setCancelListener(() -> heard.add("cancel"));
        dialog.show();

        // Confirm and then cancel must both reach their listeners, in click order.
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        dialog.findViewById(R.id.dialog_confirm_cancel).performClick();

        assertEquals(List.of("confirm", "cancel"), heard);
    }

    @Test
    public void nameDialogKeepsTheSuffixAndHandsOnTheTypedName() {
        List<String> names = new ArrayList<>();
        NameDialog dialog = new NameDialog(activity);
        dialog.setFileName("song.one.mp3");
        dialog.setOnLocalBtnClickListener(names::add);
        dialog.show();

        // The name splits at the last dot: song.one.mp3 gives song.one to edit and keeps .mp3 as
        // the suffix.
        assertEquals("song.one", dialog.nameEt.getText().toString());
        assertEquals(".mp3", dialog.getSuffix());
        dialog.nameEt.setText("renamed");
        dialog.findViewById(R.id.local).performClick();

        // The listener gets the typed name without the suffix.
        assertEquals(List.of("renamed"), names);
    }

    @Test
    public void activateDialogCannotBeCancelledByBackOrOutsideTouch() {
        ActivateDialog dialog = new ActivateDialog(activity);
        dialog.setStatus(0);
        dialog.show();

        // Back is tried twice, once directly and once as a key through the decor view, then a
        // touch outside the window; idling runs any dismissal they posted.
        dialog.onBackPressed();
        dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0);
        dialog.onTouchEvent(outside);
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).hasBeenDismissed());
    }

    @Test
    public void volumeDialogReportsTheLevelOnlyWhenTheDragStops() {
        List<Integer> changes = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        VolumeDialog dialog = new VolumeDialog(activity);
        dialog.setListener(new VolumeDialog.VolumeListener() {
            @Override
            public void onVolumeChangeEnd(int volume) {
                ends.add(volume);
            }

            @Override
            public void onVolumeChange(int volume) {
                changes.add(volume);
            }
        });
        dialog.show();
        // Idling lets the bar be laid out, since touches turn into progress through its height.
        ShadowLooper.idleMainLooper();
        View bar = dialog.seekBar;
        int height = bar.getHeight();
        assertTrue(height > 0);

        // A touch down at 90% and a move to the middle report changes, but no end while the finger
        // is down.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, height * 0.9f));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, height * 0.5f));
        assertFalse(changes.isEmpty());
        assertTrue(ends.isEmpty());
        // Lifting at a quarter of the height gives 100 - round(100 * 0.25) = 75 with a maximum of
        // 100, reported as the last change and once as the end.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, height * 0.25f));

        assertEquals(List.of(75), ends);
        assertEquals(Integer.valueOf(75), changes.get(changes.size() - 1));
    }

    @Test
    public void loadingDialogDismissesItselfWithItsMessageWhenTheCountdownEnds() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("Connecting");
        dialog.show();
        assertEquals("Connecting", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        dialog.startCountdown(3000L, "Timed out");

        // Two seconds into a 3-second countdown the dialog is still up; at 3.5 seconds it has gone
        // and its message has been toasted.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        assertFalse(dialog.isShowing());
        assertEquals("Timed out", ShadowToast.getTextOfLatestToast());
    }

    private TextView anchor() {
        FrameLayout root = new FrameLayout(activity);
        TextView anchor = new TextView(activity);
        root.addView(anchor, 200, 80);
        activity.setContentView(root);
        // Idling lays the 200 by 80 anchor out before a popup is placed against it.
        ShadowLooper.idleMainLooper();
        return anchor;
    }

    @Test
    public void actionPopupHandsTheChosenItemIndexToItsListener() {
        TextView anchor = anchor();
        List<int[]> chosen = new ArrayList<>();
        new ActionPopup(activity).show(anchor, 3, 100, 300, List.of("Top", "Rename", "Delete"),
                new ActionPopup.ItemListener() {
                    @Override
                    public void onItemClick(View v, int position, int selectPosition) {
                        chosen.add(new int[]{position, selectPosition});
                    }

                    @Override
                    public boolean shouldShow(View parentView, View target, int selectPosition) {
                        return true;
                    }
                });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // Child 4 of the items group holds the third label, Delete.
        TextView delete = (TextView) items.getChildAt(4);
        assertEquals("Delete", delete.getText().toString());

        delete.performClick();

        assertEquals(1, chosen.size());
        // position is the 3 passed to show, and selectPosition is the item's index, 2; the popup
        // closes after the click.
        assertArrayEquals(new int[]{3, 2}, chosen.get(0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void actionPopupIsMeasuredAgainForLongerItems() {
        TextView anchor = anchor();
        ActionPopup popup = new ActionPopup(activity);
        popup.show(anchor, 0, 100, 300, List.of("Top"), null);
        // The first width is read before dismissing, so the second show, with longer items, can be
        // compared with it.
        int narrow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth();
        popup.dismiss();
        popup.show(anchor, 0, 100, 300, List.of("Top", "Rename", "Delete"), null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth() > narrow);
    }

    @Test
    public void sheetDialogMadeWithTheContextAloneShows() {
        SheetDialog dialog = new SheetDialog(activity);
        dialog.setContentView(new TextView(activity));
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and x is fixed at 10, since the vertical bar only
        // reads y.
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }
}
