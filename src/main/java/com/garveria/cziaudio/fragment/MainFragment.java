/*
 * Home screen of the app: it shows the connection banner, a two-tab gallery of library covers and
 * a ranked list of phrases, and it drives connecting, activating and updating the firmware of a
 * Bluetooth device. Views are bound once with ButterKnife and the fragment joins EventBus in
 * onCreateView, and main() is the single subscriber that reacts to connection state, connect
 * requests, received bytes and user-level changes. After a connection, the device info decides
 * between the activation dialog and checkFirmwareVersion, which can lead to a download and then
 * startUpload. Upload packets go out through deviceManager, and the device's replies come back
 * through main() into uploader. The fields urlList, txtLibrary and messageEvent are shared by the
 * tab, cover and click handlers.
 */
package com.garveria.cziaudio.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.activity.ActivateActivity;
import com.garveria.cziaudio.activity.ConnectActivity;
import com.garveria.cziaudio.activity.SettingActivity;
import com.garveria.cziaudio.bean.CZIError;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Firmware;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.bean.MusicInfo;
import com.garveria.cziaudio.bean.RankData;
import com.garveria.cziaudio.bean.Result;
import com.garveria.cziaudio.bean.ResultList;
import com.garveria.cziaudio.bean.UrlData;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.garveria.cziaudio.DeviceProto;
import app.adapter.CoverPagerAdapter;
import app.adapter.RankAdapter;
import app.dialog.ActivateDialog;
import app.dialog.MessageDialog;
import app.dialog.UpdateDialog2;
import app.ui.fragment.ActivateListener;
import app.audio.common.ble.ActivationDialog;
import app.audio.core.service.FirmwareApi;
import app.audio.core.api.LibraryApi;
import app.audio.util.AudioUtils;
import app.audio.util.CloudRequestManager;
import app.dialog2.LoadingDialog;
import app.ota.upgrade.FirmwareUploader;
import app.ota.upgrade.UploadCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainFragment extends Fragment {

    @BindView(R.id.banner)
    public RelativeLayout mainTop;
    @BindView(R.id.productIV)
    public ImageView productIV;
    @BindView(R.id.deviceName)
    public TextView deviceName;
    @BindView(R.id.sn)
    public TextView sn;
    @BindView(R.id.tab)
    public TabLayout tab;//标题栏
    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.example)
    public TextView example;
    @BindView(R.id.connect)
    public Button connect;
    @BindView(R.id.rank)
    public RecyclerView rankView;
    @BindView(R.id.settingIV)
    public ImageView settingIV;
    @BindView(R.id.title)
    public TextView title;
    /**
     * Holds the inflated layout so onCreateView inflates, binds, registers and starts the first
     * fetch only once; later calls return this same view.
     */
    public View cachedView = null;
    public Unbinder unbinder;
    public CoverPagerAdapter titleAdapter;
    /**
     * The same list object is handed to CoverPagerAdapter in initViews, so callbacks must clear
     * and refill it in place rather than replace it, or the adapter would keep showing the old
     * list.
     */
    public List<UrlData> urlList = new ArrayList<>();
    public List<MusicInfo> musicList=new ArrayList<>();//曲库列表
    /**
     * Set only by BLE_STATE events in main(); it decides whether tapping the product image offers
     * to disconnect and is passed to SettingActivity as the "isConnect" extra.
     */
    public boolean connected = false;
    public LoadingDialog connectingDialog;//正在连接的dialog
    public String TAG = "MainFragment";
    /**
     * True while the text tab's covers are loaded and false after the voice tab's; onViewClick and
     * the cover-select listener read it to pick the text or the music screens.
     */
    public boolean txtLibrary = true;
    /**
     * A single instance reused by several click handlers; each handler overwrites action and
     * target before posting, so data keys set by an earlier post stay on it.
     */
    public MessageEvent messageEvent;
    /**
     * Non-null only while a firmware upload is running; main() forwards device replies to it, and
     * the upload callbacks set it back to null on success or failure.
     */
    public FirmwareUploader uploader = null;
    public UpdateDialog2 firmwareDialog;
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Obtained from ActivationDialog.getInstance() when a connect is requested or Bluetooth is
     * enabled; connect, disconnect, device info, activation and every upload packet go through it.
     */
    public ActivationDialog deviceManager = null;
    public ActivateDialog activateDialog;
    public MessageDialog confirmDialog;
    public RankAdapter rankAdapter;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which AndroidX requires; the callback dismisses the activation dialog only when
     * ActivateActivity reports success.
     */
    public ActivityResultLauncher<Boolean> activityLauncher = registerForActivityResult(new ActivateContract(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean activated) {
            if (activated) {
                activateDialog.dismiss();
            }
        }
    });

    public MainFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so it survives view re-creation and is ready
        // before any click can post it.
        messageEvent = new MessageEvent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so a reused view is detached from its previous
        // container first; otherwise adding it again would throw.
        if (cachedView != null) {
            // 复用已创建的view，需先从父容器中移除
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
        } else {
            cachedView = inflater.inflate(R.layout.fragment_main, container, false);
            unbinder = ButterKnife.bind(this, cachedView);
            // Registration happens only on the first inflation, so it is paired with the
            // unregister in onDestroy rather than with the view's lifetime.
            EventBus.getDefault().register(this);
            // Loads the text-library covers for the default first tab; on success the shared list
            // is refilled and the adapter is set again so the pager rebuilds its pages. Errors are
            // ignored, leaving the pager empty.
            CloudRequestManager.getInstance().fetchTextUrls(new CloudRequestManager.DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    ResultList<UrlData> resultList = (ResultList<UrlData>) o;
                    urlList.clear();
                    urlList.addAll(resultList.getData().getList());
                    titleAdapter.notifyDataSetChanged();
                    viewpager.setAdapter(titleAdapter);
                }

                @Override
                public void onError(CZIError error) {

                }
            });

            // Runs after the fetch has started; the fetch's success callback uses titleAdapter,
            // which initViews creates.
            initViews();
        }
        return cachedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding and unregistering here match the once-only bind and register done when the
        // view was first inflated.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.settingIV, R.id.localIv, R.id.ttsIv, R.id.moreTv, R.id.recordIv, R.id.productIV, R.id.connect})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.settingIV: {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // SettingActivity receives the current connection flag so it can behave according
                // to whether a device is linked.
                intent.putExtra("isConnect", connected);
                startActivity(intent);
            }
            break;
            case R.id.connect:
                // If Bluetooth is off, the system enable dialog is started with request code 3;
                // onActivityResult then opens ConnectActivity once the user agrees. If it is
                // already on, ConnectActivity opens directly.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 3);
                } else {
                    Intent intent = new Intent(getActivity(), ConnectActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.localIv:
                // These buttons only ask whichever screen listens for CHANGE_FRAGMENT to switch;
                // the target constant names the screen to show.
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(Constant.LOCAL_FRAGMENT);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.ttsIv:
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(Constant.TTS_FRAGMENT);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.moreTv:
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                // "More" opens the full library that matches the tab last loaded, as tracked by
                // txtLibrary.
                if (txtLibrary) {
                    messageEvent.setTarget(Constant.TXT_LIBRARY_FRAGMENT);
                } else {
                    messageEvent.setTarget(Constant.MUSIC_LIBRARY_FRAGMENT);
                }
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.recordIv:
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(Constant.RECORD_FRAGMENT);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.productIV:
                // Tapping the product image does nothing while disconnected; when connected it
                // asks for confirmation and, on confirm, calls deviceManager.disconnect(true),
                // after which a BLE_STATE event updates the banner.
                if (connected) {
                    confirmDialog.setContent( getString(R.string.whether_disconnect));
                    confirmDialog.setMessageColor(R.color.text_color);
                    confirmDialog.setConfirmListener(new MessageDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deviceManager.disconnect(true);
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setCancelListener(new MessageDialog.CancelListener() {
                        @Override
                        public void cancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent messageEvent) {
        // 连接状态变化
        if (messageEvent.getType() == Constant.BLE_STATE) {
            // A value of 0 is handled as connected: the connect button hides, the device banner
            // shows and any connecting dialog is closed. Any other value is handled as
            // disconnected and reverses the banner.
            if (messageEvent.getValue() == 0) {
                connect.setVisibility(View.INVISIBLE);
                mainTop.setVisibility(View.VISIBLE);
                connected = true;
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                // Without a device manager no device info can be requested, so the banner stays
                // but serial, model and activation are not updated.
                if (deviceManager == null) {
                    return;
                }
                deviceManager.getDevice(new ActivationDialog.DeviceCallback() {
                    @Override
                    public void onDeviceInfo(final DeviceProto.DeviceInfo info) {
                        // The views, dialogs and Constant fields are updated on the UI thread,
                        // since Android views may only be touched there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sn.setText(info.getSn());
                                Constant.SN = info.getSn();
                                Constant.PRODUCT_NAME = info.getModel();
                                deviceName.setText(Constant.PRODUCT_NAME);
                                // Any nonzero power-on broadcast value counts as enabled; for
                                // example 0 gives false and 1 or 2 give true.
                                if (info.getPoweronBroadcast() == 0) {
                                    Constant.BROADCAST_OPEN = false;
                                } else {
                                    Constant.BROADCAST_OPEN = true;
                                }
                                // An activation timestamp of "0" is handled as a device that is
                                // not yet activated, so the activation dialog is shown instead of
                                // the firmware check; activated devices go straight to
                                // checkFirmwareVersion with the reported software version.
                                if (info.getActivationTimestamp().equals("0")) {
                                    activateDialog = new ActivateDialog(getActivity());
                                    activateDialog.setOnActivateListener(() -> {
                                        // Users at level 3 activate the device in place through
                                        // deviceManager, with ActivateListener reaching this
                                        // fragment via the ActivateTask and ActivateHandler chain.
                                        // Every other level is sent to ActivateActivity, whose
                                        // boolean result closes the dialog.
                                        if (Constant.userLevel == 3) {
                                            deviceManager.activateDevice(new ActivateListener(new ActivateHandler.ActivateTask(new ActivateHandler(MainFragment.this))));
                                        } else {
                                            activityLauncher.launch(true);
                                        }
                                    });
                                    activateDialog.show();
                                } else {
                                    checkFirmwareVersion(Constant.PRODUCT_NAME, info.getSoftwareVersion());
                                }
                            }
                        });
                    }
                });
            } else {
                connect.setVisibility(View.VISIBLE);
                mainTop.setVisibility(View.INVISIBLE);
                connected = false;
            }
        // 发起连接
        } else if (messageEvent.getType() == Constant.BLE_CONNECT_DEVICE) {
            // The connecting dialog is delayed by 200 ms so a connection that completes almost at
            // once never flashes it; if connected is already true by then, nothing is shown.
            // Otherwise the dialog counts down 20000 ms, that is 20 seconds, and then shows the
            // time-out text.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        return;
                    }
                    connectingDialog.show();
                    connectingDialog.setMessage( getString(R.string.connecting));
                    connectingDialog.startCountdown(20000L, getString(R.string.time_out));
                }
            }, 200);
            // Only a value of 1 starts an actual connection, to the address carried under
            // "address"; other values still show the connecting dialog.
            if (messageEvent.getValue() == 1) {
                if (deviceManager == null) {
                    deviceManager = ActivationDialog.getInstance();
                }
                connectDevice((String) messageEvent.getData("address"), true);
            }
        // 设备返回的数据
        } else if (messageEvent.getType() == Constant.BLE_REC) {
            // Device replies are turned into hex only to test the first byte: a packet whose hex
            // starts with "24" and that has at least 6 bytes goes to the uploader.
            byte[] data = messageEvent.getHexData();
            String hex = AudioUtils.bytesToHex(messageEvent.getHexData());
            if (hex.startsWith("24") && data.length >= 6) {
                // The payload drops the first four bytes and the last two; for a 10-byte packet,
                // bytes 4 to 7 (4 bytes) are copied. With exactly 6 bytes an empty array is passed
                // on.
                byte[] information = new byte[data.length - 6];
                System.arraycopy(data, 4, information, 0, data.length - 6);
                // Replies that arrive while no upload is running are dropped.
                if (uploader != null) {
                    uploader.receiveData(information);
                }
            }
        // 用户等级变化
        } else if (messageEvent.getAction() == Constant.TRANSFER_DATA) {
            // Levels 3 and 4 each show a fixed title banner and any other level hides it;
            // initViews applies the same rule to the level stored in Constant.
            int userLevel= (int) messageEvent.getData("userLevel");
            if (userLevel==3){
                title.setText("生产人员专用");
                title.setVisibility(View.VISIBLE);
            }else if (userLevel==4){
                title.setText("研发/测试人员专用");
                title.setVisibility(View.VISIBLE);
            }else {
                title.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the Bluetooth-enable request started from the connect button; a
        // refusal leaves everything unchanged.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), ConnectActivity.class);
                startActivityForResult(intent, 1);
                deviceManager = ActivationDialog.getInstance();
            }
        }
    }

    public final void connectDevice(String address, boolean secure) {
        // The address must be a valid Bluetooth hardware address, or getRemoteDevice throws; the
        // secure flag is passed through to deviceManager.connect unchanged.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        deviceManager.connect(device, secure);
    }

    /**
     * Builds a Retrofit client for each call with Gson parsing and RxJava2 calls, rooted at
     * Constant.URL plus "firmwareVersionInfo/". It asks for the newest firmware for the model and
     * offers an update dialog only when the server marks the update as forced.
     */
    public final void checkFirmwareVersion(String model, final String currentVersion) {
        //查询蓝牙版本号是否一致
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                        baseUrl(Constant.URL + "firmwareVersionInfo/").build();
        FirmwareApi firmwareApi = retrofit.create(FirmwareApi.class);
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the dialog code in onNext may touch views directly; network errors reach the empty
        // onError and show nothing.
        firmwareApi.getFirmwareInfo(model).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Result<Firmware>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Result<Firmware> firmwareResult) {
                        if (firmwareResult == null) {
                            return;
                        }
                        // Only a result code of 1 with a non-null payload is acted on; other codes
                        // or a missing body end the check silently.
                        if (firmwareResult.getCode() == 1) {
                            if (firmwareResult.getData() == null) {
                                return;
                            }
                            Firmware firmware = firmwareResult.getData();
                            String version = firmware.getVersion();
                            boolean force = firmware.isForce();
                            try {
                                // An update is offered only when compareVersions returns a
                                // negative value for the device's version against the server's.
                                // Any exception thrown by the comparison or while building the
                                // dialog is swallowed, so no dialog appears.
                                if (AudioUtils.compareVersions(currentVersion, version) < 0) {
                                    if (force) {
                                        firmwareDialog = new UpdateDialog2(getActivity());
                                        firmwareDialog.setVersion(getResources().getString(R.string.version_number) + version);
                                        firmwareDialog.setMessage(firmware.getUpdateInfo());
                                        // The download is saved under the fixed name "mp10e.bin"
                                        // whatever the server calls the file.
                                        firmwareDialog.setDownloadInfo(firmware.getFirmwareUrl(), "mp10e.bin");
                                        firmwareDialog.setListener(new UpdateDialog2.UpdateListener() {
                                            @Override
                                            public void onProgress(double p) {
                                                // Once the download is in progress the dialog can no
                                                // longer be closed, either through its cancel image
                                                // or by touching outside it.
                                                firmwareDialog.hideCancelImage();
                                                firmwareDialog.setCanceledOnTouchOutside(false);
                                            }

                                            @Override
                                            public void onComplete(File file) {
                                                firmwareDialog.setUpdateText(getString(R.string.ready_to_upload));
                                                // Starting the upload is posted to the UI thread,
                                                // since startUpload builds the uploader with the
                                                // Activity and its callbacks update the same dialog.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startUpload(file.getPath(), file.getName());
                                                    }
                                                });
                                            }
                                        });
                                        firmwareDialog.show();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The code is a language tag such as "en-US" built in initViews; the rank list comes from
     * Constant.URL plus "internationalTxtLib/".
     */
    public final void loadRankList(String code) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "internationalTxtLib/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LibraryApi libraryApi = retrofit.create(LibraryApi.class);
        libraryApi.getRankList(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResultList<RankData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultList<RankData> listResult) {
                        // Only result code 1 replaces the adapter; a new RankAdapter is built over
                        // the phrase texts, so the positions passed to clicks match indices into
                        // contents.
                        if (listResult.getCode() == 1) {
                            final List<String> contents = new ArrayList<>();
                            for (RankData rankData : listResult.getData().getList()) {
                                contents.add(rankData.getContent());
                            }
                            rankAdapter = new RankAdapter(contents);
                            rankView.setAdapter(rankAdapter);
                            rankAdapter.setOnRankClickListener(new RankAdapter.OnRankClickListener() {
                                @Override
                                public void onRankClick(int pos) {
                                    // A fresh MessageEvent is created here instead of the shared
                                    // field, so the phrase text set on it cannot leak into later
                                    // navigation posts.
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                                    messageEvent.setTarget(Constant.TTS_FRAGMENT);
                                    messageEvent.setText(contents.get(pos));
                                    EventBus.getDefault().post(messageEvent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Must run after ButterKnife has bound the views, since it configures the pager, tabs and rank
     * list directly. It also creates the Bluetooth adapter reference and the dialogs that the
     * click and event handlers use.
     */
    public final void initViews() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        connectingDialog = new LoadingDialog(getActivity());
        confirmDialog = new MessageDialog(getActivity());

        // A 2 dp gap between pager pages, converted to pixels for the current screen density.
        viewpager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        //tablayout
        tab.addTab(tab.newTab().setText(R.string.text_library));
        tab.addTab(tab.newTab().setText(R.string.audio_library));
        // The adapter reads urlList directly, which is why every fetch refills that list in place.
        titleAdapter = new CoverPagerAdapter(getActivity(), urlList);

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 reloads text-library covers and any other tab reloads voice-library
                // covers. txtLibrary and the caption change only in the success callback, so a
                // failed fetch leaves the previous library's covers, caption and flag in place.
                if (tab.getPosition() == 0) {
                    CloudRequestManager.getInstance().fetchTextUrls(new CloudRequestManager.DataCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            ResultList<UrlData> resultList = (ResultList<UrlData>) o;
                            urlList.clear();
                            urlList.addAll(resultList.getData().getList());
                            titleAdapter.notifyDataSetChanged();
                            viewpager.setAdapter(titleAdapter);
                            example.setText(getString(R.string.industry_text_library));
                            txtLibrary = true;
                        }

                        @Override
                        public void onError(CZIError error) {

                        }
                    });
                } else {
                    CloudRequestManager.getInstance().fetchVoiceUrls(new CloudRequestManager.DataCallback() {
                        @Override
                        public void onSuccess(final Object o) {
                            ResultList<UrlData> resultList = (ResultList<UrlData>) o;
                            urlList.clear();
                            urlList.addAll(resultList.getData().getList());
                            titleAdapter.notifyDataSetChanged();
                            viewpager.setAdapter(titleAdapter);
                            example.setText(getString(R.string.industry_voice_library));
                            txtLibrary = false;
                        }

                        @Override
                        public void onError(CZIError error) {

                        }
                    });

                }
            }
        });



        // A selected cover's index is read against urlList in text mode, but against the freshly
        // fetched music list in voice mode, so both lists are assumed to share the same order.
        titleAdapter.setOnTitleSelectListener(new CoverPagerAdapter.OnTitleSelectListener() {
            @Override
            public void onTitleSelect(int pos) {
                if (txtLibrary) {
                    // The content request is keyed by the cover's title; on success the details
                    // screen gets the title, the content list and MAIN_FRAGMENT as its origin.
                    CloudRequestManager.getInstance().fetchTextContent(urlList.get(pos).getTitle(), new CloudRequestManager.DataCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            ResultList<String> result = (ResultList<String>) o;
                            messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                            messageEvent.setTarget(Constant.TXT_DETAILS_FRAGMENT);
                            messageEvent.setOrigin(Constant.MAIN_FRAGMENT);
                            messageEvent.setData("title", urlList.get(pos).getTitle());
                            messageEvent.setData("list", (Serializable) result.getData().getList());
                            EventBus.getDefault().post(messageEvent);
                        }

                        @Override
                        public void onError(CZIError error) {
                        }
                    });
                } else {
                    // Music info is always requested for "zh-CN", whatever the device locale; the
                    // full list replaces musicList before the entry at the selected position is
                    // picked.
                    CloudRequestManager.getInstance().fetchMusicInfo("zh-CN", new CloudRequestManager.DataCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            ResultList<MusicInfo> result = (ResultList<MusicInfo>) o;
                            musicList.clear();
                            musicList.addAll(result.getData().getList());
                            messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                            messageEvent.setTarget(Constant.MUSIC_DETAILS_FRAGMENT);
                            messageEvent.setOrigin(Constant.MAIN_FRAGMENT);
                            messageEvent.setData("title", musicList.get(pos).getTitle());
                            // The song list and cover URL of the chosen entry go out as extra
                            // data; the songs are cast to Serializable to fit the event's data
                            // map.
                            messageEvent.setData("list", (Serializable) musicList.get(pos).getSongs());
                            messageEvent.setData("url",musicList.get(pos).getCoverUrl());

                            EventBus.getDefault().post(messageEvent);
                        }

                        @Override
                        public void onError(CZIError error) {

                        }
                    });
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rankView.setLayoutManager(linearLayoutManager);
        // The rank list follows the current configuration locale, for example language "en" and
        // country "US" give "en-US"; with no country set the code ends in a bare dash, as in
        // "en-".
        Locale locale = getActivity().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        loadRankList(language + "-" + country);
        int userLevel= Constant.userLevel;
        if (userLevel==3){
            title.setText("生产人员专用");
            title.setVisibility(View.VISIBLE);
        }else if (userLevel==4){
            title.setText("研发/测试人员专用");
            title.setVisibility(View.VISIBLE);
        }else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an uploader for the downloaded file that sends at most 1024 bytes per Bluetooth
     * packet, stores it in uploader so main() can feed it device replies, and starts it.
     */
    public final void startUpload(String filePath, String fileName) {
        // The pattern multiplies by 100 and keeps at most one decimal: 512 of 1024 gives "50%",
        // and 1 of 3 gives "33.3%".
        final DecimalFormat percentFormat = new DecimalFormat("0.#%");
        uploader = new FirmwareUploader.Builder().setContext(getActivity()).
                setFilePath(filePath).
                setFileName(fileName)// 升级文件名称
                .setAudioFileName("")//音频文件名
                .setPacketSize(1024)// 蓝牙一次发送的最大包
                .setCallback(new UploadCallback() {
                    @Override
                    public void onSuccess() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                firmwareDialog.dismiss();
                                Toast.makeText(getActivity(), getString(R.string.upload_success),Toast.LENGTH_SHORT).show();
                                uploader = null;
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int sent, final int total) {
                        // The dialog is reopened if it was closed, so progress always has
                        // somewhere to show.
                        if (!firmwareDialog.isShowing()) {
                            firmwareDialog.show();
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A sent count above the total is shown as a waiting message
                                // instead of a percentage above 100.
                                if (sent > total) {
                                    firmwareDialog.setUpdateText(getString(R.string.wait_for_update));
                                } else {
                                    firmwareDialog.setUpdateText(getString(R.string.uploading) + percentFormat.format((double) sent / total));
                                }
                            }
                        });
                    }

                    @Override
                    public void onSendData(byte[] data, final boolean raw) {
                        // Raw packets and the start packet are sent as they are; every other
                        // firmware packet is sent tagged with FIRMWARE_DATA.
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
                    public void onFailure(String error) {
                        // On failure the dialog closes and uploader is cleared, so later "24"
                        // replies from the device are no longer forwarded.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                firmwareDialog.dismiss();
                                Toast.makeText(getActivity(), getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                                uploader = null;
                            }
                        });
                    }
                }).build();

        // The false flag is passed to start together with the FIRMWARE_START task type; progress
        // and results come back through the callback above.
        uploader.start(FirmwareUploader.FIRMWARE_START, false); // 开始可升级的任务
    }

    /**
     * Answers the activation gate for the fragment; ActivateListener reaches the fragment through
     * its task's parent.
     */
    public static class ActivateHandler {
        /**
         * Kept final so the activation path always reaches the fragment that created this handler.
         */
        public final MainFragment fragment;

        public ActivateHandler(MainFragment fragment) {
            this.fragment = fragment;
        }

        public static class ActivateTask {
            /**
             * The link ActivateListener follows back to the handler, and through it to the
             * fragment.
             */
            public final ActivateHandler parent;

            public ActivateTask(ActivateHandler parent) {
                this.parent = parent;
            }
        }
    }

    /**
     * Declared as an inner class because createIntent uses the fragment's own Activity rather than
     * the context argument.
     */
    public class ActivateContract extends ActivityResultContract<Boolean, Boolean> {
        @Override
        public Intent createIntent(@NonNull Context context, Boolean b) {
            // The boolean input travels to ActivateActivity in the "b" extra; MainFragment always
            // launches with true.
            Intent intent = new Intent(getActivity(), ActivateActivity.class);
            intent.putExtra("b", b);
            return intent;
        }

        @Override
        public Boolean parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled activity or one that returns no intent counts as not activated, so the
            // result is never null and unboxing in the callback cannot fail.
            return intent != null && intent.getBooleanExtra("ok", false);
        }
    }
}
