/*
 * Screen for a connected Bluetooth audio device that shows its serial number, battery and firmware
 * version and offers firmware updates. It connects to the address from the launching intent, and
 * connection and data events arrive over EventBus at main(). On connect it requests a status
 * frame, which handleFrame parses into the views before it starts an automatic update check.
 * requestFirmwareInfo asks the server for the newest firmware, and a newer version opens a dialog
 * that downloads the file and passes it to uploadFirmware. While an upload runs, other incoming
 * frames are routed to the uploader, so device replies drive the transfer.
 */
package com.garveria.cziaudio.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Firmware;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.bean.Result;
import com.garveria.cziaudio.view.HDCircleProgressView;

import com.garveria.cziaudio.DeviceProto;
import app.audio.common.ble.ActivationDialog;
import app.audio.core.service.FirmwareApi;
import app.dialog.MessageDialog;
import app.dialog.UpdateDialog2;
import app.audio.util.AudioUtils;
import app.audio.util.StatusBarHelper;
import app.audio.util.ToastUtils;
import app.ota.upgrade.FirmwareUploader;
import app.ota.upgrade.UploadCallback;

import com.google.protobuf.InvalidProtocolBufferException;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MicActivity extends Activity {
    private Unbinder unbinder;
    /** The requests in flight, dropped when the screen is destroyed. */
    private final CompositeDisposable requests = new CompositeDisposable();
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.capacityTv)
    TextView capacityTv;
    @BindView(R.id.deviceName)
    TextView deviceName;
    @BindView(R.id.circleProgressbar)
    HDCircleProgressView circleProgressbar;
    @BindView(R.id.check)
    Button check;
    @BindView(R.id.sn)
    TextView sn;

    @BindView(R.id.powerTv)
    TextView powerTv;

    @BindView(R.id.versionTv)
    TextView versionTv;

    /**
     * Version from the last status frame. It stays empty until one arrives, so a manual check made
     * before that compares the server version with an empty string.
     */
    private String currentVersion = "";

    private int pickFileRequestCode = 1000;


    /**
     * Set by BLE_STATE events in main(). It decides whether back and the back arrow ask before
     * disconnecting or simply close the screen.
     */
    private boolean connected = false;
    private BluetoothAdapter bluetoothAdapter = null;
    private ActivationDialog deviceController = null;
    private MessageDialog exitDialog;
    private UpdateDialog2 uploadDialog;
    /**
     * Non-null only while an upload runs. handleFrame routes non-status frames to it, and both
     * onSuccess and onFailure reset it to null.
     */
    private FirmwareUploader uploader;


    /**
     * The outcome is reported later as a BLE_STATE event, not returned. bluetoothAdapter and
     * deviceController must be set first, as onCreate does.
     */
    private void connectDevice(String mac, boolean secure) {
        // Get the BluetoothDevice object
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        // Attempt to connect to the device
        deviceController.connect(device, secure);
    }


    /**
     * A status reply refreshes the views and starts an update check. Any other frame of at least
     * six bytes goes to the running uploader. Frames that fit neither case, or that arrive with no
     * upload running, are dropped.
     */
    private void handleFrame(byte[] data) {

        // Status frame: '$', length byte, 0xFF marker, then a protobuf payload
        if (data.length >= 3 && data[0] == ActivationDialog.FRAME_START
                && data[2] == ActivationDialog.OPCODE_INFO_REPLY) {

            DeviceProto.DeviceStatus deviceStatus = null;
            // The length byte is a signed Java byte, so values above 127 turn negative and fail
            // the range check. That check also keeps the copy inside the array.
            int len = data[1];
            if (len >= 4 && len <= data.length) {
                // For example, len 10 in a frame of at least 10 bytes gives a 6-byte protobuf
                // copied from data[3] through data[8].
                byte[] proto = new byte[len - 4];
                System.arraycopy(data, 3, proto, 0, proto.length);
                try {
                    deviceStatus = DeviceProto.DeviceStatus.parseFrom(proto);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    return;
                }
                deviceName.setText("");
                sn.setText("" + deviceStatus.getMpxSerialNumber());
                int battery = deviceStatus.getBattery();
                circleProgressbar.setmProgress(deviceStatus.getBattery());
                circleProgressbar.setProgressNotInUiThread(battery);
                powerTv.setText(deviceStatus.getBattery() + "");
                capacityTv.setText("--");

                currentVersion = deviceStatus.getSoftwareVersion();


                versionTv.setText(currentVersion);

                // Every status frame triggers a check against Constant.URL with isAuto true, so an
                // up-to-date device shows no toast. This path never uses TEST_URL.
                requestFirmwareInfo("", Constant.URL, true);

            }
        } else if (data.length >= 6 && uploader != null) {
            // Strip the 4-byte header and 2-byte trailer before handing the payload to the uploader
            byte[] payload = new byte[data.length - 6];
            // For example, a 20-byte frame yields 14 payload bytes, data[4] through data[17].
            System.arraycopy(data, 4, payload, 0, data.length - 6);
            uploader.receiveData(payload);

        }

    }


    /**
     * Offers an update when the server's version is newer than currentVersion. isAuto only hides
     * the already-latest toast, and errors are shown either way. The Retrofit client is rebuilt on
     * every call, with base URL url plus firmwareVersionInfo/.
     */
    private void requestFirmwareInfo(String pid, String url, final boolean isAuto) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .baseUrl(url + "firmwareVersionInfo/")
                .build();


        FirmwareApi api = retrofit.create(FirmwareApi.class);
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks can touch views and dialogs.
        api.getFirmwareInfo(pid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Firmware>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the subscription lets requests.clear() in onDestroy dispose it,
                        // so a late reply does not reach a destroyed screen.
                        requests.add(d);
                    }

                    @Override
                    public void onNext(Result<Firmware> firmwareResult) {

                        // Only code 1 with non-null data is handled. Any other reply is ignored
                        // silently, even for a manual check.
                        if (firmwareResult != null && (firmwareResult.getCode() == 1)) {
                            if (firmwareResult != null && firmwareResult.getData() != null) {
                                Firmware firmware = firmwareResult.getData();

                                String version = firmware.getVersion();

                                try {
                                    // A negative compareVersions result opens the update dialog.
                                    // Otherwise only a manual check says the firmware is current.
                                    if (AudioUtils.compareVersions(currentVersion, version) < 0) {
                                        uploadDialog.setVersion(getString(R.string.version_number) + version);
                                        uploadDialog.setMessage(firmware.getUpdateInfo());
                                        uploadDialog.setDownloadInfo(firmware.getFirmwareUrl(), firmware.getVersionName() + ".bin");
                                        uploadDialog.setListener(new UpdateDialog2.UpdateListener() {
                                            @Override
                                            public void onProgress(double progress) {
                                                // Once download progress is reported, the cancel
                                                // icon is hidden and outside touches no longer close
                                                // the dialog.
                                                uploadDialog.hideCancelImage();
                                                uploadDialog.setCanceledOnTouchOutside(false);
                                            }

                                            @Override
                                            public void onComplete(final File file) {
                                                uploadDialog.setUpdateText(getString(R.string.ready_to_upload));
                                                // runOnUiThread runs the upload at once when already
                                                // on the UI thread and posts it otherwise.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        uploadFirmware(file.getPath(), file.getName());
                                                    }
                                                });


                                            }
                                        });


                                        uploadDialog.setCanceledOnTouchOutside(false);
                                        uploadDialog.show();
                                    } else if (!isAuto) {
                                        ToastUtils.showToast(MicActivity.this, getString(R.string.is_latest_version));
                                    }

                                } catch (Exception e) {
                                    ToastUtils.showToast(MicActivity.this, getString(R.string.unknown_mistake));
                                }


                            }

                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure of the request, including a response that cannot be
                        // converted, is shown as a missing internet connection.
                        ToastUtils.showToast(MicActivity.this, getString(R.string.not_internet));
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Builds an uploader with 1024-byte packets and relies on handleFrame to feed device replies
     * back through receiveData. It is assigned before start, so replies that arrive at once are
     * routed to it.
     */
    private void uploadFirmware(String filePath, String fileName) {
        // Percent with at most one decimal: 0.4567 becomes 45.7% and 0.5 becomes 50%.
        final DecimalFormat df = new DecimalFormat("0.#%");
        FirmwareUploader.Builder builder = new FirmwareUploader.Builder();
        builder.setContext(this);
        builder.setFilePath(filePath);
        builder.setFileName(fileName);
        builder.setAudioFileName("");
        builder.setPacketSize(1024);
        builder.setCallback(new UploadCallback() {
            @Override
            public void onSendData(byte[] data, boolean raw) {
                // Raw data and the start packet go out unchanged. Every other packet is sent with
                // the FIRMWARE_DATA opcode.
                if (raw) {
                    deviceController.sendCommand(data);
                } else {
                    if (Arrays.equals(data, FirmwareUploader.FIRMWARE_START_PACKET)) {
                        deviceController.sendCommand(data);
                    } else {
                        deviceController.sendCommand(data, FirmwareUploader.FIRMWARE_DATA);
                    }
                }
            }

            @Override
            public void onProgress(final int sent, final int total) {
                // Reopens the dialog if it is hidden, which also covers uploads started from a
                // picked file.
                if (!uploadDialog.isShowing()) {
                    uploadDialog.show();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A sent count above total shows the success text. Otherwise the fraction
                        // is shown, for example 512 of 2048 shows 25%.
                        if (sent > total) {
                            uploadDialog.setUpdateText(getString(R.string.upload_success));
                        } else {
                            uploadDialog.setUpdateText(getString(R.string.uploading) + df.format((double) sent / total));
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadDialog.dismiss();
                        AudioUtils.clearFirmwareCache();
                        Toast.makeText(MicActivity.this, getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                    }
                });
                // This is set on the callback's own thread, outside the posted runnable. It stops
                // handleFrame routing frames to the finished uploader.
                uploader = null;
            }

            @Override
            public void onFailure(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadDialog.dismiss();
                        Toast.makeText(MicActivity.this, getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                    }
                });
                uploader = null;
            }
        });
        uploader = builder.build();
        uploader.start(FirmwareUploader.FIRMWARE_START, true);

    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent must carry a non-empty paths list. Only its first entry is uploaded.
        if (resultCode == Activity.RESULT_OK && requestCode == pickFileRequestCode) {
            List<String> paths = data.getStringArrayListExtra("paths");
            String path = paths.get(0);
            // The name is the text after the last slash, so /sdcard/fw/mic.bin gives mic.bin. A
            // path without a slash is used whole, because lastIndexOf returns -1.
            int lastIndexSeparator = path.lastIndexOf("/");
            String fileName = path.substring(lastIndexSeparator + 1);
            uploadFirmware(paths.get(0), fileName);
        }
    }

    @Override
    public void onBackPressed() {
        if (connected) {
            exitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper bar = new StatusBarHelper(this);
        bar.setStatusBarColor(R.color.transparent);

        setContentView(R.layout.activity_mic);

        // Registered before connectDevice runs at the end of onCreate, so the connection and data
        // events that follow reach main().
        EventBus.getDefault().register(this);


        unbinder = ButterKnife.bind(this);


        exitDialog = new MessageDialog(this);
        uploadDialog = new UpdateDialog2(this);


        circleProgressbar.setmMaxProgress(100);


        exitDialog.setContent(getString(R.string.whether_disconnect));
        exitDialog.setConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                // Only this confirm path disconnects the device. onDestroy does not, and neither
                // does finishing while disconnected.
                deviceController.disconnect(true);
                finish();
            }
        });

        exitDialog.setCancelListener(new MessageDialog.CancelListener() {
            @Override
            public void cancel() {
                exitDialog.dismiss();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (connected) {
                    exitDialog.show();
                } else finish();
            }

        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // User level 4 sends the manual check to TEST_URL, and every other level uses URL.
                // Both pass isAuto false, so an up-to-date result is shown.
                if (Constant.userLevel != 4) {
                    requestFirmwareInfo("", Constant.URL, false);
                } else {
                    requestFirmwareInfo("", Constant.TEST_URL, false);
                }

            }

        });


        Intent intent = getIntent();
        String mac = intent.getStringExtra(ConnectActivity.DEVICE_ADDRESS_KEY);

        deviceController = ActivationDialog.getInstance();


        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        connectDevice(mac, true);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        requests.clear();
    }


    /**
     * Runs on the main thread. A BLE_STATE value of 0 marks the device connected and sends an
     * empty OPCODE_INFO command, whose reply returns as a BLE_REC event and reaches handleFrame.
     * Any other value marks it disconnected and resets the views to placeholders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent event) {
        if (event.getType() == Constant.BLE_STATE) {
            if (event.getValue() == 0) {
                connected = true;

                Toast.makeText(MicActivity.this, getString(R.string.device_connect), Toast.LENGTH_SHORT).show();

                deviceController.sendCommand(new byte[0], ActivationDialog.OPCODE_INFO);

            } else {
                connected = false;
                Toast.makeText(MicActivity.this, getString(R.string.device_not_connect), Toast.LENGTH_SHORT).show();

                sn.setText("----------");
                deviceName.setText("--");
                circleProgressbar.setmProgress(0);
                powerTv.setText("0");
                capacityTv.setText("--");
                versionTv.setText("");

            }

        } else if (event.getType() == Constant.BLE_REC) {
            handleFrame(event.getHexData());
        }
    }
}
