/*
 * Phone-and-SMS-code login screen: the user enters a phone number, requests a code, types it,
 * ticks the agreement checkbox and logs in through CloudRequestManager. onCreate binds the views
 * with ButterKnife before bindListeners wires every click, text and span handler, and that order
 * must hold. A successful login is chained into a user-level fetch, and only when both succeed are
 * preferences written, an EventBus event posted and MainActivity started. A 60-second
 * CodeCountDownTimer locks the get-code button after a code is sent; onDestroy cancels it and
 * unbinds the views, which is why the timer checks for a null button.
 */
package com.garveria.cziaudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.garveria.cziaudio.bean.MessageEvent;

import app.audio.common.util.ActivityStack;
import app.audio.util.CloudRequestManager;
import app.audio.util.ScreenUtils;
import app.audio.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CodeLoginActivity extends Activity {

    @BindView(R.id.phone)
    public EditText phone;

    @BindView(R.id.codeEt)
    public EditText codeEt;

    @BindView(R.id.getCodeTv)
    public TextView getCodeTv;

    @BindView(R.id.login_iv)
    public ImageView login;

    @BindView(R.id.reset_tv)
    public TextView resetTv;

    @BindView(R.id.login_tv)
    public TextView loginTv;

    @BindView(R.id.checkbox)
    public CheckBox checkBox;

    @BindView(R.id.content)
    public TextView content;

    @BindView(R.id.back)
    public ImageView back;

    /**
     * Set by ButterKnife.bind in onCreate and unbound once in onDestroy; the binding throws if
     * unbind is called a second time.
     */
    public Unbinder unbinder = null;

    public SharedPreferences preferences;

    /**
     * 60000 ms in total with 1000 ms ticks, so the button label counts down in whole seconds until
     * onFinish restores it.
     */
    public CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60*1000, 1000);

    /**
     * Inner, non-static class, so its callbacks reach the enclosing activity's getCodeTv field and
     * getResources.
     */
    public class CodeCountDownTimer extends CountDownTimer{

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // getCodeTv becomes null once onDestroy unbinds the views; this guard keeps a late
            // tick from throwing.
            if (getCodeTv !=null){
                getCodeTv.setEnabled(false);
                // Integer division drops the fraction: 45300 ms left shows the send_again text
                // followed by "45s".
                getCodeTv.setText(getResources().getString(R.string.send_again)+millisUntilFinished/1000+"s");
            }
        }

        @Override
        public void onFinish() {
            if (getCodeTv !=null){
                // The only place the timer gives the button back, with the send_code label
                // restored.
                getCodeTv.setText(getResources().getString(R.string.send_code));
                getCodeTv.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        // Registered here and removed in onDestroy; the login success path calls
        // ActivityStack.finishAll after starting MainActivity.
        ActivityStack.add(this);
        // Transparent status bar drawn over the layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must follow setContentView, which supplies the views, and precede bindListeners, which
        // dereferences every bound field.
        unbinder = ButterKnife.bind(this);
        // Stored here so the callbacks write to the same "userConf" preferences.
        preferences = getSharedPreferences("userConf",MODE_PRIVATE);
        bindListeners();
    }

    /**
     * Only sets listeners and the span text; nothing here contacts the server until the user taps.
     */
    public final void bindListeners(){
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which ScreenUtils.isFastClick reports true is dropped without sending
                // any request.
                if(ScreenUtils.isFastClick()){
                    return;
                }
                // The number is sent as typed; its only check is the text watcher below, which
                // enables this button from 11 characters on.
                CloudRequestManager.getInstance().sendSmsCode(phone.getText().toString(), new CloudRequestManager.DataCallback() {

                    @Override
                    public void onError(CZIError error) {
                        // On failure the error value is appended to the send_fail text and the
                        // timer is not started, so the button stays usable.
                        ToastUtils.showToast(CodeLoginActivity.this,
                                getResources().getString(R.string.send_fail)+error.getValue());
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showToast(CodeLoginActivity.this, getResources().getString(R.string.send_success));
                        // The countdown starts only after the server accepts the request,
                        // disabling the button for the next 60 seconds.
                        countDownTimer.start();
                    }
                });
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order phone, code, agreement checkbox; the first failure shows its
                // toast and returns, so phoneLogin runs only when all three pass.
                if (phone.getText().toString() == null || phone.getText().toString().length() == 0){
                    ToastUtils.showToast(CodeLoginActivity.this, getResources().getString(R.string.input_phone));
                    return;
                }
                if (codeEt.getText().toString() == null || codeEt.getText().toString().length() == 0){
                    ToastUtils.showToast(CodeLoginActivity.this, getResources().getString(R.string.input_code));
                    return;
                }
                if (!checkBox.isChecked()){
                    ToastUtils.showToast(CodeLoginActivity.this, getResources().getString(R.string.please_read));
                    return;
                }

                // Read once here: the callbacks may run after onDestroy has unbound the field.
                final String phoneNumber = phone.getText().toString();
                CloudRequestManager.getInstance().phoneLogin(phoneNumber, codeEt.getText().toString(), new CloudRequestManager.AuthCallback() {

                    @Override
                    public void onError(CZIError error) {
                        // The server's description is shown and the fields are kept, so the user
                        // can retry.
                        ToastUtils.showToast(CodeLoginActivity.this, error.getDescription());
                    }

                    @Override
                    public void onSuccess() {
                        // Login success alone does not navigate; the user level must also be
                        // fetched, and if that fetch fails the screen stays with a message.
                        CloudRequestManager.getInstance().fetchCount(phoneNumber, new CloudRequestManager.CountCallback() {
                            @Override
                            public void onSuccess(int userLevel) {
                                // Stored under Constant.USER_LEVEL in the "userConf" preferences
                                // before the event is posted.
                                preferences.edit().putInt(Constant.USER_LEVEL, userLevel).apply();

                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setTarget(Constant.ACTIVITY);
                                // The receiver tells events apart by TRANSFER_DATA together with
                                // the "login" and "userLevel" data keys.
                                messageEvent.setAction(Constant.TRANSFER_DATA);
                                messageEvent.setData("login", true);
                                messageEvent.setData("userLevel", userLevel);
                                EventBus.getDefault().post(messageEvent);
                                // Static copy of the level for code that reads it without going
                                // through preferences.
                                Constant.userLevel = userLevel;
                                preferences.edit().putString(Constant.USERNAME, phoneNumber).apply();
                                // Each write is a separate apply, so they are committed to disk
                                // asynchronously and not as one transaction.
                                preferences.edit().putBoolean(Constant.LOGIN, true).apply();
                                startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
                                // Called right after startActivity; this activity is in
                                // ActivityStack from onCreate until onDestroy.
                                ActivityStack.finishAll();
                            }

                            @Override
                            public void onError(CZIError error) {
                                // An error value of 10001 picks the network_error text and any
                                // other value falls back to unknown_mistake; the user stays on
                                // this screen.
                                ToastUtils.showToast(CodeLoginActivity.this, getString(error.getValue() == 10001 ? R.string.network_error : R.string.unknown_mistake));
                            }
                        });
                    }

                });
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below 11 characters the get-code button is grey and disabled, at 11 or more it
                // turns blue and enabled: 10 digits keeps it off, typing the 11th turns it on.
                if (s.length() < 11){
                    getCodeTv.setTextColor(Color.parseColor("#848587"));
                    getCodeTv.setEnabled(false);
                }else {
                    getCodeTv.setTextColor(Color.parseColor("#4CA7FF"));
                    getCodeTv.setEnabled(true);
                }
            }
        });

        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity without finishing this one, so Back returns here.
                startActivity(new Intent(CodeLoginActivity.this, LoginActivity.class));
            }
        });

        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CodeLoginActivity.this, ResetPswActivity.class));
            }
        });

        // Clickable user agreement and privacy policy parts of the notice text
        String str = getResources().getString(R.string.please_read);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        // Without LinkMovementMethod the ClickableSpans in content would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Offsets are character indexes into the please_read text, end exclusive: 6 to 12 and 13
        // to 19. setSpan throws if that text is shorter than 19 characters, so rewording the
        // string means updating these numbers.
        spannableString.setSpan(new UserAgreementSpan(), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyPolicySpan(), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannableString);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes; the timer and bindings are released in onDestroy.
                finish();
            }
        });
    }

    /**
     * Opens WebActivity with a url extra for the agreement page and a localized title.
     * updateDrawState sets only the colour and skips the ClickableSpan default, so the span is
     * blue with no underline.
     */
    public class UserAgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent agreementIntent = new Intent(CodeLoginActivity.this, WebActivity.class);
            agreementIntent.putExtra("url", "https://app.example/after-sale/#/wisdom-audio-agree");
            agreementIntent.putExtra("title",getString(R.string.user_agreement));
            startActivity(agreementIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4CA7FF"));
        }
    }

    /**
     * Same as UserAgreementSpan but with the privacy page url and the privacy_policy title.
     */
    public class PrivacyPolicySpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent agreementIntent = new Intent(CodeLoginActivity.this, WebActivity.class);
            agreementIntent.putExtra("url", "https://app.example/after-sale/#/treaty");
            agreementIntent.putExtra("title",getString(R.string.privacy_policy));
            startActivity(agreementIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4CA7FF"));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this every bound field is null, which callbacks arriving later must tolerate.
        unbinder.unbind();
        ActivityStack.remove(this);
        // Stops further ticks, so the timer no longer touches this activity's resources.
        countDownTimer.cancel();
    }


}
