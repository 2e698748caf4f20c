/*
 * Runs the device activation screen: the user enters a name, a phone number or email (chosen by
 * ScreenUtils.usePhoneNumber), a verification code and a company, and the screen sends them to the
 * care service through CareApi. Tapping the send-code text calls requestVerifyCode, and a
 * successful reply starts a 60-second SendCodeTimer that keeps that text disabled. Tapping
 * activate either opens the agreement sheet in phone mode or calls requestActivation directly. A
 * server code of 1 hands off to ActivationDialog, and only its success shows activateDialog, whose
 * listener returns RESULT_OK with "ok" true.
 */
package com.garveria.cziaudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Result;

import app.audio.util.AudioUtils;
import app.audio.util.ScreenUtils;
import app.audio.util.ToastUtils;
import app.dialog.ActivateDialog;
import app.audio.common.ble.ActivationDialog;
import app.audio.core.api.CareApi;
import app.dialog2.SheetDialog;
import app.dialog2.LoadingDialog;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 设备激活页面
 */
public class ActivateActivity extends BaseActivity {


    /**
     * These seven fields are filled by ActivateActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and set back to null by unbind in onDestroy.
     */
    @BindView(R.id.nameEt)
    EditText nameEt;

    @BindView(R.id.inputEt)
    EditText inputEt;  //电话或邮箱输入框

    @BindView(R.id.codeEt)
    EditText codeEt;

    @BindView(R.id.companyEt)
    EditText companyEt;

    @BindView(R.id.sendCodeTv)
    TextView sendCodeTv;  //发送验证码

    @BindView(R.id.activate)
    Button activate; //激活按钮

    @BindView(R.id.inputTv)
    TextView inputTv;    //电话或邮箱

    /**
     * Rebuilt on every showAgreementDialog call and used only in phone mode.
     */
    SheetDialog bottomDialog;

    /**
     * Shown only after the device-side activation succeeds; its listener ends the screen.
     */
    ActivateDialog activateDialog;

    /**
     * Shown while an activation request is in flight and dismissed on its result or error.
     */
    LoadingDialog progressDialog;
    private Unbinder unbinder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        setTitle(getString(R.string.device_activate));
        // Must run before bindInputListeners and bindActivateButton, which use the bound views.
        unbinder = ButterKnife.bind(this);

        bindInputListeners();
        bindActivateButton();

        //激活成功回调
        activateDialog = new ActivateDialog(this);
        activateDialog.setStatus(1);
        activateDialog.setOnActivateListener(new ActivateDialog.ActivateListener() {
            @Override
            public void onActivate() {
                // Every exit from this screen reports RESULT_OK, so callers can tell success from
                // cancel only by the "ok" extra.
                setResult(Activity.RESULT_OK, new Intent().putExtra("ok", true));
                finish();
            }
        });
        progressDialog = new LoadingDialog(this);

