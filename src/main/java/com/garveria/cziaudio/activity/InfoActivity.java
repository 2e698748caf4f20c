/*
 * Shows a connected device's product name, serial number, firmware version, activation date and
 * care state, and lets the user check for and install newer firmware. Device info comes from
 * ActivationDialog's callback, which also sets currentVersion and then starts the care-state
 * request. The check button fetches firmware metadata with Retrofit and RxJava and compares it
 * with currentVersion. If it is newer, the dialog downloads the file and uploadFirmware streams it
 * to the device through deviceManager. Device replies arrive as EventBus events and go to the
 * active FirmwareUploader. Every request adds its Disposable to requests, which onDestroy clears.
 */
package com.garveria.cziaudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;
import com.garveria.cziaudio.bean.CareState;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Firmware;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.bean.Result;

import com.garveria.cziaudio.DeviceProto;
import app.audio.common.ble.ActivationDialog;
import app.audio.core.api.CareApi;
import app.audio.core.service.FirmwareApi;
import app.dialog.UpdateDialog2;
import app.audio.util.AudioUtils;
import app.audio.util.ToastUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import app.ota.upgrade.FirmwareUploader;
import app.ota.upgrade.UploadCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InfoActivity extends BaseActivity {
	@BindView(R.id.checkBtn)
	public Button checkBtn;
	@BindView(R.id.productTv)
	public TextView productTv;
	@BindView(R.id.snTv)
	public TextView snTv;
	@BindView(R.id.versionTv)
	public TextView versionTv;
	@BindView(R.id.timeTv)
	public TextView timeTv;
	@BindView(R.id.careState)
	public TextView careState;
	public Unbinder unbinder;
	public ActivationDialog deviceManager;

	public UpdateDialog2 firmwareDialog;
	/** The requests in flight, dropped when the screen is destroyed. */
	public final CompositeDisposable requests = new CompositeDisposable();
	/**
	 * Request code matched in onActivityResult for the file-picker result.
	 */
	public int pickFileRequestCode = 1000;
	/**
	 * Non-null only while an upload runs: set in uploadFirmware, nulled on success or failure, so
	 * BLE replies are forwarded only during an upload.
	 */
	public FirmwareUploader upgrader;
	/**
	 * Placeholder until loadDeviceInfo overwrites it; a check made before that compares the server
	 * version against this value.
	 */
	public String currentVersion = "00.00.00.00";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		setTitle(R.string.device_details);
		unbinder = ButterKnife.bind(this);
		deviceManager = ActivationDialog.getInstance();
		checkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// User level 4 queries the test server; every other level queries the normal one.
				if (Constant.userLevel==4){
					fetchFirmwareInfo(Constant.PRODUCT_NAME, Constant.TEST_URL);
				}else{
					fetchFirmwareInfo(Constant.PRODUCT_NAME, Constant.URL);
				}
			}
		});
        EventBus.getDefault().register(this);
		firmwareDialog = new UpdateDialog2(this);

		loadDeviceInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
        // Registered in onCreate; unregistering here stops main from receiving BLE events after
        // the screen is gone.
        EventBus.getDefault().unregister(this);
		deviceManager.getDevice(null);
		deviceManager = null;
		// clear disposes every pending firmware and care-state request, so their observers cannot
		// touch views that unbind has nulled.
		requests.clear();
	}

	public final void fetchFirmwareInfo(final String product, String urlBase) {
		// Retrofit needs a base URL ending in "/", hence the trailing slash after the path
		// segment.
		Retrofit retrofit = new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(urlBase + "firmwareVersionInfo/")
				.build();
		FirmwareApi api = retrofit.create(FirmwareApi.class);
		api.getFirmwareInfo(product)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Result<Firmware>>() {
					@Override
					public void onSubscribe(Disposable d) {
						requests.add(d);
					}

					@Override
					public void onNext(Result<Firmware> firmwareResult) {
						// A null result or a code other than 1 is ignored without any message.
						if (firmwareResult ==null){
							return;
						}
						if(firmwareResult.getCode() == 1
								&& firmwareResult.getData() != null){
							Firmware firmware = firmwareResult.getData();
							String version = firmware.getVersion();
							try{
								// Only a negative compareVersions result opens the update dialog;
								// zero or positive shows the latest-version toast, and a thrown
								// exception shows the unknown-error toast.
								if(AudioUtils.compareVersions(currentVersion, version) < 0){
									firmwareDialog.setVersion(getResources().getString(R.string.version_number) + version);
									firmwareDialog.setMessage(firmware.getUpdateInfo());
									firmwareDialog.setDownloadInfo(firmware.getFirmwareUrl(), "mp10e.bin");
									firmwareDialog.setListener(new UpdateDialog2.UpdateListener() {
										@Override
										public void onProgress(double progress) {
											// Once the download reports progress, the dialog can
											// no longer be cancelled by its image or by touching
											// outside it.
											firmwareDialog.hideCancelImage();
											firmwareDialog.setCanceledOnTouchOutside(false);
										}

										@Override
										public void onComplete(final File file) {
											firmwareDialog.setUpdateText(getString(R.string.ready_to_upload));
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// The downloaded file goes straight to the device
													// upload; the dialog stays open to show upload
													// progress.
													InfoActivity.this.uploadFirmware(file.getPath(), file.getName());
												}
											});
										}
									});
                                    firmwareDialog.show();
                                }else{
                                    ToastUtils.showToast(InfoActivity.this,getString(R.string.is_latest_version));
                                }
							}catch (Exception e){
                                ToastUtils.showToast(InfoActivity.this,getString(R.string.unknown_mistake));
					        }
						}
					}

					@Override
					public void onError(Throwable e) {
                        // Any network or parsing failure is reported as no internet.
                        ToastUtils.showToast(InfoActivity.this,getString(R.string.not_internet));
                    }

					@Override
					public void onComplete() {
					}
				});
	}

	public final void loadDeviceInfo() {
		deviceManager.getDevice(new ActivationDialog.DeviceCallback() {
			@Override
			public void onDeviceInfo(final DeviceProto.DeviceInfo deviceInfo) {
				InfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						productTv.setText(Constant.PRODUCT_NAME);
						snTv.setText(deviceInfo.getSn());
						// Storing the device version here is what later firmware checks compare
						// against.
						currentVersion=deviceInfo.getSoftwareVersion();
						versionTv.setText(currentVersion);
						// 将时间戳转换为时间
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// The timestamp is in seconds; the long multiplication avoids int
						// overflow, so 1600000000 becomes 1600000000000 ms. A non-numeric string
						// makes parseInt throw NumberFormatException.
						int activationTimestamp = Integer.parseInt(deviceInfo.getActivationTimestamp());
						String date = sdf.format(new java.util.Date(activationTimestamp * 1000L));
						timeTv.setText(date);
						// The care lookup starts only after device info has arrived.
						loadCareState(Constant.SN);

					}
				});
			}
		});
	}

	public final void loadCareState(String sn) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(Constant.CARE_URL)
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		CareApi api = retrofit.create(CareApi.class);
		api.getCareState(sn, 1)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Result<CareState>>() {
					@Override
					public void onSubscribe(Disposable d) {
						requests.add(d);
					}

					@Override
					public void onNext(Result<CareState> value) {
						// careState is null after unbind, hence the checks. States 0, 1 and 2 map
						// to strings; any other state leaves the text unchanged.
						if (value.getCode() == 1 && careState!=null) {
							if (value.getData().getState() == 0) {
								careState.setText(getString(R.string.not_acticated));
							} else if (value.getData().getState() == 1) {
								careState.setText(getString(R.string.inside_insurance));
							} else if (value.getData().getState() == 2) {
								careState.setText(getString(R.string.expired));
							}
						} else {
							if (careState!=null)
							careState.setText("N/A");
						}
					}

					@Override
					public void onError(Throwable e) {
						if (careState!=null)
						careState.setText("N/A");
					}

					@Override
					public void onComplete() {
					}
				});
	}

	public final void uploadFirmware(String path, String name) {
		// Formats the sent/total ratio as a percentage, for example 512 of 2048 gives "25%" and 1
		// of 3 gives "33.3%".
		final DecimalFormat percentFormat = new DecimalFormat("0.#%");
		FirmwareUploader.Builder builder = new FirmwareUploader.Builder();
		builder.setContext(this);
		builder.setFilePath(path);
		builder.setFileName(name);
		builder.setAudioFileName("");
		// The firmware is sent in 1024-byte packets.
		builder.setPacketSize(1024);

		builder.setCallback(new UploadCallback() {
			@Override
			public void onSuccess() {
				InfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						firmwareDialog.dismiss();
						ToastUtils.showToast(InfoActivity.this,getString(R.string.upload_success));

					}
				});
				// Clearing upgrader stops main forwarding later device replies.
				upgrader = null;
			}

			/**
			 *	升级固件大小进度
			 * @param sent  升级大小
			 * @param total 固件包大小
			 */
			@Override
			public void onProgress(final int sent, final int total) {
				InfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						firmwareDialog.setUpdateText(
								getString(R.string.uploading) + percentFormat.format((double) sent / total));
					}
				});
			}

			/**
			 *  升级固件指令
			 * @param data 升级指令
			 * @param raw 整包原样发送
			 */
			@Override
			public void onSendData(byte[] data, boolean raw) {
				if (raw){
					deviceManager.sendCommand(data);
				}else{
					// The start packet is sent plain, like raw data; every other non-raw packet is
					// sent tagged with FIRMWARE_DATA.
					if (Arrays.equals(data, FirmwareUploader.FIRMWARE_START_PACKET)){
						deviceManager.sendCommand(data);
					}else {
						deviceManager.sendCommand(data, FirmwareUploader.FIRMWARE_DATA);
					}
				}
			}

			@Override
			public void onFailure(String error) {
				InfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						firmwareDialog.dismiss();
						ToastUtils.showToast(InfoActivity.this,getString(R.string.upload_fail));
					}
				});
				upgrader = null;
			}
		});

		upgrader = builder.build();
		// Starts the upload; from here progress comes through the callback and device replies come
		// through main.
		upgrader.start(FirmwareUploader.FIRMWARE_START, false);  //升级指令
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void main(MessageEvent msgEvent){
		// Only BLE receive events are handled, on the main thread as the annotation requests.
		if (msgEvent.getType() == Constant.BLE_REC){
			byte[] frame = msgEvent.getHexData();
			String hex = AudioUtils.bytesToHex(msgEvent.getHexData());
			// Only frames whose first byte is 0x24 are passed on.
			if (hex.startsWith("24")){
				// Drops 4 leading and 2 trailing bytes; a 10-byte frame yields the 4 bytes at
				// indexes 4 to 7.
				byte[] hexData = new byte[frame.length-6];
				System.arraycopy(frame,4,hexData,0,frame.length-6);//通过数组拷贝截取返回数据字符数组的部分数组
				if (upgrader != null) upgrader.receiveData(hexData);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == pickFileRequestCode) {
			List<String> fileList = data.getStringArrayListExtra("paths");
			// Uses only the first picked path. The name is the text after the last "/", so
			// "/sdcard/fw/a.bin" gives "a.bin"; a path with no "/" gives index -1 and the whole
			// string.
			int index = fileList.get(0).lastIndexOf("/");
			String name = fileList.get(0).substring(index + 1);

			uploadFirmware(fileList.get(0), name);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					firmwareDialog.setUpdateText(getString(R.string.ready_to_upload));
					firmwareDialog.show();
				}
			});
		}
	}
}
