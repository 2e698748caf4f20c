/*
 * Shows the signed-in user's masked phone number and handles three actions: opening the password
 * reset screen, opening a web page of account-cancellation instructions, and logging out after
 * confirmation. The phone number comes from the userConf preferences, which the logout path also
 * updates by setting login to false. Logout posts a MessageEvent over EventBus carrying login
 * false and userLevel 0, opens SettingActivity and resets Constant.userLevel.
 */
package com.garveria.cziaudio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;

import app.dialog.MessageDialog;
import app.audio.base.util.LoginUtils;
import app.audio.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class UserActivity extends BaseActivity {
    public Unbinder unbinder = null;

    @BindView(R.id.userTv)
    public TextView userTv;
    @BindView(R.id.resetLy)
    public LinearLayout resetLy;

    public MessageDialog dialog;

    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        setTitle(getString(R.string.user_management));
        unbinder = ButterKnife.bind(this);
        prefs = getSharedPreferences("userConf", MODE_PRIVATE);
        String strPhone = prefs.getString("username", "");
        // An empty or missing username leaves userTv with its layout text. For an 11-character
        // value such as 12345678901, the next line shows 123****8901: the first three characters
        // and those at indexes 7 to 10 stay, and the four in between become stars.
        if (!strPhone.equals("")) {
            // Hide the middle digits of the phone number
            String stars = "****";
            String newPhone = strPhone.substring(0, 3) + stars + strPhone.substring(7, 11);
            userTv.setText(newPhone);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.resetLy, R.id.logoutTv, R.id.logout})
    public void onViewClick(View view) {
        // All three ids come through this one handler, and each branch first drops the press when
        // isFastClick reports true.
        switch (view.getId()) {
            case R.id.resetLy:
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(UserActivity.this, ResetPswActivity.class));
                break;
            case R.id.logoutTv:
                if (ScreenUtils.isFastClick()) {
                    break;
                }
                Intent intent = new Intent(UserActivity.this, WebActivity.class);
                intent.putExtra("url", "http://vendor.example/ui/Logoff.html");
                // WebActivity shows its timed confirm button only when the title contains this
                // same string, so the title is what turns that page into the cancellation flow.
                intent.putExtra("title", getString(R.string.cancellation_instructions));
                startActivity(intent);
                break;
            case R.id.logout:
                if (ScreenUtils.isFastClick()) {
                    break;
                }
                dialog = new MessageDialog(UserActivity.this);
                dialog.setContent(getString(R.string.whether_to_quit));
                dialog.setConfirmListener(new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        // The login flag is written before the event is posted, so listeners that
                        // read these preferences see the logged-out state.
                        prefs.edit().putBoolean("login", false).apply();
                        MessageEvent event = new MessageEvent();
                        event.setTarget(Constant.ACTIVITY);
                        event.setAction(Constant.TRANSFER_DATA);
                        event.setData("login", false);
                        event.setData("userLevel", 0);
                        EventBus.getDefault().post(event);
                        startActivity(new Intent(UserActivity.this, SettingActivity.class));
                        LoginUtils.onLogout();
                        Constant.userLevel = 0;
                    }
                });
                dialog.setCancelListener(new MessageDialog.CancelListener() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }
}