        // The same check also picks the empty-input toast and whether activation goes through the
        // agreement sheet.
        if (ScreenUtils.usePhoneNumber(this)) {
            inputTv.setText(R.string.phone);
            inputEt.setHint(new SpannableString(getString(R.string.input_phone)));
        } else {
            inputTv.setText(R.string.email);
            inputEt.setHint(new SpannableString(getString(R.string.input_email)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the bound views are null; SendCodeTimer checks sendCodeTv for null, so any
        // tick after this changes nothing.
        unbinder.unbind();
        // An activation still in flight goes on to the device, but its dialogs stay closed.
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel: RESULT_OK with "ok" false, the same as goBack.
        setResult(RESULT_OK, new Intent().putExtra("ok", false));
        finish();
    }

    @Override
    public void goBack(View view) {
        setResult(RESULT_OK, new Intent().putExtra("ok", false));
        finish();
    }


    /**
     * Builds a new Retrofit client on each call and posts the six values, running the request on
     * the IO scheduler and its callbacks on the main thread. sn comes from Constant.SN and time
     * from AudioUtils.currentTimeSeconds at the moment of the tap.
     */
    private void requestActivation(String emailOrPhone, String name, String code, String sn, String time, String company) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.CARE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(CareApi.class).activate(emailOrPhone, name, code, sn, time, company)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Shown at subscribe time, before the reply arrives, so the dialog covers
                        // the whole request.
                        progressDialog.show();
                        progressDialog.setMessage(getResources().getString(R.string.activating));
                    }

                    @Override
                    public void onNext(Result result) {
                        progressDialog.dismiss();
                        if (result != null) {
                            // Code 1 means the server accepted the activation; 106 to 109 each map
                            // to a toast, and any other code shows nothing beyond the dismissed
                            // progress dialog.
                            switch (result.getCode()) {
                                case 1:
                                    // Server acceptance alone does not finish the screen:
                                    // ActivationDialog must also report success, and only then is
                                    // activateDialog shown.
                                    ActivationDialog.getInstance().activateDevice(new ActivationDialog.ActivationCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // The callback may arrive off the UI thread, so the
                                            // dialog is posted to it, unless the screen is gone.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (!isDestroyed()) {
                                                        activateDialog.show();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure() {
                                            ToastUtils.showToast(ActivateActivity.this, getResources().getString(R.string.activate_fail));
                                        }
                                    });
                                    break;
                                case 106:
                                    ToastUtils.showToast(ActivateActivity.this, getString(R.string.phone_or_emal_fail));
                                    break;
                                case 107:
                                    ToastUtils.showToast(ActivateActivity.this, getString(R.string.send_frequently));
                                    break;
                                case 108:
                                    ToastUtils.showToast(ActivateActivity.this, getString(R.string.sn_activated));
                                    break;
                                case 109:
                                    ToastUtils.showToast(ActivateActivity.this, getString(R.string.code_error));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures dismiss the progress dialog and show the raw
                        // exception message.
                        progressDialog.dismiss();
                        ToastUtils.showToast(ActivateActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks the service to send a code to the given phone number or email; no progress dialog is
     * shown for this request.
     */
    private void requestVerifyCode(String phoneOrEmail) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.CARE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(CareApi.class).sendVerifyCode(phoneOrEmail)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(Result result) {
                        if (result != null) {
                            // A code of 1 can still carry a refusal in its data; only when data
                            // matches neither key does the countdown start.
                            if (result.getCode() == 1) {
                                if (result.getData().equals("isv.MOBILE_NUMBER_ILLEGAL")) {
                                    ToastUtils.showToast(ActivateActivity.this, getString(R.string.not_support_phone));
                                } else if (result.getData().equals("isv.BUSINESS_LIMIT_CONTROL")) {
                                    ToastUtils.showToast(ActivateActivity.this, getString(R.string.send_frequently));
                                } else {
                                    countDownTimer.start();
                                }
                            } else if (result.getCode() == 107) {
                                ToastUtils.showToast(ActivateActivity.this, getString(R.string.send_frequently));
                            } else {
                                // Other codes are shown as a number, e.g. "error code = 500".
                                ToastUtils.showToast(ActivateActivity.this, "error code = " + result.getCode());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(ActivateActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Builds the agreement sheet and leaves showing it to the caller. In phone mode an activation
     * request is sent only from this sheet's agree button, and only while its checkbox is ticked.
     */
    private void showAgreementDialog() {
        bottomDialog = new SheetDialog(this, 1200, 1200);
        View view = LayoutInflater.from(ActivateActivity.this).inflate(R.layout.bottom_activate_alert, null);
        bottomDialog.setContentView(view);

        TextView note = view.findViewById(R.id.note);
        String description = String.format(getResources().getString(R.string.activate_note), Constant.PRODUCT_NAME);
        SpannableStringBuilder style = new SpannableStringBuilder(description);
        // LinkMovementMethod is what lets taps on the ClickableSpans set below reach their
        // onClick.
        note.setMovementMethod(LinkMovementMethod.getInstance());

        //为说明文字末尾的客服中心与服务条款添加链接
        style.setSpan(new SupportLinkSpan(), description.length() - 48, description.length() - 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new TermsSpan(), description.length() - 7, description.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        note.setText(style);

        CheckBox agreeCheckBox = view.findViewById(R.id.checkbox);

        Button agree = view.findViewById(R.id.agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ScreenUtils.isFastClick flags as too quick are ignored, so a burst of
                // taps does not send repeated activations.
                if (ScreenUtils.isFastClick()) {
                    return;
                } else {
                    if (!agreeCheckBox.isChecked()) {
                        ToastUtils.showToast(ActivateActivity.this, getString(R.string.tick_the_terms));
                    } else {
                        // Same request as the email path in bindActivateButton, reading the form
                        // fields when agree is tapped.
                        requestActivation(inputEt.getText().toString(), nameEt.getText().toString(), codeEt.getText().toString(), Constant.SN, AudioUtils.currentTimeSeconds(), companyEt.getText().toString());
                    }
                }
            }
        });
        Button reject = view.findViewById(R.id.reject);
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        LinearLayout layout = view.findViewById(R.id.agreeTitle);
        // Tapping the title row flips the checkbox, so the whole row works as the tick target.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    agreeCheckBox.setChecked(false);
                } else {
                    agreeCheckBox.setChecked(true);
                }
            }
        });


        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    agreeCheckBox.setChecked(true);
                } else {
                    agreeCheckBox.setChecked(false);
                }
            }
        });
    }


    /**
     * 60000 ms in total with a tick every 1000 ms; created once and started only from a successful
     * requestVerifyCode.
     */
    private SendCodeTimer countDownTimer = new SendCodeTimer(1000 * 60, 1000);

    private class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // sendCodeTv is null after unbind, so ticks that fire after onDestroy do nothing.
            if (sendCodeTv != null) {
                sendCodeTv.setEnabled(false);
                sendCodeTv.setTextColor(Color.parseColor("#848587"));
                // Integer division drops the fraction, e.g. 59800 ms left shows 59s; the view
                // stays disabled until onFinish.
                sendCodeTv.setText(getResources().getString(R.string.send_again) + millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            if (sendCodeTv != null) {
                // Restores the label and color and re-enables sending once the 60 seconds have run
                // out.
                sendCodeTv.setText(getResources().getString(R.string.send_code));
                sendCodeTv.setTextColor(Color.parseColor("#4CA7FF"));
                sendCodeTv.setEnabled(true);
            }
        }
    }


    private void bindInputListeners() {
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the color follows the input; the view stays clickable, and empty input is
                // caught in the click handler below.
                if (s.length() > 0) {
                    sendCodeTv.setTextColor(Color.parseColor("#4CA7FF"));
                } else {
                    sendCodeTv.setTextColor(Color.parseColor("#848587"));
                }

            }
        });

        sendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows the phone or email prompt that matches the hint from onCreate,
                // and this runs before the fast-click check.
                if (inputEt.getText().toString().length() < 1) {
                    if (ScreenUtils.usePhoneNumber(ActivateActivity.this)) {
                        Toast.makeText(ActivateActivity.this, getResources().getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivateActivity.this, getResources().getString(R.string.input_email), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                requestVerifyCode(inputEt.getText().toString());
            }
        });
    }

    private void bindActivateButton() {
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names that are empty or contain any space are rejected before a request is made.
                if (nameEt.getText().toString().isEmpty() || nameEt.getText().toString().contains(" ")) {
                    ToastUtils.showToast(ActivateActivity.this, getResources().getString(R.string.input_contact));
                    return;
                }

                // Phone mode goes through the agreement sheet; email mode sends the request at
                // once, with no agreement step.
                if (ScreenUtils.usePhoneNumber(ActivateActivity.this)) {
                    showAgreementDialog();
                    bottomDialog.show();
                } else {
                    requestActivation(inputEt.getText().toString(), nameEt.getText().toString(), codeEt.getText().toString(), Constant.SN, AudioUtils.currentTimeSeconds(), companyEt.getText().toString());
                }
            }
        });
    }


    /**
     * Opens WebActivity on the support page with a localized title. updateDrawState only sets the
     * color and does not call super, so the link is drawn without the default underline.
     */
    class SupportLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(ActivateActivity.this, WebActivity.class);
            intent.putExtra("url", "https://support.example/after-sale/#/support");
            intent.putExtra("title", ActivateActivity.this.getString(R.string.czi_care));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4CA7FF"));
        }
    }

    /**
     * Works like SupportLinkSpan but opens the service terms page with its own title.
     */
    class TermsSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(ActivateActivity.this, WebActivity.class);
            intent.putExtra("url", "https://support.example/after-sale/#/support/service-terms");
            intent.putExtra("title", ActivateActivity.this.getString(R.string.service_term));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4CA7FF"));
        }
    }

}
