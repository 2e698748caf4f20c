/*
 * Signs a user in with phone number and password, then loads the account's level before opening
 * the main screen. The login button checks the phone field, then the password field, then the
 * agreement box, and only then calls accountApi.login; its success starts fetchCount, and only
 * when that also succeeds does the code store the level and username in the "userConf"
 * preferences, post a TRANSFER_DATA event on EventBus, start MainActivity and call
 * ActivityStack.finishAll. The other controls toggle password visibility, open the reset, register
 * and code-login screens, or post a login=false event and close, and two spans in the agreement
 * text open web pages.
 */
package com.garveria.cziaudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import app.audio.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Adds itself to ActivityStack in onCreate and removes itself in onDestroy, so the finishAll call
 * after a successful login can reach this screen.
 */
public class LoginActivity extends Activity {

    /**
     * Each bound field is set by ButterKnife.bind in onCreate and set back to null by unbind in
     * onDestroy, so the views can only be used between those two calls.
     */
    @BindView(R.id.phone)
    public EditText phone;
    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.login_iv)
    public ImageView login;
    @BindView(R.id.hide_iv)
    public ImageView hideIv;
    @BindView(R.id.checkbox)
    public CheckBox checkbox;
    @BindView(R.id.reset_tv)
    public TextView resetTv;
    @BindView(R.id.quickLogin_tv)
    public TextView quickLoginTv;
    @BindView(R.id.back)
    public ImageView back;
    @BindView(R.id.registLy)
    public LinearLayout registerLy;
    @BindView(R.id.content)
    public TextView content;
    /**
     * Returned by ButterKnife.bind. onDestroy calls unbind on it exactly once, because a second
     * call throws.
     */
    public Unbinder unbinder;

    /**
     * Tracks the eye toggle. It starts as true, so the first tap reveals the password.
     */
    public boolean passwordHidden = true;

    /**
     * The "userConf" file. This screen writes the "userLevel", "username" and "login" keys, and
     * LogoutUserActivity reads "username" from the same file.
     */
    public SharedPreferences preferences;

    public CloudRequestManager accountApi;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout is drawn behind a transparent status bar.
        // FLAG_TRANSLUCENT_STATUS is cleared first because setStatusBarColor has no effect while
        // that flag is set. On KitKat only the translucent flag is available.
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
        // The layout must be inflated before ButterKnife.bind, because binding looks up required
        // views that must already exist.
        setContentView(R.layout.activity_login);
        // Paired with ActivityStack.remove in onDestroy.
        ActivityStack.add(this);
        unbinder = ButterKnife.bind(this);
        preferences = getSharedPreferences("userConf", MODE_PRIVATE);
        accountApi = CloudRequestManager.getInstance();
        // This must run after bind, because every listener here dereferences bound fields.
        setClickListeners();
    }

    /**
     * Called once from onCreate. It wires every control and builds the clickable agreement text.
     */
    public final void setClickListeners() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: phone, then password, then agreement. The first
                // one that fails shows its own message and sends no request. For example, an empty
                // phone with a filled password shows only input_phone.
                if (phone.getText().toString() != null && phone.getText().toString().length() != 0) {
                    if (password.getText().toString() != null && password.getText().toString().length() != 0) {
                        if (checkbox.isChecked()) {
                            // Read once here: the callbacks may run after onDestroy has unbound the
                            // field, and an edit made meanwhile does not change the number saved.
                            final String phoneNumber = phone.getText().toString();
                            // This only authenticates. The screen stays open until fetchCount
                            // succeeds; a failed count fetch leaves the user here with a message.
                            accountApi.login(phoneNumber, password.getText().toString(), new CloudRequestManager.AuthCallback() {
                                @Override
                                public void onSuccess() {
                                    // Runs only after authentication succeeds and uses the same
                                    // captured number. The level it returns is the value stored
                                    // below.
                                    accountApi.fetchCount(phoneNumber, new CloudRequestManager.CountCallback() {
                                        @Override
                                        public void onError(CZIError error) {
                                            // Code 10001 shows network_error and every other code
                                            // shows unknown_mistake. There is no login_error case
                                            // here because credentials were already accepted.
                                            Toast.makeText(LoginActivity.this, error.getValue() == 10001 ? R.string.network_error : R.string.unknown_mistake, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(int userLevel) {
                                            // The level ends up in three places: preferences, the
                                            // posted event, and the static Constant.userLevel.
                                            preferences.edit().putInt("userLevel", userLevel).apply();
                                            MessageEvent messageEvent = new MessageEvent();
                                            messageEvent.setTarget(Constant.ACTIVITY);
                                            // TRANSFER_DATA with "login" set to true tells
                                            // listeners the login succeeded. The back button posts
                                            // the same action with "login" set to false.
                                            messageEvent.setAction(Constant.TRANSFER_DATA);
                                            messageEvent.setData("login", true);
                                            messageEvent.setData("userLevel", userLevel);
                                            EventBus.getDefault().post(messageEvent); // 发布消息
                                            // This static value is shared across screens.
                                            // LogoutUserActivity resets it to 0.
                                            Constant.userLevel = userLevel;
                                            // Each apply updates the in-memory preferences at once
                                            // and writes to disk in the background, so these keys
                                            // are readable right after this line.
                                            preferences.edit().putString("username", phoneNumber).apply();
                                            preferences.edit().putBoolean("login", true).apply();
                                            // MainActivity is started before finishAll, so the new
                                            // screen opens while the stacked ones, including this
                                            // one, are closed.
                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            ActivityStack.finishAll();
                                        }
                                    });

                                }

                                @Override
                                public void onError(CZIError error) {
                                    // Unlike the fetchCount handler, this one also maps code 10000
                                    // to login_error.
                                    if (error.getValue() == 10000)
                                        Toast.makeText(LoginActivity.this,R.string.login_error,Toast.LENGTH_SHORT).show();
                                    else if (error.getValue() == 10001)
                                        Toast.makeText(LoginActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(LoginActivity.this,R.string.unknown_mistake,Toast.LENGTH_SHORT).show();

                                }
                            });
                        } else {
                            // An unticked agreement box blocks the request entirely, even when
                            // both fields are filled.
                            Toast.makeText(LoginActivity.this, R.string.agree_title, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.input_password));
                    }
                } else {
                    ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.input_phone));
                }
            }
        });
        hideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the transformation method redraws the field's existing text, so the
                // typed password is kept.
                if (passwordHidden) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hideIv.setImageResource(R.drawable.login_icon_eye_yes);
                    passwordHidden = false;
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordHidden = true;
                    hideIv.setImageResource(R.drawable.login_icon_eye_no);
                }
                //无论哪种方式都移动光标到最后
                password.setSelection(password.getText().length());
            }
        });
        // Reset, register and code login are started on top of this screen without finishing it,
        // so pressing back returns here.
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetPswActivity.class);
                startActivity(intent);
            }
        });
        registerLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        quickLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
                startActivity(intent);
            }
        });
        // The span offsets below are fixed character positions, so please_read must place the two
        // link texts there in every language. setSpan throws if the text is shorter than 19
        // characters.
        String con = getResources().getString(R.string.please_read);
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(con);
        //找到关键字并添加点击事件
        ClickableSpan terms = new UserAgreementSpan();
        ClickableSpan policy = new PrivacyPolicySpan();
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // The end index is exclusive, so this link covers characters 6 through 11. The privacy
        // link covers 13 through 18. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge
        // is not included in the span.
        spannableStr.setSpan(terms, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(policy, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannableStr);

        // Back tells listeners that no login happened and leaves the preferences unchanged.
        // Compare the success path, which posts login=true.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setTarget(Constant.ACTIVITY);
                messageEvent.setAction(Constant.TRANSFER_DATA);
                messageEvent.setData("login", false);
                EventBus.getDefault().post(messageEvent); // 发布消息
                finish();
            }
        });
    }

    /**
     * A non-static inner class, so it can use LoginActivity.this to start WebActivity.
     */
    public class UserAgreementSpan extends ClickableSpan {

        public UserAgreementSpan() {
            super();
        }

        @Override
        public void onClick(View widget) {
            // 点击时触发的事件
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            // The page address and its title go to WebActivity as the "url" and "title" extras.
            intent.putExtra("url", "https://dev.app.example/after-sale/#/wisdom-audio-agree");
            intent.putExtra("title", getString(R.string.user_agreement));
            startActivity(intent);
        }

        /**
         * super.updateDrawState is not called, so the link is drawn in this color without
         * ClickableSpan's default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4CA7FF")); // 设置文字颜色
        }
    }

    /**
     * Same as UserAgreementSpan, but with a different page and title.
     */
    public class PrivacyPolicySpan extends ClickableSpan {

        public PrivacyPolicySpan() {
            super();
        }

        @Override
        public void onClick(View widget) {
            // 点击时触发的事件
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            intent.putExtra("url", "https://dev.app.example/after-sale/#/treaty");
            intent.putExtra("title", getString(R.string.privacy_policy));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4CA7FF")); // 设置文字颜色
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this call every bound view field is null. Paired with the add in onCreate.
        unbinder.unbind();
        ActivityStack.remove(this);
    }
}
