/*
 * Registration screen: the user enters a phone number, requests an SMS code and submits phone,
 * code and password to CloudRequestManager. The get-code button is enabled only once the phone
 * field holds at least 11 characters. A successful send starts a 60-second countdown that keeps
 * the button disabled. Inputs are checked locally first, and a successful registration opens the
 * login screen and finishes this one. The activity is added to ActivityStack on creation and
 * removed on destroy.
 */
package com.garveria.cziaudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.garveria.cziaudio.bean.CZIError;
import com.garveria.cziaudio.bean.User;
import com.garveria.cziaudio.view.CircularProgress;

import app.audio.common.util.ActivityStack;
import app.audio.util.CloudRequestManager;
import app.audio.util.ScreenUtils;
import app.audio.util.ToastUtils;

public class RegisterActivity extends Activity {
    private Unbinder unbinder;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.codeEt)
    EditText codeNumber;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.getCodeTv)
    TextView getCodeTv;
    private boolean passwordHidden = true;
    @BindView(R.id.hide_iv)
    ImageView hideIv;
    @BindView(R.id.register_iv)
    ImageView registerIv;
    @BindView(R.id.quickLogin_tv)
    TextView quickLoginTv;
    @BindView(R.id.login_tv)
    TextView loginTv;
    @BindView(R.id.circular)
    CircularProgress circular;

    /**
     * Counts down 60000 ms in 1000 ms steps. It is started only after a code is sent and cancelled
     * in onDestroy.
     */
    private CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ActivityStack.add(this);
        unbinder = ButterKnife.bind(this);
        setupListeners();
        // From API 21 the status bar is fully transparent and the content is laid out behind it.
        // API 19 and 20 get only the translucent flag.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置系统栏透明的Flag
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置系统栏颜色为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            //实现透明效果
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        ActivityStack.remove(this);
        countDownTimer.cancel();
    }

    private void setupListeners() {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only length is checked: ten characters keep the button grey and disabled, and
                // eleven enable it. Editing during the countdown can enable it until the next tick
                // disables it again.
                if ((s.length()) < 11) {
                    getCodeTv.setTextColor(Color.parseColor("#848587"));
                    getCodeTv.setEnabled(false);
                    return;
                }
                getCodeTv.setTextColor(Color.parseColor("#4CA7FF"));
                getCodeTv.setEnabled(true);
            }
        });


        hideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordHidden) {
                    //显示密码
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    hideIv.setImageResource(R.drawable.login_icon_eye_yes);
                    passwordHidden = false;
                } else {//隐藏密码
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    passwordHidden = true;
                    hideIv.setImageResource(R.drawable.login_icon_eye_no);
                }
                // Puts the cursor back at the end of the text after the switch.
                password.setSelection(password.getText().length());
            }
        });

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped, as ScreenUtils.isFastClick decides.
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                String phoneNumber = phone.getText().toString();
                // The phone text is sent as entered. The countdown starts only on success, so
                // after a failed send the button stays available.
                CloudRequestManager.getInstance().sendSmsCode(phoneNumber, new CloudRequestManager.DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.send_success));
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(CZIError error) {
                        ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.send_fail) + error.getValue());
                    }
                });
            }
        });

        quickLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, CodeLoginActivity.class));
            }
        });

        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            }
        });

        registerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pwdStr = password.getText().toString();
                String phoneNumber = phone.getText().toString();
                String code=codeNumber.getText().toString();
                // The User is filled in before validation, and level and type are always 0 for a
                // new account.
                final User user=new User();
                user.setUserName(phoneNumber);
                user.setPassword(pwdStr);
                user.setCode(code);
                user.setLevel(0);
                user.setType(0);
                if (phoneNumber.equals("")){
                    ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.illegal_account));
                    return;
                }

                // password.length() is the length of the field's text, so fewer than six
                // characters is rejected before any request is made.
                if (!(password.length() >= 6)) {
                    ToastUtils.showToast(RegisterActivity.this,
                            getResources().getString(R.string.more_than_six));
                    return;
                }
                // The spinner is hidden again in both callbacks.
                circular.setVisibility(View.VISIBLE);
                CloudRequestManager.getInstance().register(user, new CloudRequestManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        circular.setVisibility(View.GONE);
                        ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.register_success));
                        // On success the login screen opens and this one finishes. On failure the
                        // user stays here with the fields kept.
                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(CZIError error) {
                        circular.setVisibility(View.GONE);
                        ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.register_fail) + error.getValue());
                    }
                });

            }
        });
    }


    /**
     * Controls the get-code button while a resend is pending. Each tick disables it and shows the
     * seconds left, and finishing restores its text and enables it.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The check skips updates once unbind has cleared the field.
            if (getCodeTv != null) {
                getCodeTv.setEnabled(false);

                // Whole seconds by integer division, so 42500 ms left shows 42.
                getCodeTv.setText(getResources().getString(R.string.send_again) + (millisUntilFinished / 1000) + "");
            }
        }

        @Override
        public void onFinish() {
            if (getCodeTv != null) {
                getCodeTv.setText(getResources().getString(R.string.send_code));
                getCodeTv.setEnabled(true);
            }
        }
    }
}
