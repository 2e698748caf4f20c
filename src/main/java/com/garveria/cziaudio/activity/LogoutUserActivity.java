/*
 * Cancels the signed-in account after confirmation by SMS code. It reads the stored username from
 * "userConf" and shows it masked. The code button sends a code and, on success, starts a 60-second
 * countdown that disables resending. The cancel button submits the typed code and the stored
 * number to cancelAccount. On success a dialog appears, and only its confirm button clears the
 * login flag, calls LoginUtils.onLogout, resets Constant.userLevel, opens MainActivity and calls
 * ActivityStack.finishAll.
 */
package com.garveria.cziaudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.bean.CZIError;
import com.garveria.cziaudio.bean.Constant;

import app.dialog.NormalDialog;
import app.audio.base.util.LoginUtils;
import app.audio.common.util.ActivityStack;
import app.audio.util.CloudRequestManager;
import app.audio.util.ScreenUtils;
import app.audio.util.ToastUtils;

public class LogoutUserActivity extends Activity {
    @BindView(R.id.phoneTips)
    public TextView phoneTips;
    @BindView(R.id.getCodeTv)
    public TextView getCodeTv;
    @BindView(R.id.back)
    public ImageView back;
    @BindView(R.id.logoff_iv)
    public ImageView logoff;
    @BindView(R.id.codeEt)
    public EditText codeEt;
    /**
     * Set in onCreate and used once in onDestroy.
     */
    public Unbinder unbinder = null;
    public SharedPreferences preferences;

    /**
     * The "username" value that LoginActivity stores after a successful login.
     */
    public String phoneNumber;

    public NormalDialog resultDialog;

    /**
     * Created with the activity: 60000 ms in total with a tick every 1000 ms. It does not run
     * until start is called after a code is sent.
     */
    public CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60000, 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_user);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        unbinder = ButterKnife.bind(this);
        resultDialog = new NormalDialog(this);
        preferences = getSharedPreferences("userConf", MODE_PRIVATE);
        phoneNumber = preferences.getString("username", "");
        // Requires at least 11 characters, otherwise substring throws. Characters 0–2 and 7–10 are
        // kept and 3–6 become "****", so "12345678901" is shown as "123****8901".
        phoneTips.setText(getResources().getString(R.string.code_will_send) + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11));

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without sending when ScreenUtils.isFastClick reports true. This runs
                // before the request, so a rejected tap sends no code.
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                CloudRequestManager.getInstance().sendSmsCode(phoneNumber, new CloudRequestManager.DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showToast(LogoutUserActivity.this, getResources().getString(R.string.send_success));
                        // The countdown starts only after a successful send. After a failure the
                        // button stays enabled for a retry.
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(CZIError error) {
                        ToastUtils.showToast(LogoutUserActivity.this, getResources().getString(R.string.send_fail)+error.getDescription());
                    }
                });
            }
        });

        logoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read from the field at tap time and sent with the stored number, not
                // with anything the user can edit here.
                CloudRequestManager.getInstance().cancelAccount(codeEt.getText().toString(), phoneNumber, new CloudRequestManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        resultDialog.setImage(R.drawable.icon_ok);
                        resultDialog.setMessage(getString(R.string.account_cancelled));
                        resultDialog.setTips(getString(R.string.regret_cannot_to_serve));
                        // Nothing local is cleared until the user confirms the dialog.
                        resultDialog.setOnSureClickListener(new NormalDialog.SureListener() {
                            @Override
                            public void onSure() {
                                preferences.edit().putBoolean("login", false).apply();
                                LoginUtils.onLogout();
                                Constant.userLevel = 0;
                                LogoutUserActivity.this.startActivity(new Intent(LogoutUserActivity.this, MainActivity.class));
                                ActivityStack.finishAll();
                            }
                        });
                        resultDialog.show();
                    }

                    @Override
                    public void onError(CZIError error) {
                        // Shows the raw numeric error code instead of a localized message.
                        String message = "fail =  "+error.getValue();
                        ToastUtils.showToast(LogoutUserActivity.this, message);
                    }
                });
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled, so no tick arrives after the views are cleared here.
        unbinder.unbind();
        countDownTimer.cancel();
    }

    /**
     * An inner class so it can reach getCodeTv. The null checks skip updates once unbind has
     * cleared the field.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays disabled for the whole countdown. Integer division truncates the
            // remainder, so 59500 ms left is shown as 59s.
            if (getCodeTv != null) {
                getCodeTv.setEnabled(false);
                getCodeTv.setText(getResources().getString(R.string.send_again) + millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables sending once the 60 seconds have passed.
            if (getCodeTv != null) {
                getCodeTv.setText(getResources().getString(R.string.send_code));
                getCodeTv.setEnabled(true);
            }
        }
    }


}
