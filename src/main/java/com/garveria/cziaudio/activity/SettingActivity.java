/*
 * Shows the settings menu and sends each entry's click either to another screen or, for the
 * clear-time button, to a cloud check followed by a device reset. onCreate decides which sections
 * are visible from the "isConnect" intent extra, the user level in Constant and the stored "login"
 * flag. The loggedIn field is read from shared preferences at startup and later overwritten by
 * EventBus messages, and the user-manager entry uses it to choose between UserActivity and
 * LoginActivity. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.garveria.cziaudio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;
import com.garveria.cziaudio.bean.CZIError;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;

import app.audio.common.ble.ActivationDialog;

import app.audio.util.CloudRequestManager;
import app.audio.util.ScreenUtils;
import app.audio.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.deviceDetails)
    public LinearLayout deviceDetailsLy;
    @BindView(R.id.generalLy)
    public LinearLayout generalLy;
    @BindView(R.id.clearTime)
    public Button clearTime;
    @BindView(R.id.loginState)
    public TextView loginState;

    /**
     * Assigned in onCreate and used by onDestroy to clear the bound views and their click
     * listeners.
     */
    public Unbinder unbinder = null;
    /**
     * Opened in onCreate from Constant.SP_USER_CONF; this class only reads the "login" key from
     * it.
     */
    public SharedPreferences preferences;
    /**
     * Shared by onCreate, the event handler and the user-manager click; true hides loginState and
     * routes that click to UserActivity.
     */
    public boolean loggedIn = false;
    /**
     * EventBus delivers this on the main thread, so the handler can change loginState directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent event) {
        // Only events addressed to activities with action TRANSFER_DATA are handled; data key "login" must
        // hold a Boolean or the cast fails.
        if(event.getTarget()== Constant.ACTIVITY) {
            if (event.getAction() == Constant.TRANSFER_DATA) {
                loggedIn = (boolean) event.getData("login");
                if(loggedIn){
                    loginState.setVisibility(View.GONE);
                }else{
                    loginState.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.setTitle(getString(R.string.setting));
        // Binding happens before EventBus registration, so loginState is already set when the
        // first event can arrive.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // When the extra is absent, the default false hides both device-related sections.
        if(this.getIntent().getBooleanExtra("isConnect",false)){
            deviceDetailsLy.setVisibility(View.VISIBLE);
            generalLy.setVisibility(View.VISIBLE);
        }else{
            deviceDetailsLy.setVisibility(View.GONE);
            generalLy.setVisibility(View.GONE);
        }
        preferences = getSharedPreferences(Constant.SP_USER_CONF, MODE_PRIVATE);
        // Only levels 3 and above see the clear-time button; lower levels cannot reach that case
        // of onViewClick.
        if(Constant.userLevel >= 3){
            clearTime.setVisibility(View.VISIBLE);
        }else{
            clearTime.setVisibility(View.GONE);
        }
        // The stored flag defaults to false, so with no saved "login" value the loginState view is
        // shown and user-manager clicks open LoginActivity.
        loggedIn = preferences.getBoolean("login",false);
        if(loggedIn){
            loginState.setVisibility(View.GONE);
        }else{
            loginState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler serves all eight ids wired by the binder; the switch picks the action from the
     * id of the clicked view.
     */
    @OnClick({R.id.deviceDetails, R.id.generalLy, R.id.userManager, R.id.clearTime, R.id.academyLy, R.id.suggestLy, R.id.collectLy, R.id.aboutLy})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.userManager:
                // Most entries drop clicks that ScreenUtils.isFastClick flags; the clearTime and
                // aboutLy cases have no such check.
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                if(loggedIn){
                    startActivity(new Intent(SettingActivity.this, UserActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
                break;
            case R.id.clearTime:
                // An empty Constant.SN ends the action with a toast before any network call is
                // made.
                if (Constant.SN.equals("")) {
                    ToastUtils.showToast(this, "请连接设备!");
                    return;
                }
                // Level 3 asks the cloud for a care state first. Level 4 fetches the care item and
                // resets the device directly on success. Any other level does nothing on this
                // click.
                if (Constant.userLevel == 3) {
                    CloudRequestManager.getInstance().fetchCareState(Constant.SN, new CloudRequestManager.DataCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            // The result is unboxed to an int, so the callback must deliver an
                            // Integer. Only state 0 goes on to resetDevice; any other value only
                            // shows a toast.
                            int state = (int) obj;
                            if(state == 0) {
                                ActivationDialog.getInstance().resetDevice(new ActivationDialog.ActivationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.showToast(SettingActivity.this, "清除时间成功!");
                                    }

                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showToast(SettingActivity.this, "清除时间失败!");
                                    }
                                });
                            }else{
                                ToastUtils.showToast(SettingActivity.this, "禁止二次清除时间,请联系研发处理!");
                            }
                        }

                        @Override
                        public void onError(CZIError error) {
                            ToastUtils.showToast(SettingActivity.this, "请链接网络再清除!");
                        }
                    });
                } else if (Constant.userLevel == 4) {
                    // AuthCallback carries no data, so only success or failure matters; success
                    // calls ActivationDialog.resetDevice straight away.
                    CloudRequestManager.getInstance().fetchCareItem(Constant.SN, new CloudRequestManager.AuthCallback() {
                        @Override
                        public void onSuccess() {
                            ActivationDialog.getInstance().resetDevice(new ActivationDialog.ActivationCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showToast(SettingActivity.this, "清除时间成功!");
                                }
                                @Override
                                public void onFailure() {
                                    ToastUtils.showToast(SettingActivity.this, "清除时间失败!");
                                }
                            });
                        }

                        @Override
                        public void onError(CZIError error) {
                            ToastUtils.showToast(SettingActivity.this, "检查网络!");
                        }
                    });
                }

                break;
            case R.id.deviceDetails:
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(SettingActivity.this, InfoActivity.class));
                break;
            case R.id.generalLy:
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(SettingActivity.this, GeneralActivity.class));
                break;
            case R.id.academyLy:
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(SettingActivity.this, GuideActivity.class));
                break;
            case R.id.suggestLy:
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(SettingActivity.this, SuggestionActivity.class));
                break;
            case R.id.collectLy:
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                startActivity(new Intent(SettingActivity.this, CollectActivity.class));
                break;
            case R.id.aboutLy:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields and click listeners; unregistering afterwards stops
        // EventBus from calling main on the destroyed activity.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
