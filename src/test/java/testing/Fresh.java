package testing;

import com.garveria.cziaudio.bean.Constant;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.audio.common.ble.ActivationDialog;
import app.audio.util.CloudRequestManager;
import app.audio.util.ScreenUtils;

/**
 * What the app keeps between tests: the event bus with the screens of earlier tests on it, the
 * device link, the cloud requests' listener slots, Rx's error handler, the constants the screens set,
 * the last click and the stored login.
 */
public final class Fresh {

    private Fresh() {
    }

    /** Starts a test with no login, or with a user of the level stored as the screens store it. */
    public static void level(int userLevel) {
        // commit, not apply, so the level is stored before the test goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_USER_CONF, Context.MODE_PRIVATE)
                .edit().putInt(Constant.USER_LEVEL, userLevel).commit();
        Constant.userLevel = userLevel;
    }

    public static void start() {
        // Drops any device link an earlier test left open.
        ActivationDialog.getInstance().disconnect(false);
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Clears the default bus, so the next getDefault makes a new one without earlier
            // screens subscribed.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CloudRequestManager.instance = null;
        // Null brings back Rx's default handling of errors that reach the handler.
        RxJavaPlugins.setErrorHandler(null);
        Constant.userLevel = 0;
        Constant.SN = "";
        Constant.PRODUCT_NAME = "";
        Constant.BROADCAST_OPEN = false;
        Devices.reset();
        ScreenUtils.lastClickTime = -1;
        // commit writes at once, so no earlier login is read later in this test.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_USER_CONF, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }
}
