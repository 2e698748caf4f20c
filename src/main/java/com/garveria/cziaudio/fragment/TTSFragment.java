/*
 * Text-to-speech screen: the user types text, chooses a voice and a speed, and either plays the
 * text through the speech SDK or synthesizes it to a WAV file. From the save dialog the file is
 * kept locally, or processed by the native DSPTTSFile call, converted to MP3 and sent to the
 * connected BLE device through FirmwareUploader. The chain runs saveListener, then uploadListener,
 * then uploadAudio. Outgoing packets go through ActivationDialog, and device replies come back
 * over EventBus in main(). Pause markers such as [p500] can be inserted from a panel shown above
 * the soft keyboard and are colored in the editor.
 */
package com.garveria.cziaudio.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.contrarywind.view.WheelView;
import com.garveria.audio.R;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;

import com.widget.pickerview.listener.OnOptionsSelectListener;
import com.widget.pickerview.builder.OptionsPickerBuilder;
import com.widget.pickerview.view.OptionsPickerView;
import app.ota.upgrade.UploadCallback;
import app.ota.upgrade.FirmwareUploader;
import app.dialog.NameDialog;
import com.app.audio.callback.BackHandlingFragment;
import app.audio.util.DensityUtil;
import app.audio.util.ToastUtils;
import app.audio.util.ScreenUtils;
import app.audio.util.AudioUtils;
import app.audio.util.BackDispatcher;
import app.audio.common.ble.ActivationDialog;
import app.dialog2.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Needs an activity from the moment listeners and pickers are built, because most steps call
 * getActivity() without a null check.
 */
public class TTSFragment extends Fragment implements BackHandlingFragment {
    public Unbinder unbinder = null;
    public static String TAG = TTSFragment.class.getSimpleName();
    @BindView(R.id.textEt)
    public EditText textEt;
    @BindView(R.id.speakerTv)
    public TextView speakerTv;
    @BindView(R.id.speedTv)
    public TextView speedTv;
    @BindView(R.id.speakerIv)
    public ImageView speakerIv;
    @BindView(R.id.sum)
    public TextView sum;
    @BindView(R.id.ttsPlay)
    public ImageView ttsPlay;
    @BindView(R.id.tts_main)
    public ConstraintLayout main;
    @BindView(R.id.insertIv)
    public ImageView insertIv;

    /**
     * Save dialog whose local and upload buttons lead to onLocal and onUpload in setupListeners.
     */
    public NameDialog uploadDialog;
    public LoadingDialog loadingDialog;
    /**
     * The activity's android.R.id.content view, used to measure how much of the window the
     * keyboard covers.
     */
    public ViewGroup contentView;
    /** Watches the content view's layout for the keyboard; removed when the fragment is destroyed. */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public View rootView = null;
    public String voiceName = "";
    /**
     * Display names from R.array.voicer; each position matches the voice code at the same index in
     * R.array.voice_entries.
     */
    public List voiceNames;
    public OptionsPickerView speakerPicker, speedPicker;
    public View insertView;
    /**
     * One reused event object for the back and library buttons; only its action and target are
     * changed before each post.
     */
    public MessageEvent pendingEvent;
    /**
     * Set by the insert button and read by the layout listener; showInsertPanel clears it when the
     * keyboard is gone.
     */
    public boolean inserting = false;
    /**
     * Copy of the editor's text, cleared in beforeTextChanged and refilled in afterTextChanged, so
     * pause markers can be inserted at the cursor index and written back with applyTextHighlights.
     */
    public StringBuffer textBuffer = new StringBuffer();

    /**
     * 语音合成
     */
    // 设置语速
    public String speed = "50";
    //语音引擎
    public String engineType = "local";
    // 合成对象
    public SpeechSynthesizer synthesizer;
    /**
     * Path of the WAV produced by synthesizeToUri; the DSP step in saveListener reads it as its
     * source file.
     */
    public String filePath;
    /**
     * Starts as a timestamp from onCreate; onUpload replaces it with the typed name, which also
     * names the DSP output file.
     */
    public String fileName = "";
    public String ttsDirectory = String.format(Locale.getDefault(), "%s/cziAudio/tts", Environment.getExternalStorageDirectory().getAbsolutePath());
    public String dspDirectory = String.format(Locale.getDefault(), "%s/cziAudio/dsp", Environment.getExternalStorageDirectory().getAbsolutePath());

