/*
 * Shows a connected Bluetooth light device's details and lets the user toggle its light and flash,
 * check for and upload firmware, activate the device and, for user levels 3 and 4, clear its time.
 * onCreate wires the buttons and asks the shared ActivationDialog instance to connect to the
 * address passed in the intent. Connection changes and received bytes come back as EventBus
 * MessageEvents in main. On connect it requests device info, and handleDeviceData parses the reply
 * into the views and the global Constant fields, runs a silent firmware check and may prompt
 * activation. While an upload runs, other received frames go to the current FirmwareUploader,
 * whose callbacks drive the upgrade dialog.
 */
package com.garveria.cziaudio.activity;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.CZIError;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Firmware;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.bean.Result;

import com.garveria.cziaudio.DeviceProto.DeviceInfo;
import app.activation.ActivationResultListener;
import app.dialog.ActivateDialog;
import app.dialog.MessageDialog;
import app.dialog.UpdateDialog2;
import app.audio.common.ble.ActivationDialog;
import app.audio.core.service.FirmwareApi;
import app.audio.util.AudioUtils;
import app.audio.util.CloudRequestManager;
import app.audio.util.StatusBarHelper;
import app.audio.util.ToastUtils;

import app.ota.upgrade.FirmwareUploader;
import app.ota.upgrade.UploadCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LightActivity extends AppCompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.check)
    Button check;
    @BindView(R.id.deviceName)
    TextView deviceName;
    @BindView(R.id.sn)
    TextView sn;
    @BindView(R.id.hardwareTv)
    TextView hardwareTv;
    @BindView(R.id.versionTv)
    TextView versionTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.lightOpen)
    Button lightOpen;
    @BindView(R.id.flash)
    Button flashOpen;
    @BindView(R.id.clearTime)
    Button clearTime;
    @BindView(R.id.topTitle)
    TextView topTitle;
    /**
     * Software version from the last info reply; checkFirmware compares the server version against
     * it to decide whether to offer an upgrade.
     */
    private String currentVersion = "";
    /**
     * Request code that onActivityResult matches to treat the returned extras as picked file
     * paths.
     */
    private int filePickRequestCode = 1000;
    /**
     * Set once the download reports progress and cleared when the upload succeeds or fails; on
     * disconnect it decides whether the upgrade dialog is dismissed.
     */
    private boolean upgrading = false;
    /**
     * Updated from BLE_STATE events; decides whether back asks to disconnect first or just
     * finishes.
     */
    private boolean connected = false;
    /**
     * Button toggle state kept locally: it records what was last sent, not anything the device
     * reported.
     */
    private boolean lightOn = false, flashOn = false;

    private Unbinder unbinder;
    private MessageDialog disconnectDialog;
    private UpdateDialog2 upgradeDialog;
    private ActivateDialog activateDialog;

    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Shared singleton assigned in onCreate and used for connecting, disconnecting and every
     * command sent to the device.
     */
    private ActivationDialog deviceManager = null;
    /**
     * Non-null only while an upload runs; handleDeviceData forwards non-info frames to it, and the
     * success and failure callbacks reset it to null.
     */
    private FirmwareUploader uploader;

    /**
     * Registered as a field initializer so registration happens before the activity starts. When
     * ActivateActivity reports ok, it sends the current time in whole seconds since the epoch as
     * decimal ASCII text with the activate opcode, then closes the activation dialog.
     */
    private ActivityResultLauncher<Boolean> activateLauncher = registerForActivityResult(new ActivateContract(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (result) {
                //激活
                deviceManager.sendCommand(String.valueOf(System.currentTimeMillis() / 1000).getBytes(), ActivationDialog.OPCODE_ACTIVATE);
                activateDialog.dismiss();
            }
        }
    });
    /**
     * Returns the activity's activation dialog, which stays null until an info reply shows the
     * device is not activated.
     */
    public static ActivateDialog getActivateDialog(LightActivity activity) {
        return activity.activateDialog;
    }

    /**
     * Carries the boolean input as an extra to ActivateActivity and turns the returned intent into
     * a boolean result.
     */
    class ActivateContract extends ActivityResultContract<Boolean, Boolean> {

        @Override
        public Intent createIntent(@NonNull Context context, Boolean input) {
            Intent intent = new Intent(LightActivity.this, ActivateActivity.class);
            intent.putExtra("", input);
            return intent;
        }

        @Override
        public Boolean parseResult(int resultCode, @Nullable Intent intent) {
            // The result code is ignored, and a missing intent or a missing "ok" extra gives
            // false, so the launcher callback never receives null.
            return intent != null && intent.getBooleanExtra("ok", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
        new StatusBarHelper(this).setStatusBarColor(R.color.transparent);

        // Registers for the MessageEvents handled in main; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Fills the @BindView fields, so every view access below must come after this call.
        unbinder = ButterKnife.bind(this);
        disconnectDialog = new MessageDialog(this);
        upgradeDialog = new UpdateDialog2(this);

        disconnectDialog.setContent(getString(R.string.whether_disconnect));
        // Confirming disconnects through the shared manager and closes the screen.
        disconnectDialog.setConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                disconnectDialog.dismiss();
                deviceManager.disconnect(true);
                finish();
            }
        });
        disconnectDialog.setCancelListener(new MessageDialog.CancelListener() {
            @Override
            public void cancel() {
                disconnectDialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connected) {
                    disconnectDialog.show();
                } else {
                    finish();
                }
            }
        });
        // Level 3 shows a production-staff title, level 4 an R&D/test-staff title, and both show
        // the clear-time button; any other level hides the title and the button.
        if(Constant.userLevel == 3){
            topTitle.setText("生产人员专用");
            topTitle.setVisibility(View.VISIBLE);
            clearTime.setVisibility(View.VISIBLE);
        }else {
            if(Constant.userLevel == 4){
                topTitle.setText("研发/测试人员专用");
                topTitle.setVisibility(View.VISIBLE);
                clearTime.setVisibility(View.VISIBLE);
            }else{
                topTitle.setVisibility(View.GONE);
                clearTime.setVisibility(View.GONE);
            }
        }
        // Needs a serial number from an info reply first. Level 3 asks the cloud for the care
        // state and resets the device only when the state is 0, otherwise refusing a second clear.
        // Level 4 resets once fetchCareItem succeeds. Other levels do nothing.
        clearTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.SN.equals("")) {
                    ToastUtils.showToast(LightActivity.this, "");
                    return;
                }
                if(Constant.userLevel == 3) {
                    CloudRequestManager.getInstance().fetchCareState(Constant.SN, new CloudRequestManager.DataCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            int state = (int) object;
                            if (state == 0) {
                                ActivationDialog.getInstance().resetDevice(new ActivationDialog.ActivationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.showToast(LightActivity.this, "清除时间成功!");
                                    }

                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showToast(LightActivity.this, "清除时间失败!");
                                    }
                                });
                            } else {
                                ToastUtils.showToast(LightActivity.this, "禁止二次清除时间,请联系研发处理!");
                            }
                        }

                        @Override
                        public void onError(CZIError error) {
                            ToastUtils.showToast(LightActivity.this, "");
                        }
                    });
                }else{
                    if(Constant.userLevel == 4){
                        CloudRequestManager.getInstance().fetchCareItem(Constant.SN, new CloudRequestManager.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                ActivationDialog.getInstance().resetDevice(new ActivationDialog.ActivationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.showToast(LightActivity.this, "清除时间成功!");
                                    }

                                    @Override
                                    public void onFailure() {
                                        ToastUtils.showToast(LightActivity.this, "清除时间失败!");
                                    }
                                });
                            }

                            @Override
                            public void onError(CZIError error) {
                                if(error.getValue() == 105){
                                    ToastUtils.showToast(LightActivity.this,"");
                                }
                                ToastUtils.showToast(LightActivity.this,"");
                            }
                        });
                    }
                }
            }
        });

        // Alternates the first argument between 0 and 1, keeping the other arguments fixed, and
        // flips lightOn after each send.
        lightOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!lightOn) {
                    deviceManager.sendCommand(0, 50, 50,0);
                    lightOn = true;
                } else {
                    deviceManager.sendCommand(1, 50, 50,0);
                    lightOn = false;
                }
            }
        });
        // Keeps the first argument at 0 and switches only the last argument between 1 and 0, with
        // its own toggle independent of lightOn.
        flashOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flashOn) {
                    deviceManager.sendCommand(0, 50, 50,1);//flash on
                    flashOn = true;
                } else {
                    deviceManager.sendCommand(0, 50, 50,0);
                    flashOn = false;
                }
            }
        });
        // Level 4 checks against the test server and everyone else against the normal one; auto is
        // false, so the user gets a toast for up-to-date or network failure.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constant.userLevel == 4) {
                    checkFirmware(Constant.PRODUCT_NAME, Constant.TEST_URL, false);
                }else{
                    checkFirmware(Constant.PRODUCT_NAME, Constant.URL, false);
                }
            }
        });
        // Connects only when an address was passed; otherwise the screen waits for BLE events.
        String deviceAddress = getIntent().getStringExtra(ConnectActivity.DEVICE_ADDRESS_KEY);

        deviceManager = ActivationDialog.getInstance();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (deviceAddress != null) {
            connectDevice(deviceAddress, true);
        }
    }

    /**
     * Resolves the address through the default adapter and hands the device to the shared manager;
     * the outcome arrives later as a BLE_STATE event.
     */
    private void connectDevice(String address, boolean secure) {
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        deviceManager.connect(device, secure);
    }

    /**
     * Frame layout as read here: byte 0 start marker, byte 2 total length, byte 3 opcode, payload
     * from byte 4, with six framing bytes in all. Frames shorter than 6 bytes are dropped.
     */
    private void handleDeviceData(byte[] data) {
        if (data == null || data.length < 6) {
            return;
        }
        // attribute
        if (data[0] == ActivationDialog.FRAME_START
                && data[3] == ActivationDialog.OPCODE_INFO_REPLY) {
            // data[2] is a signed byte, so a length above 127 reads as negative and fails the
            // check below. For example, length 20 with 20 bytes of data copies a 14-byte payload
            // starting at index 4.
            int length = data[2];
            if (length < 6 || length > data.length) {
                return;
            }

            byte[] rest = new byte[length - 6];
            System.arraycopy(data, 4, rest, 0, length - 6);

            DeviceInfo info = null;
            try {
                // The payload is a protobuf DeviceInfo; a parse failure drops the frame without
                // updating anything.
                info = DeviceInfo.parseFrom(rest);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                return;
            }

            deviceName.setText(info.getModel());
            // Model and serial go into global Constant fields, where the clear-time and
            // firmware-check paths read them.
            Constant.PRODUCT_NAME = info.getModel();
            Constant.SN = info.getSn();
            // Serials longer than 10 characters get a smaller text size.
            if (Constant.SN.length() > 10) {
                sn.setTextSize(16);
            }
            sn.setText(Constant.SN);
            hardwareTv.setText(info.getHardwareVersion());
            currentVersion = info.getSoftwareVersion();
            versionTv.setText(currentVersion);

            // Automatic check against the normal server, so being up to date or a network error
            // shows no toast.
            checkFirmware(Constant.PRODUCT_NAME, Constant.URL, true);
            // A timestamp of "0" marks an unactivated device. Level 3 activates directly through
            // the manager; other levels go through ActivateActivity via the launcher.
            if (info.getActivationTimestamp().equals("0")) {

                activateDialog = new ActivateDialog(LightActivity.this);
                activateDialog.setOnActivateListener(() -> {
                    if(Constant.userLevel == 3){
                        deviceManager.activateDevice(new ActivationResultListener(LightActivity.this));
                    }else {
                        activateLauncher.launch(true);
                    }
                });
                activateDialog.show();
            }

            // The timestamp is in seconds and is multiplied by 1000L as a long so the millisecond
            // value cannot overflow int. For example, 86400 becomes 86,400,000 ms before
            // formatting as year-month-day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            int activationTime = Integer.parseInt(info.getActivationTimestamp());
            String timeStr = simpleDateFormat.format(new Date(activationTime * 1000L));
            timeTv.setText(timeStr);
        } else {
            // Any other frame is treated as upload traffic: the same four head bytes and six
            // framing bytes are stripped, and the payload is ignored when no upload is running.
            byte[] rest = new byte[data.length - 6];
            System.arraycopy(data, 4, rest, 0, data.length - 6);

            if (uploader != null) {
                uploader.receiveData(rest);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow: when connected, ask before disconnecting.
        if (connected) {
            disconnectDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Uses only the first picked path. The text after its last slash becomes the file name, so
        // "/sdcard/fw/a.bin" gives "a.bin".
        if (resultCode == RESULT_OK) {
            if (requestCode == filePickRequestCode) {
                List<String> paths = data.getStringArrayListExtra("paths");
                String url = paths.get(0);
                int index = paths.get(0).lastIndexOf("/");
                String filename = paths.get(0).substring(index + 1);

                uploadFile(url, filename);
            }
        }

    }

    /**
     * Builds a Retrofit client on each call with base URL baseUrl plus "firmwareVersionInfo/",
     * fetches info for deviceId on the IO scheduler and handles the result on the main thread. A
     * result with code 1, non-null data and a newer version opens the upgrade dialog. auto
     * suppresses the up-to-date and network-error toasts.
     */
    private void checkFirmware(String deviceId, String baseUrl, boolean auto) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl + "firmwareVersionInfo/")
                .build();

        FirmwareApi apiService = retrofit.create(FirmwareApi.class);
        Observable<Result<Firmware>> observable = apiService.getFirmwareInfo(deviceId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Firmware>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<Firmware> firmwareResult) {
                        if (firmwareResult != null && firmwareResult.getCode() == 1 && firmwareResult.getData() != null) {
                            Firmware firmware = firmwareResult.getData();
                            String version = firmware.getVersion();
                            boolean force = firmware.isForce();
                            try {
                                // A negative comparison means the device runs an older version.
                                // Any exception while comparing or preparing the dialog ends the
                                // check with nothing shown.
                                if (AudioUtils.compareVersions(currentVersion, version) < 0) {
                                    upgradeDialog.setVersion(getString(R.string.version_number) + version);
                                    upgradeDialog.setMessage(firmware.getUpdateInfo());
                                    upgradeDialog.setDownloadInfo(firmware.getFirmwareUrl(), "" + firmware.getVersionName() + ".bin");
                                    upgradeDialog.setListener(new UpdateDialog2.UpdateListener() {
                                        @Override
                                        public void onProgress(double progress) {
                                            // Once the download reports progress, the dialog can
                                            // no longer be cancelled and upgrading is set.
                                            upgradeDialog.hideCancelImage();
                                            upgradeDialog.setCanceledOnTouchOutside(false);
                                            upgrading = true;
                                        }

                                        @Override
                                        public void onComplete(File file) {
                                            upgradeDialog.setUpdateText(getString(R.string.ready_to_upload));
                                            LightActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    uploadFile(file.getPath(), file.getName());
                                                }
                                            });
                                        }
                                    });
                                    upgradeDialog.setCanceledOnTouchOutside(false);
                                    upgradeDialog.show();
                                } else {
                                    if (!auto)
                                        ToastUtils.showToast(LightActivity.this, getString(R.string.is_latest_version));
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!auto)
                            ToastUtils.showToast(LightActivity.this, getString(R.string.not_internet));
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Configures an uploader with the file, 1024-byte packets and a callback that bridges to the
     * device, stores it so handleDeviceData can feed it replies, then starts it. Callbacks may run
     * off the UI thread, so dialog updates are posted through runOnUiThread.
     */
    private void uploadFile(String url, String filename) {
        // Percent with at most one decimal: 512 of 2048 gives "25%", and 1 of 3 gives "33.3%".
        DecimalFormat df = new DecimalFormat("0.#%");
        FirmwareUploader.Builder builder = new FirmwareUploader.Builder();
        builder.setContext(LightActivity.this);
        builder.setFilePath(url);
        builder.setFileName(filename);
        builder.setAudioFileName("");
        builder.setPacketSize(1024);
        builder.setCallback(new UploadCallback() {
                    @Override
                    public void onSuccess() {
                        LightActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upgradeDialog.dismiss();
                                upgrading = false;
                                AudioUtils.clearFirmwareCache();
                                ToastUtils.showToast(LightActivity.this, getString(R.string.upload_success));
                            }
                        });
                        // After success the device is disconnected and the uploader cleared, so
                        // later frames are no longer forwarded.
                        deviceManager.disconnect(true);
                        uploader = null;
                    }

                    @Override
                    public void onProgress(int sent, int total) {
                        // Shows the dialog if it isn't already showing, so uploads started from a
                        // picked file also display progress.
                        if (!upgradeDialog.isShowing())
                            upgradeDialog.show();
                        LightActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upgradeDialog.setUpdateText(getString(R.string.uploading) + df.format((double) sent / total));
                            }
                        });
                    }

                    @Override
                    public void onSendData(byte[] data, boolean raw) {
                        // Raw packets and the start packet are sent as given; every other packet
                        // goes with the FIRMWARE_DATA opcode.
                        if (raw) {
                            deviceManager.sendCommand(data);
                        } else {
                            if (Arrays.equals(data, FirmwareUploader.FIRMWARE_START_PACKET)) {
                                deviceManager.sendCommand(data);
                            } else {
                                deviceManager.sendCommand(data, FirmwareUploader.FIRMWARE_DATA);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LightActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upgradeDialog.dismiss();
                                upgrading = false;
                                ToastUtils.showToast(LightActivity.this, getString(R.string.upload_fail));
                            }
                        });
                        uploader = null;
                    }
                });

        uploader = builder.build();
        uploader.start(FirmwareUploader.FIRMWARE_START, false);
    }

    /**
     * Runs on the main thread. BLE_STATE value 0 means connected and requests device info with an
     * empty payload; any other value is treated as a disconnect, which resets the views and closes
     * the upgrade dialog if an upgrade was running. BLE_REC events carry received bytes for
     * handleDeviceData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent msg) {
        if (msg.getType() == Constant.BLE_STATE) {
            if (msg.getValue() == 0) {
                connected = true;
                Toast.makeText(this, getString(R.string.device_connect), Toast.LENGTH_SHORT).show();
                deviceManager.sendCommand(new byte[0], ActivationDialog.OPCODE_INFO);
            } else {
                connected = false;
                if (upgrading) {
                    upgradeDialog.dismiss();
                }
                Toast.makeText(this, getString(R.string.device_not_connect), Toast.LENGTH_SHORT).show();
                sn.setText("----------");
                deviceName.setText("--");
                hardwareTv.setText("");
                versionTv.setText("");
                timeTv.setText("--------");
            }
        } else if (msg.getType() == Constant.BLE_REC) {
            byte[] data = msg.getHexData();
            handleDeviceData(data);
        }
    }

}
