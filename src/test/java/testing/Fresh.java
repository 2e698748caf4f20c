package testing;

import com.garveria.cziaudio.bean.Constant;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import app.audio.common.ble.ActivationDialog;

/**
 * What the app keeps in static state between tests: the event bus with the screens of earlier
 * tests on it, the device link and the constants the screens set.
 */
public final class Fresh {

    private Fresh() {
    }

    public static void start() {
        ActivationDialog.getInstance().disconnect(false);
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Constant.userLevel = 0;
        Constant.SN = "";
        Constant.PRODUCT_NAME = "";
        Constant.BROADCAST_OPEN = false;
        Devices.reset();
    }
}
