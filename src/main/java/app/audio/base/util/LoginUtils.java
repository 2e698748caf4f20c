/*
 * Marks the user as logged out in the user preferences, so later checks of the login flag see no
 * session.
 */
package app.audio.base.util;

import android.content.Context;

import com.garveria.cziaudio.MyApplication;
import com.garveria.cziaudio.bean.Constant;

public class LoginUtils {

    /**
     * Clears the stored login and user level.
     */
    public static void onLogout() {
        // apply writes in the background, and the user level is reset to 0 rather than removed.
        MyApplication.instance.getSharedPreferences(Constant.SP_USER_CONF, Context.MODE_PRIVATE).edit()
                .putBoolean(Constant.LOGIN, false)
                .putInt(Constant.USER_LEVEL, 0)
                .apply();
    }
}
