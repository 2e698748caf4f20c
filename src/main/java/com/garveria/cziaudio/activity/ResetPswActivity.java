/*
 * Drives a password-reset screen where the user enters a phone number, requests an SMS code, then
 * submits the code and the new password twice. ButterKnife fills the view fields in onCreate
 * before bindListeners attaches the handlers, and onDestroy unbinds them and cancels the resend
 * countdown. The length of the phone field decides whether the send-code button is enabled. A
 * successful send starts a 60-second CodeCountDownTimer that keeps the button locked, and a
 * successful reset returns to LoginActivity after a short delay. Two boolean flags remember
 * whether each password field is masked, so each eye icon toggles only its own field.
 */
package com.garveria.cziaudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.garveria.cziaudio.view.CircularProgress;

import app.audio.util.CloudRequestManager;
import app.audio.util.ScreenUtils;
import app.audio.util.ToastUtils;

public class ResetPswActivity extends Activity {
    @BindView(R.id.phone)
    public EditText phone;
    @BindView(R.id.codeEt)
    public EditText codeNumber;
    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.passwordAgain)
    public EditText passwordAgain;
    @BindView(R.id.getCodeTv)
    public TextView getCodeTv;
    @BindView(R.id.hide_iv)
    public ImageView hideIv;
    @BindView(R.id.hide_iv2)
    public ImageView hideIv2;
    @BindView(R.id.reset_iv)
    public ImageView reset_iv;
    @BindView(R.id.back)
    public ImageView back;
    @BindView(R.id.circular)
    public CircularProgress circular;
    /**
     * Flipped by the hideIv click handler; true means the next click reveals the first password
     * field.
     */
    public boolean passwordHidden = true;
    /**
     * Same role as passwordHidden, but for passwordAgain and the hideIv2 icon.
     */
    public boolean passwordAgainHidden = true;
    /**
     * Runs for 60,000 ms with a tick every 1,000 ms; it is created with the activity and started
     * only from the send-code success callback.
     */
    public CodeCountDownTimer codeTimer = new CodeCountDownTimer(1000 * 60, 1000);
    /**
     * Returned by ButterKnife.bind in onCreate; onDestroy calls unbind on it, which sets every
     * bound view field to null.
     */
    public Unbinder unbinder;

    /**
     * Countdown that locks the send-code button and shows the remaining seconds, then restores the
     * send_code label and re-enables the button when time runs out.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Unbinding sets the bound view fields to null, so a tick that arrives after that is
            // skipped instead of throwing.
            if (getCodeTv != null) {
                getCodeTv.setEnabled(false);
                // Seconds come from integer division: 42,300 ms left gives 42, shown as the
                // send_again text followed by "42s".
                getCodeTv.setText(getResources().getString(R.string.send_again) + millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            // Same null guard as onTick, for a finish that arrives after unbinding.
            if (getCodeTv != null) {
                getCodeTv.setText(getString(R.string.send_code));
                getCodeTv.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        unbinder = ButterKnife.bind(this);
        // API 21 and up gets a fully transparent status bar with content drawn behind it, API 19
        // and 20 only get the translucent flag, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            // Clear the translucent status flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Lay out content behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // Add a flag to indicate that the window will handle the space reserved for the system bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Sets statusbar transparent
            window.setStatusBarColor(Color.TRANSPARENT);

        }else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must run after ButterKnife.bind, because every listener is attached to a bound view
        // field that is null before binding.
        bindListeners();
    }

    /**
     * Attaches every handler on the screen; no network call happens until one of these click
     * handlers runs.
     */
    public final void bindListeners() {
        phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so deleting a character can lock the button again.
                // With 10 characters typed it stays recolored and disabled; the eleventh
                // re-enables it.
                if (s.length() < 11) {
                    getCodeTv.setTextColor(Color.parseColor("#848587"));
                    getCodeTv.setEnabled(false);
                } else {
                    getCodeTv.setTextColor(Color.parseColor("#4CA7FF"));
                    getCodeTv.setEnabled(true);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the flag change together with the transformation method, so the
                // next click does the opposite.
                if (passwordHidden) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hideIv.setImageResource(R.drawable.login_icon_eye_yes);
                    passwordHidden = false;
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                    hideIv.setImageResource(R.drawable.login_icon_eye_no);
                }
                // Moves the cursor back to the end of the text after the transformation method is
                // swapped.
                password.setSelection(password.getText().length());
            }
        });

        hideIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as hideIv, applied to the confirmation field with its own flag.
                if (passwordAgainHidden) {
                    passwordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hideIv2.setImageResource(R.drawable.login_icon_eye_yes);
                    passwordAgainHidden = false;
                } else {
                    passwordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordAgainHidden = true;
                    hideIv2.setImageResource(R.drawable.login_icon_eye_no);
                }
                passwordAgain.setSelection(passwordAgain.getText().length());
            }
        });

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that ScreenUtils.isFastClick reports as too soon after the previous one
                // is dropped, so quick repeated taps do not send several SMS requests.
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                // The phone text is sent exactly as typed. The countdown starts only on success,
                // so a failed request leaves the button usable for another try.
                CloudRequestManager.getInstance().sendSmsCode(phone.getText().toString(), new CloudRequestManager.DataCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ToastUtils.showToast(ResetPswActivity.this, getResources().getString(R.string.send_success));
                        codeTimer.start();

                    }

                    @Override
                    public void onError(CZIError error) {
                        ToastUtils.showToast(ResetPswActivity.this, getString(R.string.send_fail) + error.getDescription());
                    }
                });
            }
        });

        reset_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields are read first. Only an empty phone and a first password shorter
                // than six characters are rejected here; the code and confirmation text are passed
                // to resetPassword as entered.
                final String passwordStr = password.getText().toString();
                final String phoneStr = phone.getText().toString();
                final String codeNumberStr = codeNumber.getText().toString();
                String passwordAgainStr = passwordAgain.getText().toString();
                //check
                if (phoneStr.equals("")) {
                    ToastUtils.showToast(ResetPswActivity.this, getString(R.string.illegal_account));
                    return;
                }
                // Counts the characters in the first password field: "abc12" (5) shows
                // more_than_six and stops, while "abc123" (6) passes.
                if (password.length() < 6) {
                    ToastUtils.showToast(ResetPswActivity.this, getString(R.string.more_than_six));
                    return;
                }


                // The progress indicator stays visible for the whole request, and both callbacks
                // hide it again.
                circular.setVisibility(View.VISIBLE);
                CloudRequestManager.getInstance().resetPassword(phoneStr, codeNumberStr, passwordStr, passwordAgainStr, new CloudRequestManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        circular.setVisibility(View.GONE);
                        ToastUtils.showToast(ResetPswActivity.this, getString(R.string.reset_success));
                        // Waits 500 ms so the success toast is visible before LoginActivity opens
                        // and this screen finishes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivity(new Intent(ResetPswActivity.this, LoginActivity.class));
                                finish();
                            }
                        }, 500);


                    }

                    @Override
                    public void onError(CZIError error) {
                        circular.setVisibility(View.GONE);
                        ToastUtils.showToast(ResetPswActivity.this, getString(R.string.reset_fail) + error.getDescription());
                    }
                });


            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets the view fields to null, which is why the timer callbacks check
        // getCodeTv; cancel stops any further ticks.
        unbinder.unbind();
        codeTimer.cancel();
    }
}
