package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Clicks and waits the way a person uses the screens.
 */
public final class Screens {

    private Screens() {
    }

    /** Clicks a view after the fast-click and debounce windows have passed. */
    public static void click(View view) {
        // Moves the clock one second on so the click lands outside the fast-click and debounce
        // windows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowLooper.idleMainLooper();
        // performClick gives false when the view has no click listener, so a missed wiring fails
        // here.
        if (!view.performClick()) {
            throw new AssertionError("nothing handled the click on " + view);
        }
        // Runs what the click posted, such as a fragment change.
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Lets time pass on the main looper. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Takes the intent off the queue, so each started activity is checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Connects the bonded speaker at the address as the device list does, and waits for it. */
    public static void connect(com.garveria.cziaudio.MainActivity activity, String address) {
        com.garveria.cziaudio.bean.MessageEvent event = new com.garveria.cziaudio.bean.MessageEvent();
        event.setType(com.garveria.cziaudio.bean.Constant.BLE_CONNECT_DEVICE);
        event.setValue(1);
        event.setData("address", address);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        com.garveria.cziaudio.fragment.MainFragment main = (com.garveria.cziaudio.fragment.MainFragment) activity.mainFragment;
        // Connected alone is not enough; the serial number shows once the speaker has answered.
        Cloud.await(() -> main.connected && !main.sn.getText().toString().isEmpty());
    }

    /** The row at position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 by 4000 layout; a row that falls below 4000 px has no holder and fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }
}
