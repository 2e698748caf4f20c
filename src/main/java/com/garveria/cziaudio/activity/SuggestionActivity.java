/*
 * Lets the user pick one of five function categories, type a contact and a suggestion, and send
 * them to a server. onCreate inflates the layout, binds the views through ButterKnife and then
 * installs the click listeners. The five category buttons and the submit button share the
 * selectedFunction field: the buttons set it and submit reads it. A valid form becomes a
 * Suggestion, which submitSuggestion posts on an I/O thread. The reply is handled on the main
 * thread as a success or failure dialog, or, on error, as a toast.
 */
package com.garveria.cziaudio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Result;
import com.garveria.cziaudio.bean.Suggestion;

import app.audio.base.api.SaleInfoApi;
import app.dialog.NormalDialog;
import app.audio.util.ScreenUtils;
import app.audio.util.ToastUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SuggestionActivity extends BaseActivity {
    public Unbinder unbinder;

    @BindView(R.id.ttsBtn)
    public Button ttsBtn;
    @BindView(R.id.recordBtn)
    public Button recordBtn;
    @BindView(R.id.synthesisBtn)
    public Button synthesisBtn;
    @BindView(R.id.localBtn)
    public Button localBtn;
    @BindView(R.id.otherBtn)
    public Button otherBtn;
    @BindView(R.id.input)
    public EditText suggestEt;
    @BindView(R.id.contactEt)
    public EditText contactET;
    @BindView(R.id.submit)
    public Button submit;

    /**
     * Replaced by a new NormalDialog on every reply; the failure dialog's sure listener reads this
     * field to dismiss itself.
     */
    public NormalDialog dialog;
    // 0 means no function type has been chosen yet
    public int selectedFunction = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        setTitle(getString(R.string.question_feedback));
        // Binding must come after setContentView, because the binding looks the views up in the
        // inflated layout and throws if a required one is missing.
        unbinder = ButterKnife.bind(this);
        // Listeners are installed only after binding, because setListeners dereferences the bound
        // button fields, which are null before ButterKnife.bind.
        setListeners();
    }

    /**
     * Builds a fresh Retrofit client for each call, rooted at Constant.URL plus the SaleInfo/
     * path, with Gson as the converter and RxJava2 turning the call into an Observable.
     */
    public final void submitSuggestion(Suggestion suggestion) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "SaleInfo/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The request runs on the io scheduler and its callbacks are moved to the main thread,
        // which the dialogs and toasts shown in them require.
        retrofit.create(SaleInfoApi.class).saveSuggestion(suggestion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Result result) {
                        // A null result shows nothing at all, neither a success nor a failure
                        // dialog; nor does a reply that comes after the screen was closed, since
                        // the suggestion is sent either way.
                        if (result != null && !isDestroyed()) {
                            // A code of 1 counts as success; every other code, including 0 or a
                            // negative value, takes the failure branch.
                            if (result.getCode() == 1) {
                                dialog = new NormalDialog(SuggestionActivity.this);
                                dialog.setImage(R.drawable.icon_ok);
                                dialog.setMessage(getString(R.string.summit_success));
                                dialog.setTips(getString(R.string.awaiting_back_office_review));
                                dialog.setOnSureClickListener(new NormalDialog.SureListener() {
                                    @Override
                                    public void onSure() {
                                        // Confirming success closes this screen.
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else {
                                dialog = new NormalDialog(SuggestionActivity.this);
                                dialog.setImage(R.drawable.icon_no);
                                dialog.setMessage(getString(R.string.summit_fail));
                                dialog.setTips(getString(R.string.summit_again));
                                dialog.setOnSureClickListener(new NormalDialog.SureListener() {
                                    @Override
                                    public void onSure() {
                                        // On failure only the dialog closes, leaving the typed
                                        // form in place so the user can press submit again.
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures end here and show the throwable's message as
                        // a toast; no dialog appears and the form stays as typed.
                        ToastUtils.showToast(SuggestionActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Each of the five category buttons writes its code (1 to 5) into selectedFunction and
     * repaints all five buttons. The pressed one gets the blue background and the rest the gray
     * one, so exactly one looks selected at a time.
     */
    public final void setListeners() {
        ttsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFunction = 1;
                ttsBtn.setBackground(getDrawable(R.drawable.btn_blue_both));
                recordBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                synthesisBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                localBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                otherBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
            }
        });
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFunction = 2;
                ttsBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                recordBtn.setBackground(getDrawable(R.drawable.btn_blue_both));
                synthesisBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                localBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                otherBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
            }
        });
        synthesisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFunction = 3;
                ttsBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                recordBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                synthesisBtn.setBackground(getDrawable(R.drawable.btn_blue_both));
                localBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                otherBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
            }
        });
        localBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFunction = 4;
                ttsBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                recordBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                synthesisBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                localBtn.setBackground(getDrawable(R.drawable.btn_blue_both));
                otherBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
            }
        });
        otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFunction = 5;
                ttsBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                recordBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                synthesisBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                localBtn.setBackground(getDrawable(R.drawable.btn_white_gray));
                otherBtn.setBackground(getDrawable(R.drawable.btn_blue_both));
            }
        });
        submit.setOnClickListener(view -> {
            // When ScreenUtils.isFastClick reports true, the press is ignored and nothing is
            // validated or sent.
            if (ScreenUtils.isFastClick()) {
                return;
            }
            // Checks run in a fixed order and stop at the first failure: no category chosen, then
            // an empty contact, then a suggestion of ten characters or fewer. A suggestion of
            // exactly 10 characters is rejected and one of 11 is accepted; a contact of only
            // spaces has a length above zero and passes.
            if (selectedFunction == 0) {
                ToastUtils.showToast(SuggestionActivity.this, getString(R.string.no_function_chosen));
            } else if (contactET.getText().length() == 0) {
                ToastUtils.showToast(SuggestionActivity.this, getString(R.string.input_contact));
            } else if (suggestEt.getText().length() <= 10) {
                ToastUtils.showToast(SuggestionActivity.this, getString(R.string.more_than_ten));
            } else {
                String contact = contactET.getText().toString();
                String suggestion = suggestEt.getText().toString();
                Suggestion form = new Suggestion(selectedFunction,
                        suggestion, contact, 0);
                // Nothing is cleared after sending, so the same selection and text can be
                // submitted again if the server reports failure.
                submitSuggestion(form);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind nulls the view fields and throws if called a second time, so it must run once per
        // bind; the bind in onCreate is the only one here.
        unbinder.unbind();
    }
}
