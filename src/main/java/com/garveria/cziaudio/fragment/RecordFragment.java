/*
 * Records microphone audio into a 16 kHz mono WAV, then opens a name dialog that plays, renames or
 * sends the take to the speaker. The record button toggles startRecording and stopRecording. A
 * worker thread buffers PCM until the volatile recording flag drops, writes the file, and posts
 * recordingDone to the main thread. Sending runs saveAs, then processAndUpload (DSP on a thread,
 * then MP3 conversion), then upload. In upload a FirmwareUploader sends packets through
 * deviceManager and is fed the device's answers by the EventBus handler main(). recordFile is the
 * current take shared by saving and playback, and uploader is set only while an upload runs.
 */
package com.garveria.cziaudio.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.audio.common.ble.ActivationDialog;
import app.audio.util.AudioUtils;
import app.audio.util.ToastUtils;
import app.dialog.NameDialog;
import app.dialog2.LoadingDialog;
import app.ota.upgrade.FirmwareUploader;
import app.ota.upgrade.UploadCallback;
import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;

/**
 * Records from the microphone into cziAudio/record as a 16-bit PCM WAV, then lets the user audition
 * it, save it under a name, or (while the speaker is connected) send it to the speaker: the DSP
 * step into cziAudio/dsp, MP3 through the converter, and the upload.
 */
public class RecordFragment extends Fragment {

    /**
     * 16000 samples per second at 2 bytes each gives 32000 bytes of audio per second, the byte
     * rate written into the header.
     */
    public static final int SAMPLE_RATE = 16000;