    public ActivationDialog deviceManager;
    /**
     * True while the play listener is speaking; ttsPlay toggles between stop and start on this
     * flag.
     */
    public boolean speaking = false;
    /**
     * Non-null only while an upload is running; main() forwards device replies only when it is
     * set, and both upload callbacks reset it to null.
     */
    public FirmwareUploader uploader;
    /**
     * Updated from BLE_STATE events and from the device mode in onCreate and onHiddenChanged;
     * decides whether the save dialog offers the upload button.
     */
    public boolean connected = false;
    /**
     * True keeps the synthesized WAV as a local file only. False sends saveListener.onCompleted
     * down the DSP, MP3 and upload path.
     */
    public boolean playbackOnly = true;

    /**
     * Native routine; it is called with the synthesized WAV path and the DSP output path, in that
     * order.
     */
    public native String DSPTTSFile(String mode, String fileName);

    /**
     * Listener for direct playback: it swaps the play button icon and keeps speaking in step with
     * the synthesizer.
     */
    public SynthesizerListener playListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            ttsPlay.setImageDrawable(getActivity().getDrawable(R.drawable.button_tts_pause));
            speaking = true;
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Runs on any completion, including an error, so the icon and flag are always reset.
            ttsPlay.setImageDrawable(getActivity().getDrawable(R.drawable.button_tts_play));
            speaking = false;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    //合成监听器
    public SynthesizerListener saveListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // The dialog is shown on every progress callback, so it appears at the first buffer
            // update; the message appends the raw percent number.
            try {
                loadingDialog.show();
                loadingDialog.setMessage(getString(R.string.in_synthesis) + percent);
            } catch (Exception e) {
            }

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A synthesis that failed ends the job with its error, before any success or upload.
            if (error != null) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.please_check_voice_function), Toast.LENGTH_SHORT).show();
                return;
            }
            if (playbackOnly) {
                Toast.makeText(getActivity(), getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            } else {
                // Ensures the dsp folder and an empty output file exist before the native step
                // writes into it.
                final File dspFolder = new File(dspDirectory);
                if (!dspFolder.exists()) {
                    dspFolder.mkdir();
                }
                final File dspFile = new File(dspDirectory, fileName + ".wav");
                if (!dspFile.exists()) {
                    try {
                        dspFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The Handler is bound to the looper of the thread running onCompleted, so the DSP
                // step and conversion run after this callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 调用native方法对合成的wav进行dsp处理，结果写入dspFile
                        DSPTTSFile(filePath, dspFile.getAbsolutePath());
                        // Converts the DSP-processed WAV to MP3; uploadListener then receives the
                        // converted file or the failure.
                        AndroidAudioConverter audioConverter = AndroidAudioConverter.with(getActivity());
                        audioConverter.setFile(dspFile);
                        audioConverter.setFormat(AudioFormat.MP3);
                        audioConverter.setCallback(uploadListener);
                        audioConverter.convert();
                    }
                });
                // Changes the loading message to the transcoding text while the posted work is
                // still pending.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setMessage(getString(R.string.being_transcoded));
                    }
                });
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {
        }
    };

    public IConvertCallback uploadListener = new IConvertCallback() {
        @Override
        public void onSuccess(File convertedFile) {
            // Starts a 15-second countdown on the loading dialog with the timeout text before the
            // upload begins.
            loadingDialog.setMessage(getString(R.string.ready_to_upload));
            loadingDialog.startCountdown(15000L, getString(R.string.time_out));
            uploadAudio(convertedFile.getPath(), convertedFile.getName());
        }

        @Override
        public void onFailure(Exception e) {
            loadingDialog.dismiss();
            ToastUtils.showToast(getActivity(), getString(R.string.process_fail));
        }
    };

    /**
     * Builds a FirmwareUploader for the MP3 with 1024-byte packets and an empty audio file name,
     * then starts it. Packets leave through onSendData, and replies arrive through main() as
     * receiveData calls.
     */
    public final void uploadAudio(String filePath, String fileName) {
        // The pattern 0.#% turns a fraction into a percent with at most one decimal: 512 of 2048
        // shows 25%, 1 of 3 shows 33.3%.
        final DecimalFormat df = new DecimalFormat("0.#%");
        FirmwareUploader.Builder builder = new FirmwareUploader.Builder();
        builder.setContext(getActivity());
        builder.setFilePath(filePath);
        builder.setFileName(fileName);
        builder.setAudioFileName("");
        builder.setPacketSize(1024);
        builder.setCallback(new UploadCallback() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                // 删除缓存
                AudioUtils.clearDspCache();
                AudioUtils.clearTtsCache();
                uploader = null;
                // 通知Activity
                MessageEvent event = new MessageEvent();
                event.setTarget(Constant.ACTIVITY);
                event.setAction(Constant.GET_MUSIC);
                event.setData("login", false);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onProgress(final int sent, final int total) {
                // Progress can arrive off the main thread, so the dialog is updated through
                // runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A sent count above the total shows the upload-success text in place of a
                        // percentage.
                        if (sent > total) {
                            loadingDialog.setMessage(getString(R.string.music_upload_success));
                        } else {
                            loadingDialog.setMessage(getString(R.string.uploading) + df.format((double) sent / (double) total));
                        }
                    }
                });
            }

            @Override
            public void onSendData(byte[] data, boolean raw) {
                // Raw packets go out as they are; any other data is wrapped in a command with code
                // AUDIO_DATA, the same code accepted back in main().
                if (raw) {
                    deviceManager.sendCommand(data);
                } else {
                    deviceManager.sendCommand(data, FirmwareUploader.AUDIO_DATA);
                }
            }

            @Override
            public void onFailure(final String error) {
                loadingDialog.dismiss();
                ToastUtils.showToast(getActivity(), getString(R.string.upload_fail));
                // Dropping the uploader after a failure means later device frames are ignored
                // until a new upload starts.
                uploader = null;
            }
        });
        uploader = builder.build();
        // The start command uses AUDIO_START, the other command code accepted in main().
        uploader.start(FirmwareUploader.AUDIO_START, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound once; on later calls the kept view is detached from its
        // old parent so the returned view can be attached again.
        if (rootView != null) {
            ViewGroup mParent = (ViewGroup) rootView.getParent();
            if (mParent != null) {
                mParent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_tts, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            setupListeners();
            initPickers();
        }
        return rootView;

    }

    @Override
    public boolean onBackPressed() {
        // Back presses are passed on to child fragments through BackDispatcher, whose result is
        // returned.
        return BackDispatcher.dispatchChildBack(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent event) {
        if (event.getType() == Constant.BLE_REC) {
            // 去掉包头和包尾后交给上传器
            byte[] data = event.getHexData();
            // A frame needs at least 6 bytes: 0x24 at index 0 and the command byte AUDIO_DATA or
            // AUDIO_START at index 3. The four header bytes and the last two bytes are removed, so a
            // 10-byte frame passes 4 bytes of payload.
            if (data != null && data.length >= 6 && data[0] == ActivationDialog.FRAME_START
                    && (data[3] == FirmwareUploader.AUDIO_DATA || data[3] == FirmwareUploader.AUDIO_START)) {
                // A 6-byte frame leaves an empty packet, which is still passed to the uploader.
                byte[] packet = new byte[data.length - 6];
                System.arraycopy(data, 4, packet, 0, data.length - 6);
                if (uploader != null) {
                    uploader.receiveData(packet);
                }
            }
        } else if (event.getType() == Constant.BLE_STATE) {
            // A value of 0 marks the device connected; any other value a failed or lost link.
            if (event.getValue() == 0) {
                connected = true;
            } else {
                connected = false;
            }
        } else if (event.getTarget() == Constant.TTS_FRAGMENT && event.getText() != null
        ) {
            textEt.setText(event.getText());
            textEt.setSelection(event.getText().length());
        }
    }

    /**
     * 初始化选择器
     */
    public final void initPickers() {
        voiceNames = new ArrayList();
        String[] voices = getResources().getStringArray(R.array.voicer);
        final String[] voiceCodes = getResources().getStringArray(R.array.voice_entries);
        for (String s : voices) {
            voiceNames.add(s);
        }
        OptionsPickerBuilder builder = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "" + voiceNames.get(options1);
                speakerTv.setText(tx);
                // The chosen label's index picks the voice code; for example, index 0 takes the
                // first entry of voice_entries.
                voiceName = voiceCodes[options1];
            }
        });
        builder.setTitleText(getString(R.string.speaker));
        builder.setCancelText(getString(R.string.cancel));
        builder.setSubmitText(getString(R.string.sure));
        builder.setSelectOptions(0);
        builder.setLineSpacingMultiplier(4f);
        builder.setCyclic(true);
        speakerPicker = builder.build();
        speakerPicker.setPicker(voiceNames);
        // 选速率
        final List<String> list = new ArrayList();
        String[] rates = getResources().getStringArray(R.array.rate);
        for (String rate1 : rates) {
            list.add(rate1);
        }
        OptionsPickerBuilder rate = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "" + list.get(options1);
                speedTv.setText(tx);
                // Speed is index times 25: index 2, the preselected entry, gives 50, matching the
                // default speed, and index 4 gives 100.
                speed = String.valueOf(options1 * 25);
            }
        });
        rate.setTitleText(getString(R.string.speed));
        rate.setCancelText(getString(R.string.cancel));
        rate.setSubmitText(getString(R.string.sure));
        rate.setSelectOptions(2);
        rate.setLineSpacingMultiplier(4f);
        rate.setDividerType(WheelView.DividerType.FILL);
        rate.setCyclic(true);
        speedPicker = rate.build();
        speedPicker.setPicker(list);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the speech SDK with the app id before the synthesizer is created below.
        SpeechUtility.createUtility(getActivity(), "appid=" + getString(R.string.app_id));
        deviceManager = ActivationDialog.getInstance();
        // onHiddenChanged checks the link again whenever the fragment becomes visible.
        if (deviceManager.getMode() == ActivationDialog.MODE_CONNECTED) {
            connected = true;
        }
        EventBus.getDefault().register(this);
        // 初始化合成对象
        synthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != ErrorCode.SUCCESS) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_check_voice_function), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Default file name is the current time in yyyyMMddHHmmss form, used in the audio path set
        // by configureSynthesizer.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        fileName = formatter.format(currentTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the ButterKnife binding, the EventBus registration and the keyboard layout
        // listener added in onCreateView, onCreate and setupListeners.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The link may have changed while the fragment was hidden, so the device mode is read
        // again whenever it is shown.
        if (!hidden) {
            if (deviceManager.getMode() == ActivationDialog.MODE_CONNECTED) {
                connected = true;
            } else {
                connected = false;
            }
        }
    }

    @OnClick({
            R.id.back,
            R.id.ttsPlay,
            R.id.ttsDelete,
            R.id.ttsSave,
            R.id.ttsLibrary,
            R.id.speedIv,
            R.id.insertIv,
            R.id.speakerIv
    })
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back and library both post a CHANGE_FRAGMENT request; they differ only in the
                // target fragment.
                if (pendingEvent == null) {
                    pendingEvent = new MessageEvent();
                }
                pendingEvent.setAction(Constant.CHANGE_FRAGMENT);
                pendingEvent.setTarget(Constant.MAIN_FRAGMENT);
                EventBus.getDefault().post(pendingEvent);
                break;
            case R.id.ttsPlay:
                // Toggles playback: a running synthesis is stopped and the icon reset here,
                // otherwise a new one starts with playListener.
                if (speaking) {
                    synthesizer.stopSpeaking();
                    speaking = false;
                    ttsPlay.setImageDrawable(getActivity().getDrawable(R.drawable.button_tts_play));
                } else {
                    // 设置参数
                    if (voiceName.equals("")) {
                        voiceName = "xiaoyan";
                        speakerTv.setText("" + voiceNames.get(0));
                    }
                    if (synthesizer == null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_check_voice_function), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Parameters are reapplied before each start, so a new voice or speed takes
                    // effect on the next play.
                    configureSynthesizer();
                    int code = synthesizer.startSpeaking(textEt.getText().toString(), playListener);
                    if (code != ErrorCode.SUCCESS) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_check_voice_function), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ttsDelete:
                textEt.setText("");
                break;
            case R.id.ttsLibrary:
                if (pendingEvent == null) {
                    pendingEvent = new MessageEvent();
                }
                pendingEvent.setAction(Constant.CHANGE_FRAGMENT);
                pendingEvent.setTarget(Constant.TXT_LIBRARY_FRAGMENT);
                EventBus.getDefault().post(pendingEvent);
                break;
            case R.id.ttsSave:
                // Without write permission the save does not proceed. On API 23 and above, the
                // rationale toast is shown or both storage permissions are requested with request
                // code 1.
                if (ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast(getActivity(), getString(R.string.allow_sd_card));
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), READ_EXTERNAL_STORAGE)) {
                            ToastUtils.showToast(getActivity(), getString(R.string.allow_sd_card));
                        } else {
                            // 申请存储权限
                            String[] perms = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
                            requestPermissions(perms, 1);
                        }
                    }
                } else {
                    // Empty text opens no dialog; nothing is saved.
                    if (textEt.getText().toString().equals("")) {
                    } else {
                        // 设置参数
                        if (voiceName.equals("")) {
                            voiceName = "xiaoyan";
                            speakerTv.setText("" + voiceNames.get(0));
                        }
                        if (synthesizer == null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.please_check_voice_function), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Configured before the dialog opens, so the later synthesizeToUri call in
                        // onLocal or onUpload uses the current voice and speed.
                        configureSynthesizer();
                        // 根据状态显示或隐藏上传按钮
                        if (connected) {
                            uploadDialog.showUploadButton();
                        } else {
                            uploadDialog.hideUploadButton();
                        }
                        uploadDialog.show();
                    }

                }
                break;
            case R.id.speakerIv:
                speakerPicker.show();
                break;
            case R.id.speedIv:
                speedPicker.show();
                break;
            case R.id.insertIv:
                // The keyboard opens here; the layout listener then sees the smaller visible frame
                // and shows the insert panel above it.
                inserting = true;
                showKeyboard(textEt);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the loading and save dialogs and wires their buttons to synthesis. It also keeps
     * textBuffer in step with the editor and watches the layout to place the insert panel above
     * the keyboard.
     */
    public final void setupListeners() {
        loadingDialog = new LoadingDialog(getActivity());
        uploadDialog = new NameDialog(getActivity());
        uploadDialog.showUploadView();
        uploadDialog.setOnUploadClickListener(new NameDialog.UploadListener() {
            @Override
            public void onUpload(String name) {
                File dir = new File(ttsDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Upload path: playbackOnly set to false sends saveListener down the DSP and
                // upload steps once synthesis completes.
                playbackOnly = false;
                fileName = name;
                filePath = ttsDirectory + "/" + name + ".wav";
                final int ret = synthesizer.synthesizeToUri(textEt.getText().toString(), filePath, saveListener);
                if (ret != ErrorCode.SUCCESS) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_check_voice_function) + ret, Toast.LENGTH_SHORT).show();
                }
                uploadDialog.dismiss();
            }
        });
        uploadDialog.setOnLocalBtnClickListener(new NameDialog.LocalListener() {
            @Override
            public void onLocal(String name) {
                // Local path: the WAV is written under ttsDirectory and the job ends with a save
                // message; fileName is left unchanged.
                playbackOnly = true;
                File file = new File(ttsDirectory, name + ".wav");
                file.getParentFile().mkdirs();
                filePath = file.getAbsolutePath();
                final int ret = synthesizer.synthesizeToUri(textEt.getText().toString(), filePath, saveListener);
                if (ret != ErrorCode.SUCCESS) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_check_voice_function), Toast.LENGTH_SHORT).show();
                }
                uploadDialog.dismiss();
            }
        });
        textEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing before each change and appending the full text after it leaves the
                // buffer equal to the editor content, including after applyTextHighlights resets
                // the text.
                textBuffer.delete(0, textBuffer.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                textBuffer.append(editable.toString());
                // The counter shows the character count, pause markers included.
                sum.setText(editable.length() + "");
            }
        });
        contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                //r will be populated with the coordinates of your view that area still visible.

                contentView.getWindowVisibleDisplayFrame(r);

                int screenHeight = contentView.getHeight();

                // Window height the visible frame does not cover; with the keyboard open this is
                // roughly the keyboard height plus the status bar.
                int heightDifference = screenHeight - (r.bottom - r.top);

                if (inserting) {
                    // The status bar height is taken off, so a closed keyboard gives zero or less
                    // and hides the panel.
                    showInsertPanel(heightDifference - ScreenUtils.getStatusBarHeight(getActivity()));
                }

            }
        });
    }

    /**
     * Clears earlier parameters, then sets the local engine, 8000 Hz sample rate, resource path,
     * voice, speed and volume 70 when the engine type is TYPE_LOCAL. In every case it asks for
     * audio focus and WAV output.
     */
    public final void configureSynthesizer() {
        synthesizer.setParameter(SpeechConstant.PARAMS, null);
        if (engineType.equals(SpeechConstant.TYPE_LOCAL)) {
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
            synthesizer.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
            synthesizer.setParameter(ResourceUtil.TTS_RES_PATH, this.buildResourcePath());
            synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);
            synthesizer.setParameter(SpeechConstant.SPEED, speed);
            synthesizer.setParameter(SpeechConstant.VOLUME, "70");
        }
        synthesizer.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "true");
        synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Audio is also saved under a folder on external storage named after fileName, for example
        // the onCreate timestamp plus .wav.
        synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/文字转语音/" + fileName + ".wav");
    }

    /**
     * Joins the common resource and the voice resource from assets with a semicolon; for voice
     * xiaoyan these are tts/common.jet and tts/xiaoyan.jet, or under xtts for the purextts engine.
     */
    public final String buildResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        String type = "tts";
        if (engineType.equals("purextts")) {
            type = "xtts";
        } else {
            type = "tts";
        }
        // 通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(getActivity(), ResourceUtil.RESOURCE_TYPE.assets, type + "/common.jet"));
        tempBuffer.append(";");
        // 发音人资源
        tempBuffer.append(ResourceUtil.generateResourcePath(getActivity(), ResourceUtil.RESOURCE_TYPE.assets, type + "/" + voiceName + ".jet"));
        return tempBuffer.toString();
    }

    /**
     * A positive height shows the pause panel, building it on first use; zero or less hides an
     * existing panel and ends insert mode.
     */
    public final void showInsertPanel(int height) {
        if (height > 0) {
            if (insertView == null) {
                insertView = View.inflate(getActivity(), R.layout.view_insert, null);
                insertView.setId(R.id.view);
                insertView.setElevation(20);
                int btnHeight = DensityUtil.dp2px(getActivity(), 58);
                ConstraintLayout.LayoutParams constraintParams =
                        new ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT);
                constraintParams.bottomToBottom = R.id.tts_main;
                // The panel sits above the keyboard, less the 58dp button row; at 3x density with
                // height 800 the margin is 800 - 174 = 626 px.
                constraintParams.bottomMargin = height - btnHeight;
                main.addView(insertView, constraintParams);
                Button halfSec = insertView.findViewById(R.id.btn1);
                halfSec.setOnClickListener(v -> {

                    // Inserts at the cursor in textBuffer, rewrites the editor with colored
                    // markers, then moves the cursor past the 6 characters of [p500].
                    int cursor = textEt.getSelectionStart();
                    textBuffer.insert(cursor, "[p500]");
                    applyTextHighlights();
                    textEt.setSelection(cursor + 6);
                });
                Button oneSec = insertView.findViewById(R.id.btn2);
                oneSec.setOnClickListener(v -> {

                    // Same as the half-second button, with the 7-character [p1000] marker.
                    int cursor = textEt.getSelectionStart();
                    textBuffer.insert(cursor, "[p1000]");
                    applyTextHighlights();
                    textEt.setSelection(cursor + 7);
                });
                Button twoSec = insertView.findViewById(R.id.btn3);
                twoSec.setOnClickListener(v -> {

                    // Same again, with the 7-character [p2000] marker.
                    int cursor = textEt.getSelectionStart();
                    textBuffer.insert(cursor, "[p2000]");
                    applyTextHighlights();
                    textEt.setSelection(cursor + 7);
                });
                TextView finishBtn = insertView.findViewById(R.id.finishBtn);
                // Hides the panel and the keyboard; the next layout pass then sees no keyboard and
                // clears inserting through showInsertPanel.
                finishBtn.setOnClickListener(v -> {
                    if (insertView != null) {
                        insertView.setVisibility(View.GONE);
                    }
                    InputMethodManager inputManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
            insertView.setVisibility(View.VISIBLE);
        } else {
            if (insertView != null) {
                inserting = false;
                insertView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Focuses the editor and asks the input method to show the keyboard implicitly.
     */
    public void showKeyboard(final EditText et) {
        et.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Colors each [p…] marker in text_blue by scanning from one closing bracket to the next. In
     * ab[p500]c the marker starts at 2, its ] is at 7, and the span covers 2 to 8.
     */
    public final void applyTextHighlights() {
        String oriStr = textBuffer.toString();
        SpannableString big = new SpannableString(textBuffer.toString());
        int beginIndex = 0;
        while (true) {
            int startIndex = oriStr.indexOf("[p", beginIndex);
            if (startIndex == -1) {
                break;
            }
            beginIndex = oriStr.indexOf("]", startIndex);
            if (beginIndex == -1) {
                // 没有闭合的"]"时不再着色
                break;
            }
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_blue));
            big.setSpan(foregroundSpan, startIndex, beginIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replacing the editor text fires the TextWatcher, which rebuilds textBuffer from this
        // text.
        textEt.setText(big);
    }
}
