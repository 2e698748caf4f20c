/*
 * Lists audio files found through MediaStore, plays them in place with one shared MediaPlayer,
 * filters them by name and sends a chosen file to a connected device. Loading fills localFiles and
 * filteredFiles with the same LocalFile objects. The adapter is built from filteredFiles, so every
 * refresh changes that list in place and then calls notifyDataSetChanged. An upload runs as a
 * chain: a non-WAV source is first converted to WAV, DspConvertTask passes it to
 * MainActivity.DSPMusicFile to write a file in dspDirectory, that output is converted to MP3, and
 * startUpload hands the MP3 to a FirmwareUploader. While that uploader exists, device frames
 * arriving through EventBus in main are stripped of framing and fed back into it, and onCreate
 * must run before initViews because the adapter and loader depend on the filteredFiles list made
 * there.
 */
package com.garveria.cziaudio.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.LocalFile;
import com.garveria.cziaudio.bean.MessageEvent;

import app.adapter.LocalFileAdapter;
import app.audio.common.ble.ActivationDialog;
import app.dialog.MessageDialog;
import app.audio.util.AudioUtils;
import app.audio.util.FileUtils;
import app.audio.util.ToastUtils;
import app.dialog2.LoadingDialog;
import app.ota.upgrade.FirmwareUploader;
import app.ota.upgrade.UploadCallback;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class LocalFragment extends Fragment {

    @BindView(R.id.localRV)
    public RecyclerView localRV;
    /**
     * Every MediaStore row that passed the filter in loadLocalFiles; it is created in initViews,
     * so it stays null until the view has been built.
     */
    public List<LocalFile> localFiles;
    @BindView(R.id.count)
    public TextView count;
    @BindView(R.id.searchEt)
    public EditText searchEt;
    public Unbinder unbinder = null;
    @BindView(R.id.back)
    public ImageView back;
    public View rootView = null;
    /**
     * isPlaying and playingPosition together drive the tap-to-toggle logic in onItemClick;
     * playingPosition starts at 0 and indexes filteredFiles, not localFiles.
     */
    public boolean isPlaying = false;
    public int playingPosition = 0;
    public MediaPlayer mediaPlayer;
    public MessageDialog confirmDialog;
    public LoadingDialog progressDialog;
    /**
     * Evaluated once when the fragment object is constructed: the external storage root followed
     * by /cziAudio/dsp, where convertAndUpload places the processed WAV.
     */
    public String dspDirectory = String.format(Locale.getDefault(), "%s/cziAudio/dsp",
            Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * Non-null only between startUpload and its onSuccess or onFailure callback; main uses it to
     * decide whether incoming frames have somewhere to go.
     */
    public FirmwareUploader uploader;
    public ActivationDialog deviceManager;
    /**
     * The list shown on screen and given to the adapter; it is created in onCreate so that it
     * exists before initViews builds the adapter.
     */
    public List<LocalFile> filteredFiles;
    @BindView(R.id.findMusic)
    public TextView findMusic;
    /**
     * Tag for the file picker launched from findMusic; onActivityResult ignores results carrying
     * any other code.
     */
    public int requestCode = 1001;
    /**
     * Shared by every formatDate call, which overwrites its time on each call instead of
     * allocating a new Calendar per row.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Path of the intermediate WAV written by the first conversion in convertAndUpload, deleted by
     * DspConvertTask after processing; only the non-WAV branch sets it.
     */
    public String pendingPath = "";

    public LocalFileAdapter fileAdapter;

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Only BLE_REC events are handled, and
     * only while uploader is set do they go to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent event) {

        switch (event.getType()) {

            case Constant.BLE_REC:
                byte[] hexData = event.getHexData();
                // This reads hexData[3], so a frame shorter than 4 bytes throws. A frame of 4 or 5
                // bytes passes this check, and then the length of payload comes out negative.
                if (hexData[0] == ActivationDialog.FRAME_START
                        && (hexData[3] == FirmwareUploader.AUDIO_DATA || hexData[3] == FirmwareUploader.AUDIO_START)) {
                    //去掉4字节帧头和2字节帧尾
                    byte[] payload = new byte[hexData.length - 6];
                    // For example, a 20-byte frame yields a 14-byte payload taken from indices 4
                    // through 17.
                    System.arraycopy(hexData, 4, payload, 0, hexData.length - 6);
                    if (uploader != null) {
                        uploader.receiveData(payload);
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds both lists from MediaStore's external audio table, sorted by TITLE_KEY. It needs
     * localFiles, filteredFiles, count and fileAdapter, so it can only run after initViews;
     * clearing first means repeated calls do not duplicate rows.
     */
    public final void loadLocalFiles() {
        localFiles.clear();
        filteredFiles.clear();
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalFile file = new LocalFile();
                //文件名称
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                file.setFileName(fileName);
                //文件路径
                String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                File audioFile = new File(url);
                file.setPath(url);

                // The displayed date comes from the file's own modification time on disk, not from
                // a MediaStore column.
                String date = formatDate(audioFile.lastModified());
                //文件大小
                String size = FileUtils.getFormattedFileSize(url);
                file.setDate(date);
                file.setSize(size);
                int mediaSize = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Rows with no display name or with a MediaStore SIZE of 10 bytes or less are
                // skipped even though their LocalFile was already built; accepted rows go into
                // both lists as the same object.
                if (fileName != null && mediaSize > 10) {
                    localFiles.add(file);
                    filteredFiles.add(file);
                }
                // The label is rewritten on every cursor row, so once the loop ends it shows the
                // final number of kept files.
                count.setText(String.format(getString(R.string.ble_file_count, filteredFiles.size())));
            }
            // The list is refreshed once after all rows are read; the cursor is closed only when
            // the query returned one.
            fileAdapter.notifyDataSetChanged();
            cursor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches against the fragment's requestCode field through this, because the parameter of
        // the same name would otherwise hide it.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            //获取选择器返回的数据
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("paths");
            //要上传的文件
            File pickedFile = new File(mSelectPath.get(0));
            //搜索出来的文件名
            int lastIndexOf = mSelectPath.get(0).lastIndexOf("/");
            // Takes the text after the last slash, so a path ending in /Music/song.mp3 gives
            // song.mp3; a path with no slash keeps the whole string because lastIndexOf returns
            // -1.
            String fileName = mSelectPath.get(0).substring(lastIndexOf + 1);
            String extension = AudioUtils.getAudioExtension(fileName);
            if(extension.equals("")) {
                ToastUtils.showToast(getActivity(), getString(R.string.incorrect_format));
                return;
            }
            // The format check runs before the connection check, so an unsupported file reports
            // the format error even when no device is connected.
            MainActivity activity = (MainActivity) getActivity();
            if (! activity.isConnected) {
                ToastUtils.showToast(getActivity(), getString(R.string.device_not_connect));
                return;
            }
            confirmDialog.setContent(getString(R.string.whether_upload) + fileName + "?");
            confirmDialog.setConfirmListener(new MessageDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Conversion starts before the progress dialog is shown; a failure or upload
                    // callback later in the chain dismisses that dialog.
                    convertAndUpload(pickedFile, extension);
                    progressDialog.show();
                    progressDialog.setMessage(getString(R.string.audio_in_process));
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One MediaPlayer serves all rows for the fragment's lifetime; playFile resets it before
        // each file and onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a track ends on its own, the row highlight and isPlaying are cleared, so
                // the next tap on the same row starts it again.
                fileAdapter.clearPlayingPosition();
                isPlaying = false;
            }
        });
        filteredFiles = new ArrayList<>();
        // Registered here and unregistered in onDestroy, so main receives device events for as
        // long as the fragment object lives, even while its view is detached.
        EventBus.getDefault().register(this);
        deviceManager = ActivationDialog.getInstance();
        // On API 23 and later, if the system says a rationale should be shown, only a toast
        // appears and nothing is requested this time; otherwise both storage permissions are
        // requested under code 1, which onRequestPermissionsResult answers.
        if (Build.VERSION.SDK_INT >= 23) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtils.showToast(getActivity(), getString(R.string.allow_sd_card));
            } else {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A view can have only one parent, so it
        // is detached from its old container before being returned again; binding and initViews
        // run only on the first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_local, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        // After release the player cannot be used again, so this must stay the last use of
        // mediaPlayer.
        mediaPlayer.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // loadLocalFiles runs once for each granted entry, so granting both requested
            // permissions loads the list twice; each load starts by clearing, so the result is the
            // same.
            for (int i = 0, len = permissions.length; i < len; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    loadLocalFiles();
                }
            }
        }
    }

    /**
     * Builds year/month/day with no zero padding. Calendar.MONTH counts from 0, hence the +1:
     * month index 2 with day 5 prints as /3/5 after the year, in the default time zone held by the
     * shared Calendar.
     */
    public String formatDate(long fileTime) {
        String year, month, day;
        String[] mFormatDate = new String[3];
        Date date = new Date(fileTime);
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR) + "";
        month = (calendar.get(Calendar.MONTH) + 1) + "";
        day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        mFormatDate[0] = year;
        mFormatDate[1] = month;
        mFormatDate[2] = day;
        return mFormatDate[0] + "/" + mFormatDate[1] + "/" + mFormatDate[2];
    }

    /**
     * Attaches a watcher that rebuilds filteredFiles from localFiles after every edit to the
     * search field.
     */
    public final void setupSearch() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filteredFiles.clear();
                if (s != null) {
                    for (LocalFile localFile : localFiles) {
                        // This is a plain case-sensitive substring match on the display name. An
                        // empty query matches every file, because every string contains the empty
                        // string.
                        if (localFile.getFileName().contains(s)) {
                            filteredFiles.add(localFile);
                        }
                    }
                } else {
                    filteredFiles.addAll(localFiles);
                }
                // Here the label shows only the bare number, not the string resource used in
                // loadLocalFiles.
                count.setText("" + filteredFiles.size());
                fileAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets up the list, adapter, click handlers and dialogs, then loads files and attaches search.
     * localFiles is created here and the adapter wraps the filteredFiles list from onCreate; both
     * must exist before loadLocalFiles runs at the end.
     */
    public final void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        localRV.setLayoutManager(layoutManager);
        localFiles = new ArrayList<>();

        fileAdapter = new LocalFileAdapter(filteredFiles);
        fileAdapter.setOnLocalClickListener(new LocalFileAdapter.OnLocalClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the row at playingPosition toggles it: if playing, the highlight is
                // cleared and playback stopped; if not, the file plays again. Any other row starts
                // its own file. Right after loading, playingPosition is 0 and isPlaying false, so
                // a first tap on row 0 takes the replay branch and starts row 0.
                if (playingPosition == position) {
                    if (isPlaying) {
                        fileAdapter.clearPlayingPosition();
                        isPlaying = false;
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            isPlaying = false;
                        }
                    } else {
                        isPlaying = true;
                        File file = new File(filteredFiles.get(position).getPath());
                        playFile(file);
                        fileAdapter.setPlayingPosition(position);
                    }
                } else {
                    File file = new File(filteredFiles.get(position).getPath());
                    playFile(file);
                    fileAdapter.setPlayingPosition(position);
                    isPlaying = true;
                }
                // Recorded after either branch so that the next tap can tell a repeat from a new
                // row.
                playingPosition = position;
            }

            @Override
            public void onUploadClick(final int position) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity.isConnected) {
                    // The confirm dialog is shared with onActivityResult; each use replaces its
                    // content and its confirm listener.
                    confirmDialog.setContent(LocalFragment.this.getResources().getString(R.string.whether_upload) + filteredFiles.get(position).getFileName() + "?");
                    confirmDialog.setConfirmListener(new MessageDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The extension is checked only after the user confirms, so an
                            // unsupported file closes the dialog with a toast and nothing starts.
                            String extension = AudioUtils.getAudioExtension(filteredFiles.get(position).getFileName());
                            if (!extension.equals("")) {
                                File file = new File(filteredFiles.get(position).getPath());
                                convertAndUpload(file, extension);
                                progressDialog.show();
                                progressDialog.setMessage(getString(R.string.audio_in_process));
                            } else {
                                ToastUtils.showToast(getActivity(), getString(R.string.incorrect_format));
                            }
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.device_not_connect));
                }
            }
        });
        localRV.setAdapter(fileAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button changes nothing itself; it posts a CHANGE_FRAGMENT event
                // targeting MAIN_FRAGMENT for an EventBus subscriber to act on.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(Constant.MAIN_FRAGMENT);
                EventBus.getDefault().post(messageEvent);
            }
        });
        confirmDialog = new MessageDialog(getActivity());
        confirmDialog.setCancelListener(new MessageDialog.CancelListener() {
            @Override
            public void cancel() {
                confirmDialog.dismiss();
            }
        });
        progressDialog = new LoadingDialog(getActivity());

        findMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file picker for a single file, starting at the emulated external
                // storage root, with withIsGreater(true) and a file size of 10 * 1024 = 10240
                // bytes; the pick comes back through onActivityResult under requestCode.
                stubs.picker.FilePicker selector = new stubs.picker.FilePicker();
                selector.withSupportFragment(LocalFragment.this);
                selector.withRequestCode(requestCode);
                selector.withStartPath("/storage/emulated/0");
                selector.withMultiMode(false);
                selector.withIsGreater(true);
                selector.withFileSize(10 * 1024L);
                selector.start();
            }
        });
        // Must come after the adapter and the count view are in place, since loading updates both.
        loadLocalFiles();
        setupSearch();
    }

    /**
     * Returns silently for a missing file. reset is needed before setDataSource because the player
     * may still hold a previous track, and prepare is synchronous, so it blocks the calling thread
     * while the file is opened.
     */
    public final void playFile(File file) {
        if (!file.exists()) return;
        //文件路径
        String url = file.getAbsolutePath();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setVolume(1, 1);//参数分别为左右声道音量
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // A file the player cannot prepare is not started.
            return;
        }
        mediaPlayer.start();
    }

    /**
     * Builds a FirmwareUploader for the processed file with 1024-byte packets and starts it with
     * the AUDIO_START command; its callbacks update the progress dialog and send packets through
     * deviceManager.
     */
    public final void startUpload(String path, String name) {
        // The pattern multiplies by 100 and keeps at most one decimal, so 512 of 2048 bytes gives
        // 0.25, shown as 25%, and 1000 of 3000 gives 33.3%.
        final DecimalFormat percentFormat = new DecimalFormat("0.#%");
        FirmwareUploader.Builder builder = new FirmwareUploader.Builder();
        builder.setContext(getActivity());
        builder.setFilePath(path);
        builder.setFileName(name);
        builder.setAudioFileName("");
        builder.setPacketSize(1 * 1024);
        builder.setCallback(new UploadCallback() {

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                // Clearing the field stops main from forwarding further frames; a GET_MUSIC event
                // aimed at the activity is then posted with login set to false, and the DSP cache
                // is cleared.
                uploader = null;
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setTarget(Constant.ACTIVITY);
                messageEvent.setAction(Constant.GET_MUSIC);
                messageEvent.setData("login", false);
                EventBus.getDefault().post(messageEvent);
                AudioUtils.clearDspCache();
            }

            @Override
            public void onProgress(final int uploadedSize, final int totalSize) {
                // The dialog update is posted with runOnUiThread, so it runs on the main thread
                // whichever thread calls onProgress.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A count past the total shows the finished message instead of a
                        // percentage above 100.
                        if (uploadedSize > totalSize) {
                            progressDialog.setMessage(getString(R.string.music_upload_success));
                        } else {
                            double uploadedShare = (double) uploadedSize / (double) totalSize;
                            progressDialog.setMessage(getString(R.string.uploading) + percentFormat.format(uploadedShare));
                        }
                    }
                });
            }

            @Override
            public void onSendData(byte[] data, boolean raw) {
                // The start packet is sent raw. Every other packet goes out as command AUDIO_DATA.
                if (raw) {
                    deviceManager.sendCommand(data);
                } else {
                    deviceManager.sendCommand(data, FirmwareUploader.AUDIO_DATA);
                }
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                ToastUtils.showToast(getActivity(), getString(R.string.upload_fail));
                // As in onSuccess, clearing uploader makes main drop later frames.
                uploader = null;

            }
        });
        // The field is assigned before start, so replies routed through main can reach the
        // uploader as soon as the start packet goes out.
        uploader = builder.build();
        uploader.start(FirmwareUploader.AUDIO_START, false);
    }

    /**
     * Runs MainActivity.DSPMusicFile off the main thread, then back on the main thread converts
     * its output to MP3 and hands that file to startUpload.
     */
    public class DspConvertTask extends AsyncTask<Void, Void, Void> {
        public String inputPath;
        public String outputPath;

        public DspConvertTask(String inputPath, String outputPath) {
            this.inputPath = inputPath;
            this.outputPath = outputPath;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            // getActivity is read on the worker thread, so the fragment must still be attached to
            // MainActivity when the task runs.
            MainActivity activity = (MainActivity) getActivity();
            activity.DSPMusicFile(inputPath, outputPath);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Deletes the intermediate WAV from convertAndUpload before the next conversion stage.
            FileUtils.deleteFile(pendingPath);
            progressDialog.setMessage(getString(R.string.audio_in_process));
            File file = new File(outputPath);
            //对生成的dsp压缩
            AndroidAudioConverter audioConverter = AndroidAudioConverter.with(getActivity());
            audioConverter.setFile(file);
            audioConverter.setFormat(AudioFormat.MP3);
            audioConverter.setCallback(new IConvertCallback() {
                @Override
                public void onFailure(Exception e) {
                    // A failed MP3 conversion ends the chain: the dialog closes and no upload
                    // starts.
                    progressDialog.setMessage(getString(R.string.process_fail));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(File file) {
                    progressDialog.setMessage(getString(R.string.process_success));
                    // startUpload gets the path and name of the converted file passed to this
                    // callback, not those of the file the user picked.
                    startUpload(file.getPath(), file.getName());
                }
            });
            audioConverter.convert();
        }
    }

    /**
     * Starts an upload. A .wav source goes straight to DspConvertTask; any other extension is
     * first converted to WAV, and that output path is kept in pendingPath so it can be deleted
     * later. Either way the DSP output takes the source's base name plus .wav inside dspDirectory,
     * so song.mp3 ends up as dspDirectory/song.wav.
     */
    public final void convertAndUpload(File file, String extension) {
        // Finds the last occurrence of the extension. For example, "song.mp3" with ".mp3" gives
        // the base name "song". If the name does not contain the extension exactly, the index is
        // -1 and substring throws.
        int extensionIndex = file.getName().lastIndexOf(extension);
        String name = file.getName().substring(0, extensionIndex);
        final File dspFile = new File(dspDirectory, name + ".wav");
        // An exact, case-sensitive comparison with .wav.
        if (!extension.equals(".wav")) {
            AndroidAudioConverter audioConverter = AndroidAudioConverter.with(getActivity());
            audioConverter.setFile(file);
            audioConverter.setFormat(AudioFormat.WAV);
            audioConverter.setCallback(new IConvertCallback() {
                @Override
                public void onFailure(Exception e) {
                    // If the first conversion fails, the chain stops here with a not-supported
                    // toast.
                    progressDialog.dismiss();
                    ToastUtils.showToast(getActivity(), getString(R.string.not_support_process));
                }

                @Override
                public void onSuccess(File file) {
                    progressDialog.setMessage(getString(R.string.audio_in_process));
                    pendingPath = file.getAbsolutePath();
                    new DspConvertTask(file.getAbsolutePath(), dspFile.getAbsolutePath()).execute();
                }
            });
            audioConverter.convert();
        } else {
            new DspConvertTask(file.getAbsolutePath(), dspFile.getAbsolutePath()).execute();
        }
    }
}