    /**
     * Built once when the fragment is constructed; writeRecording and saveAs both use this folder,
     * so a renamed take stays beside the others.
     */
    public String recordDirectory = String.format(Locale.getDefault(), "%s/cziAudio/record", Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * processAndUpload creates this folder when it is missing and writes the DSP output here under
     * the WAV's own name.
     */
    public String dspDirectory = String.format(Locale.getDefault(), "%s/cziAudio/dsp", Environment.getExternalStorageDirectory().getAbsolutePath());

    public View rootView;
    public TextView recordBtn;
    public TextView timeTv;
    public NameDialog nameDialog;
    public LoadingDialog loadingDialog;
    /**
     * Taken from ActivationDialog.getInstance in onCreate; its mode decides whether sending is
     * offered, and it carries every packet the upload sends.
     */
    public ActivationDialog deviceManager;
    /**
     * Set in upload and cleared in both the success and failure callbacks; main() ignores device
     * answers while it is null.
     */
    public FirmwareUploader uploader;
    /**
     * Null whenever nothing is playing; the dialog's play button uses this to decide between
     * starting and stopping.
     */
    public MediaPlayer player;
    public AudioRecord recorder;
    public Thread recordThread;
    /**
     * Volatile because the main thread clears it and the recorder thread polls it; the read loop
     * ends at its next check after stopRecording.
     */
    public volatile boolean recording = false;
    public long startTime;
    public File recordFile;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Recomputes the label from startTime on each run and reschedules itself every 500 ms only
     * while recording; at 75 seconds elapsed it shows 01:15.
     */
    public Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            timeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            if (recording) {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceManager = ActivationDialog.getInstance();
        // Registered in onCreate and unregistered in onDestroy, so device answers reach main() for
        // the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so listeners and dialogs are created only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_record, container, false);
            recordBtn = rootView.findViewById(R.id.recordBtn);
            timeTv = rootView.findViewById(R.id.recordTime);
            rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back does not pop this fragment; it posts an event asking the receiver to
                    // switch to the main fragment.
                    MessageEvent event = new MessageEvent();
                    event.setAction(Constant.CHANGE_FRAGMENT);
                    event.setTarget(Constant.MAIN_FRAGMENT);
                    EventBus.getDefault().post(event);
                }
            });
            recordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recording) {
                        stopRecording();
                    } else {
                        startRecording();
                    }
                }
            });
            loadingDialog = new LoadingDialog(getActivity());
            initNameDialog();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopPlaying();
    }

    public final void initNameDialog() {
        nameDialog = new NameDialog(getActivity());
        nameDialog.setPlayOnClickListener(new NameDialog.PlayListener() {
            @Override
            public void onPlay() {
                // One button toggles: a live player is released, otherwise playback of recordFile
                // starts.
                if (player != null) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
            }
        });
        nameDialog.setOnLocalBtnClickListener(new NameDialog.LocalListener() {
            @Override
            public void onLocal(String name) {
                // saveAs shows its own toast when it fails, so only the success case needs a
                // message here.
                File saved = saveAs(name);
                if (saved != null) {
                    ToastUtils.showToast(getActivity(), getString(R.string.save_success));
                    nameDialog.dismiss();
                }
            }
        });
        nameDialog.setOnUploadClickListener(new NameDialog.UploadListener() {
            @Override
            public void onUpload(String name) {
                // The take is renamed before the connection check, so the chosen name is kept even
                // when sending is then refused.
                File saved = saveAs(name);
                if (saved == null) {
                    return;
                }
                nameDialog.dismiss();
                // The speaker may have disconnected since the dialog decided to show the upload
                // button, so the mode is checked again here.
                if (deviceManager.getMode() != ActivationDialog.MODE_CONNECTED) {
                    ToastUtils.showToast(getActivity(), getString(R.string.device_not_connect));
                    return;
                }
                processAndUpload(saved);
            }
        });
        nameDialog.setOnCloseClickListener(new NameDialog.CloseListener() {
            @Override
            public void onClose() {
                stopPlaying();
            }
        });
    }

    public final void startRecording() {
        // Without the permission it requests it with request code 1 and returns, so nothing is
        // recorded on this press.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // getMinBufferSize may return a negative error code or a small size; max raises either to
        // 2048, which fits the loop's 2048-byte reads.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The thread holds its own reference, so replacing the recorder field later does not
        // change which recorder this thread stops and releases.
        final AudioRecord source = recorder;
        // The whole take is held in memory until the loop ends; at 32000 bytes a second, one
        // minute is 1,920,000 bytes.
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        source.startRecording();
        recording = true;
        startTime = System.currentTimeMillis();
        recordBtn.setText(getString(R.string.stop));
        handler.post(timeTask);
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[2048];
                while (recording) {
                    int read = source.read(buffer, 0, buffer.length);
                    // read returns zero or a negative error code when it gets nothing, and only
                    // positive counts are appended.
                    if (read > 0) {
                        pcm.write(buffer, 0, read);
                    }
                }
                // Stop and release happen here, after the loop, so no read is still running when
                // the recorder is released.
                source.stop();
                source.release();
                // The file is written on the worker thread, and only recordingDone, which touches
                // the dialog, is posted to the main thread.
                final File file = writeRecording(pcm.toByteArray());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingDone(file);
                    }
                });
            }
        }, "recorder");
        recordThread.start();
    }

    public final void stopRecording() {
        recording = false;
        recordBtn.setText(getString(R.string.record));
    }

    public final File writeRecording(byte[] pcm) {
        File folder = new File(recordDirectory);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name is the local time to the second, so a second take that finishes within the same
        // second overwrites the first file.
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File file = new File(folder, name + ".wav");
        try (OutputStream out = new FileOutputStream(file)) {
            // Builds the 44-byte RIFF/WAVE header with little-endian fields: 4 is the size after
            // the first 8 bytes, 16 the fmt chunk length, 20 format 1 (PCM), 22 the channel count,
            // 24 the sample rate, 28 the byte rate, 32 the block align, 34 the bits per sample,
            // and 40 the data length. For 32000 PCM bytes, offset 4 holds 36 + 32000 = 32036.
            byte[] header = new byte[44];
            System.arraycopy("RIFF".getBytes(), 0, header, 0, 4);
            putInt(header, 4, 36 + pcm.length);
            System.arraycopy("WAVEfmt ".getBytes(), 0, header, 8, 8);
            putInt(header, 16, 16);
            // The 2-byte fields at 20, 22, 32 and 34 have only their low byte set; the high bytes
            // stay zero from the new array.
            header[20] = 1;
            header[22] = 1;
            putInt(header, 24, SAMPLE_RATE);
            putInt(header, 28, SAMPLE_RATE * 2);
            header[32] = 2;
            header[34] = 16;
            System.arraycopy("data".getBytes(), 0, header, 36, 4);
            putInt(header, 40, pcm.length);
            out.write(header);
            out.write(pcm);
        } catch (IOException e) {
            // Null reaches recordingDone, which reports it as a failed take.
            return null;
        }
        return file;
    }

    /**
     * Stores value little-endian, low byte first: 32036 (0x7D24) becomes the bytes 24 7D 00 00.
     */
    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }

    public final void recordingDone(File file) {
        // Runs on the main thread; a null file means writeRecording failed.
        if (file == null || getActivity() == null) {
            ToastUtils.showToast(getActivity(), getString(R.string.process_fail));
            return;
        }
        recordFile = file;
        String name = file.getName();
        // The dialog gets the name without ".wav", and saveAs adds the extension back.
        nameDialog.setName(name.substring(0, name.lastIndexOf('.')));
        nameDialog.setPlayingState(false);
        // The upload button reflects whether the speaker is connected at the moment the take ends.
        if (deviceManager.getMode() == ActivationDialog.MODE_CONNECTED) {
            nameDialog.showUploadButton();
        } else {
            nameDialog.hideUploadButton();
        }
        nameDialog.show();
    }

    /** Gives the recording the name; null when the name is empty or taken by another file. */
    public final File saveAs(String name) {
        if (name == null || name.trim().isEmpty()) {
            ToastUtils.showToast(getActivity(), getString(R.string.input_file_name));
            return null;
        }
        // Playback is released before the rename, so the player no longer has the old file open.
        stopPlaying();
        File target = new File(recordDirectory, name.trim() + ".wav");
        // Keeping the same name returns the file without a rename. A new name fails when a file
        // with that name exists or renameTo fails, and recordFile is left unchanged. Example:
        // "x.wav" saved as " x " trims to x.wav, which equals recordFile and is returned at once.
        if (!target.equals(recordFile) && (target.exists() || !recordFile.renameTo(target))) {
            ToastUtils.showToast(getActivity(), getString(R.string.process_fail));
            return null;
        }
        recordFile = target;
        return target;
    }

    public final void startPlaying() {
        // A new player is created on each start; the play button calls this only when player is
        // null.
        player = new MediaPlayer();
        try {
            player.setDataSource(recordFile.getPath());
            player.prepare();
            // When the take ends, the player is released and the play button goes back to its idle
            // state.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            player.start();
            nameDialog.setPlayingState(true);
        } catch (IOException | RuntimeException e) {
            // Any failure to open, prepare or start releases the player and resets the button.
            stopPlaying();
        }
    }

    public final void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (nameDialog != null) {
            nameDialog.setPlayingState(false);
        }
    }

    public final void processAndUpload(final File wav) {
        loadingDialog.show();
        loadingDialog.setMessage(getString(R.string.audio_in_process));
        File folder = new File(dspDirectory);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The DSP output takes the WAV's file name, so sending a take with the same name again
        // overwrites the earlier output.
        final File dspFile = new File(folder, wav.getName());
        // The cast happens before the thread starts; the DSP step itself is a MainActivity method.
        final MainActivity activity = (MainActivity) getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, and a null return means failure. The converter then
                // reads dspFile itself, not the returned string.
                final String processed = activity.DSPRecordFile(wav.getAbsolutePath(), dspFile.getAbsolutePath());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (processed == null) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(getActivity(), getString(R.string.process_fail));
                            return;
                        }
                        // Conversion is started from the main thread, and its callbacks lead into
                        // the upload or end the dialog.
                        AndroidAudioConverter converter = AndroidAudioConverter.with(getActivity());
                        converter.setFile(dspFile);
                        converter.setFormat(cafe.adriel.androidaudioconverter.model.AudioFormat.MP3);
                        converter.setCallback(new IConvertCallback() {
                            @Override
                            public void onSuccess(File convertedFile) {
                                loadingDialog.setMessage(getString(R.string.ready_to_upload));
                                upload(convertedFile.getPath(), convertedFile.getName());
                            }

                            @Override
                            public void onFailure(Exception error) {
                                loadingDialog.dismiss();
                                ToastUtils.showToast(getActivity(), getString(R.string.process_fail));
                            }
                        });
                        converter.convert();
                    }
                });
            }
        }, "record-dsp").start();
    }

    public final void upload(String filePath, String fileName) {
        // "0.#%" multiplies by 100 and shows at most one decimal: 512 of 2048 shows 25%, 1000 of
        // 3000 shows 33.3%.
        final DecimalFormat format = new DecimalFormat("0.#%");
        uploader = new FirmwareUploader.Builder()
                .setContext(getActivity())
                .setFilePath(filePath)
                .setFileName(fileName)
                .setAudioFileName("")
                .setPacketSize(1024)
                .setCallback(new UploadCallback() {
                    @Override
                    public void onSuccess() {
                        loadingDialog.dismiss();
                        // Clearing the uploader makes main() ignore any later device answers.
                        uploader = null;
                        AudioUtils.clearDspCache();
                        ToastUtils.showToast(getActivity(), getString(R.string.upload_success));
                        MessageEvent event = new MessageEvent();
                        event.setTarget(Constant.ACTIVITY);
                        event.setAction(Constant.GET_MUSIC);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onProgress(int sent, int total) {
                        // A sent count above total means every byte is out and the device is
                        // finishing, so a finishing message replaces the percentage.
                        if (sent > total) {
                            loadingDialog.setMessage(getString(R.string.music_upload_success));
                        } else {
                            loadingDialog.setMessage(getString(R.string.uploading) + format.format((double) sent / total));
                        }
                    }

                    @Override
                    public void onSendData(byte[] data, boolean raw) {
                        // Raw data is a whole packet sent as it is; any other data is a payload
                        // that sendCommand frames with the AUDIO_DATA opcode.
                        if (raw) {
                            deviceManager.sendCommand(data);
                        } else {
                            deviceManager.sendCommand(data, FirmwareUploader.AUDIO_DATA);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingDialog.dismiss();
                        uploader = null;
                        ToastUtils.showToast(getActivity(), getString(R.string.upload_fail));
                    }
                }).build();
        // The upload starts with the AUDIO_START opcode; the following steps are driven by the
        // device answers that main() passes in.
        uploader.start(FirmwareUploader.AUDIO_START, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent event) {
        // Only answers that arrive while an upload runs are passed on.
        if (event.getType() == Constant.BLE_REC && uploader != null) {
            byte[] data = event.getHexData();
            // A frame needs at least 6 bytes, and its byte 3 must be the start or data opcode. The
            // packet is the frame from offset 4 without its last two bytes: a 10-byte frame gives
            // bytes 4 to 7, a 4-byte packet.
            if (data.length >= 6 && (data[3] == FirmwareUploader.AUDIO_START || data[3] == FirmwareUploader.AUDIO_DATA)) {
                byte[] packet = new byte[data.length - 6];
                System.arraycopy(data, 4, packet, 0, packet.length);
                uploader.receiveData(packet);
            }
        }
    }
}
