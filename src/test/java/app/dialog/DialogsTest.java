package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garveria.audio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

        assertEquals("song.one", dialog.nameEt.getText().toString());
        assertEquals(".mp3", dialog.getSuffix());
        dialog.nameEt.setText("renamed");
        dialog.findViewById(R.id.local).performClick();

        assertEquals(List.of("renamed"), names);
    }

    @Test
    public void activateDialogCannotBeCancelledByBackOrOutsideTouch() {
        ActivateDialog dialog = new ActivateDialog(activity);
        dialog.setStatus(0);
        dialog.show();

        dialog.onBackPressed();
        dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0);
        dialog.onTouchEvent(outside);
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).hasBeenDismissed());
    }
}
