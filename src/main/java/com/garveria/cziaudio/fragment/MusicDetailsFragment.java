/*
 * Shows one cloud album's songs, plays a tapped song as a stream preview, and on request
 * downloads, processes and uploads a song to the connected device. A MessageEvent aimed at
 * MUSIC_DETAILS_FRAGMENT fills the list, title, count and cover. An upload runs
 * downloadCloudMusic, then DownloadObserver, convertToWav, MusicDspTask (the activity's
 * DSPMusicFile, then MP3 conversion) and finally upload. The device's replies come back as BLE_REC
 * events in main() and go to the running FirmwareUploader. The playing flag and selectedIndex tie
 * list taps to the single MediaPlayer, and progressDialog is shared by every step of the upload
 * chain.
 */
package com.garveria.cziaudio.fragment;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import app.adapter.CloudFileAdapter;
import app.dialog.MessageDialog;
import com.app.audio.callback.BackHandlingFragment;
import app.net.progress.ProgressListener;
import app.audio.common.ble.ActivationDialog;
import app.api.ApiService;
import app.audio.util.AudioUtils;
import app.audio.util.ToastUtils;
import app.dialog2.LoadingDialog;
import com.bumptech.glide.Glide;
import com.garveria.audio.R;
import com.garveria.cziaudio.MainActivity;
import com.garveria.cziaudio.MyApplication;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.bean.MusicInfo;
import app.ota.upgrade.FirmwareUploader;
import app.ota.upgrade.UploadCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Back presses from the host and the back arrow both post CHANGE_FRAGMENT with target, so the user
 * returns to the screen that opened this one.
 */
public class MusicDetailsFragment extends Fragment implements BackHandlingFragment{

    @BindView(R.id.cover)
    public ImageView cover;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.musicRV)
    public RecyclerView musicRV;
    @BindView(R.id.back)
    public ImageView back;
    @BindView(R.id.count)
    public TextView count;

    /**
     * Built in onCreate with a download progress listener that switches progressDialog's message
     * while a song is fetched.
     */
    public ApiService api;
    public Unbinder unbinder = null;
    public View rootView = null;
    /**
     * Starts empty and is replaced by the list carried in each MUSIC_DETAILS_FRAGMENT event; row
     * positions index into it.
     */
    public List<MusicInfo.Songs> songs;
    public CloudFileAdapter adapter;
    public MediaPlayer player;
    public MessageDialog confirmDialog;
    /**
     * Starts at 0, so a first tap on row 0 while nothing plays goes through the same-row branch,
     * which also starts playback.
     */
    public int selectedIndex;
    public LoadingDialog progressDialog;
    /**
     * Processed WAV files are written here by convertToWav and MusicDspTask, named after the song
     * without its extension.
     */
    public String dspDir = String.format(Locale.getDefault(), "%s/cziAudio/dsp", Environment.getExternalStorageDirectory().getAbsolutePath());
    public String url = "";
    /**
     * Screen id to return to; 0 until an event supplies its origin.
     */
    public int target = 0;
    /**
     * What the user last asked for, not what the player is doing; play() reads it after the
     * blocking prepare() to decide whether to start.
     */
    public boolean playing = false;
    public FirmwareUploader uploader = null;
    public ActivationDialog deviceManager;
    /**
     * Created in onCreate on the main thread, so everything posted to it, including
     * progressChecker, runs on the main thread.
     */
    public Handler handler = null;
    /**
     * progressChecker compares the player position with this value; it stays 0 here, so the check
     * waits until playback moves past position 0.
     */
    public int lastPosition  = 0;

    @Override
    public boolean onBackPressed() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setAction(Constant.CHANGE_FRAGMENT);
        messageEvent.setTarget(target);
        EventBus.getDefault().post(messageEvent);
        if (player.isPlaying()) {
            player.stop();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent messageEvent) {
        if (messageEvent.getTarget() == Constant.MUSIC_DETAILS_FRAGMENT) {
            songs = (List<MusicInfo.Songs>) messageEvent.getData("list");
            adapter = new CloudFileAdapter(songs);
            musicRV.setAdapter(adapter);
            // A new listener is set on each new adapter, so every list delivery gets working tap
            // and upload handlers.
            adapter.setOnCloudClickListener(new CloudFileAdapter.OnCloudClickListener() {
                @Override
                public void onItemClick(final int position) {
                    // A tap on the selected row toggles: when playing it clears the highlight and
                    // stops; otherwise it replays the same song. A tap on another row always
                    // starts that song.
                    if (selectedIndex == position) {
                        if (playing) {
                            adapter.clearSelection();
                            playing = false;
                            if (player.isPlaying()) {
                                player.stop();
                                playing = false;
                            }
                        } else {
                            playing = true;
                            // play() blocks in prepare() while the stream is fetched, so it runs
                            // on its own thread; play is synchronized, so quick taps run one after
                            // another.
                            new Thread() {
                                @Override
                                public void run() {
                                    play(songs.get(position).getDownload_url());
                                }
                            }.start();
                            adapter.setSelectedPosition(position);
                        }
                    } else {
                        adapter.setSelectedPosition(position);
                        playing = true;
                        new Thread() {
                            @Override
                            public void run() {
                                play(songs.get(position).getDownload_url());
                            }
                        }.start();
                    }
                    selectedIndex = position;
                }

                @Override
                public void onUploadClick(final int position) {
                    // Uploads need a live device link, which the activity reports through
                    // isConnected.
                    if (((MainActivity) getActivity()).isConnected) {
                        confirmDialog.setContent(getString(R.string.ready_to_upload) + songs.get(position).getName() + "?");
                        confirmDialog.setConfirmListener(new MessageDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Names with no recognised audio extension are refused before
                                // anything is downloaded.
                                if (!AudioUtils.getAudioExtension(songs.get(position).getName()).equals("")) {
                                    // Wrapping the name in a File and taking getName() drops any
                                    // directory part, so only the bare file name is used for the
                                    // download and the cache path.
                                    File file = new File(songs.get(position).getName());
                                    progressDialog.show();
                                    progressDialog.setMessage(getString(R.string.is_ready));
                                    downloadCloudMusic(file.getName());
                                } else {
                                    ToastUtils.showToast(getActivity(), getString(R.string.incorrect_format));
                                }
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
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.device_not_connect));
                    }
                }
            });
            String name = (String) messageEvent.getData("title");
            url = (String) messageEvent.getData("url");
            title.setText(name);
            // The origin is kept so that back navigation (CHANGE_FRAGMENT) returns to the screen that
            // opened this one.
            target = messageEvent.getOrigin();
            // Shows the number of songs in the list just delivered.
            count.setText("" + songs.size());
            Glide.with(this).load(url).into(cover);
        } else if (messageEvent.getType() == Constant.BLE_STATE) {
            // A non-zero state while the loading dialog is up ends the upload flow on screen and
            // tells the user the device disconnected.
            if (messageEvent.getValue() != 0 && progressDialog.isShowing()) {
                progressDialog.dismiss();
                ToastUtils.showToast(getActivity(), getString(R.string.device_disconnect));
            }
        } else {
            if (messageEvent.getType() == Constant.BLE_REC) {
                byte[] data = messageEvent.getHexData();
                // Frames shorter than 6 bytes, or not starting with FRAME_START, are ignored,
                // which also keeps the copy below within bounds.
                if (data == null || data.length < 6 || data[0] != ActivationDialog.FRAME_START) {
                    return;
                }
                // Hand the payload of upload response frames to the running uploader
                if (data[3] == FirmwareUploader.AUDIO_DATA || data[3] == FirmwareUploader.AUDIO_START) {
                    // The payload runs from index 4 and leaves out the last 2 bytes; a 10-byte
                    // frame yields the 4 bytes at indexes 4 to 7.
                    byte[] content = new byte[data.length - 6];
                    System.arraycopy(data, 4, content, 0, data.length - 6);
                    if (uploader != null) {
                        uploader.receiveData(content);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // view is torn down and rebuilt.
        EventBus.getDefault().register(this);
        songs = new ArrayList<>();
        initMediaPlayer();
        deviceManager = ActivationDialog.getInstance();
        handler = new Handler();
        // Progress is reported off the main thread; any report with a non-zero total switches the
        // dialog to the caching message on the UI thread.
        api = MyApplication.createRetrofit(Constant.VOICE_URL, new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (total != 0) {
                            progressDialog.setMessage(getString(R.string.being_cached));
                        }
                    }
                });
            }
        }).create(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation: it is inflated only once, and on later calls it is
        // detached from its old parent so it can be returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_music_details, container, false);
        }
        // Binding and initViews run on every call, so the view fields and both dialogs are
        // refreshed for the current activity.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Playback is stopped and progressChecker removed before release(), so a pending check
        // never reads the position of a released player.
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (player.isPlaying()) {
            player.stop();
        }
        handler.removeCallbacks(progressChecker);
        player.release();
    }

    /**
     * Output name example: for "song.mp3" the extension ".mp3" is cut at its last index, giving
     * dspDir/song.wav.
     */
    public final void convertToWav(File downPath, String fileName) {
        String extension = AudioUtils.getAudioExtension(fileName);
        final String noExtensionName = fileName.substring(0, fileName.lastIndexOf(extension));
        final File file = new File(dspDir, noExtensionName + ".wav");
        // An empty output file is created up front; a failure is only printed, and the chain goes
        // on.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Non-WAV downloads are first turned into WAV by the converter, whose success callback
        // starts the DSP task; WAV files go straight to the DSP task.
        if (!extension.equals(".wav")) {
            progressDialog.setMessage(getString(R.string.audio_in_process));
            AndroidAudioConverter audioConverter = AndroidAudioConverter.with(getActivity());
            audioConverter.setFile(downPath);
            audioConverter.setFormat(AudioFormat.WAV);
            audioConverter.setCallback(new IConvertCallback() {
                @Override
                public void onSuccess(File result) {
                    new MusicDspTask(result.getAbsolutePath(), file.getAbsolutePath()).execute();
                }

                @Override
                public void onFailure(Exception e) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(getActivity(), getString(R.string.process_fail));
                }
            });
            audioConverter.convert();
        } else {
            new MusicDspTask(downPath.getAbsolutePath(), file.getAbsolutePath()).execute();
        }
    }

    /**
     * Runs the activity's DSP step on a worker thread, then converts the processed WAV to MP3 on
     * the main thread and starts the upload with the MP3.
     */
    public class MusicDspTask extends AsyncTask<Void, Void, Void> {

        public String path;
        public String outputPath;

        public MusicDspTask(String path, String outputPath) {
            this.path = path;
            this.outputPath = outputPath;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            ((MainActivity) getActivity()).DSPMusicFile(path, outputPath);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.setMessage(getString(R.string.process_success));
            File inFile = new File(outputPath);
            // The MP3 result's path and name feed upload(); a failed conversion closes the dialog
            // without a toast.
            AndroidAudioConverter audioConverter = AndroidAudioConverter.with(getActivity());
            audioConverter.setFile(inFile);
            audioConverter.setFormat(AudioFormat.MP3);
            audioConverter.setCallback(new IConvertCallback() {
                @Override
                public void onSuccess(File result) {
                    upload(result.getPath(), result.getName());
                }

                @Override
                public void onFailure(Exception e) {
                    progressDialog.setMessage(getString(R.string.process_fail));
                    progressDialog.dismiss();
                }
            });
            audioConverter.convert();
        }
    }

    public final void initMediaPlayer() {
        // When a song ends, the highlight and playing flag are cleared, so the next tap on the
        // same row starts it again.
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                adapter.clearSelection();
                playing = false;
            }
        });
    }

    public final void initViews() {
        // The dialogs are created per view with the current activity and used by every later step
        // of the upload flow.
        confirmDialog = new MessageDialog(getActivity());
        progressDialog = new LoadingDialog(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        musicRV.setLayoutManager(layoutManager);
        // Posts the same CHANGE_FRAGMENT event as onBackPressed but leaves playback running.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(target);
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    // Shows the caching hint until the playback position starts to move
    public Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            // While the position still equals lastPosition, the caching dialog shows and the check
            // repeats every 100 ms; once playback moves, the dialog closes and polling stops.
            if (player != null) {
                int currentPosition = player.getCurrentPosition();
                if (lastPosition == currentPosition) {
                    progressDialog.show();
                    progressDialog.setMessage(getString(R.string.cached_music));
                    handler.postDelayed(this, 100);
                } else {
                    progressDialog.dismiss();
                    lastPosition = 0;
                    handler.removeCallbacks(this);
                }
            }
        }
    };

    public final synchronized void play(String uri) {
        // The checker is posted before reset(), so the dialog can appear while prepare() is still
        // blocking on this worker thread. Synchronized, so two taps' workers take turns.
        handler.post(progressChecker);
        // reset() returns the player to its idle state, so setDataSource accepts a new uri even
        // while another song is playing.
        player.reset();
        try {
            player.setDataSource(uri);
            player.setVolume(1f, 1f);
            player.prepare();
            // Playback stopped while the song was preparing is not started.
            if (playing) {
                player.start();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A song that could not be prepared, or was stopped meanwhile, is not started; the checker
        // and its dialog stop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(progressChecker);
                progressDialog.dismiss();
            }
        });
    }

    public final void upload(String filePath, String fileName) {
        // The pattern multiplies by 100 and keeps at most one decimal, so 1 of 3 packets sent
        // shows "33.3%".
        final DecimalFormat format = new DecimalFormat("0.#%");
        // The file is sent in 1024-byte packets; the audio file name is set empty.
        FirmwareUploader.Builder builder = new FirmwareUploader.Builder();
        builder.setContext(getActivity());
        builder.setFilePath(filePath);
        builder.setFileName(fileName);
        builder.setAudioFileName("");
        builder.setPacketSize(1024);
        builder.setCallback(new UploadCallback() {
            @Override
            public void onSendData(byte[] data, boolean raw) {
                // The raw flag selects raw data sending, or wrapping the bytes as command
                // AUDIO_DATA (0x36).
                if (raw) {
                    deviceManager.sendCommand(data);
                } else {
                    deviceManager.sendCommand(data, FirmwareUploader.AUDIO_DATA);
                }
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                ToastUtils.showToast(getActivity(), getString(R.string.process_fail));
                // Clearing uploader stops late BLE_REC frames from being passed to a finished
                // transfer.
                uploader = null;
            }

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                // Both cache folders are emptied, so the next upload of the same song downloads
                // and processes it again.
                AudioUtils.clearDspCache();
                AudioUtils.clearCloudMusicCache();
                uploader = null;
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setTarget(Constant.ACTIVITY);
                messageEvent.setAction(Constant.GET_MUSIC);
                // On success, the DSP and download caches are cleared and the activity is notified
                // with action GET_MUSIC.
                messageEvent.setData("login", false);
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onProgress(final int sent, final int total) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A sent size beyond the total is treated as finished. Otherwise, a 512
                        // of 2048 progress shows "25%".
                        if (sent > total) {
                            progressDialog.setMessage(getString(R.string.upload_success));
                        } else {
                            progressDialog.setMessage(getString(R.string.uploading) + format.format((double) sent / total));
                        }
                    }
                });
            }
        });
        uploader = builder.build();
        // Starts the upload with command AUDIO_START (0x37). Responses come back through the
        // BLE_REC handler in main().
        uploader.start(FirmwareUploader.AUDIO_START, false);
    }

    public final void downloadCloudMusic(final String fileName) {
        // A file already present in the cloud music folder is reused and goes straight to
        // processing; otherwise it is downloaded.
        String cloudMusicDir = String.format(Locale.getDefault(), "%s/cziAudio/cloudMusic",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        File cloudDirectory = new File(cloudMusicDir);
        if (!cloudDirectory.exists()) {
            cloudDirectory.mkdirs();
        }
        final File downPath = new File(cloudMusicDir, fileName);
        if (downPath.exists()) {
            convertToWav(downPath, fileName);
        } else {
            // Subscribing and observing on the io scheduler keeps the file write in onNext off the
            // main thread; UI work in the observer is handed back through runOnUiThread.
            api.downloadFile(fileName).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new DownloadObserver(this, downPath, fileName));
        }
    }

    /**
     * Static, with an explicit fragment reference, so the download callbacks reach the dialog and
     * the processing chain through that field.
     */
    public static class DownloadObserver implements Observer<ResponseBody> {

        public final File targetFile;
        public final String fileName;
        public final MusicDetailsFragment fragment;
        /**
         * Set by onNext when the copy fails; onComplete reads it to turn a completed stream into
         * an error.
         */
        public Exception failure;

        public DownloadObserver(MusicDetailsFragment fragment, File targetFile, String fileName) {
            this.fragment = fragment;
            this.targetFile = targetFile;
            this.fileName = fileName;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Called when the download is subscribed, before any data is read.
            fragment.progressDialog.setMessage(fragment.getString(R.string.ready_to_download));
        }

        @Override
        public void onNext(ResponseBody body) {
            // The file is written in 1024-byte chunks; the streams close either way, and a failed
            // copy is kept for onComplete, which drops the partial file.
            try (InputStream inputStream = body.byteStream();
                 FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                byte[] bytes = new byte[1024];
                int len;
                while ((len = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failure = e;
            }
        }

        @Override
        public void onError(Throwable e) {
            // Runs off the main thread: the loading dialog closes and the user is told.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.progressDialog.dismiss();
                    ToastUtils.showToast(fragment.getActivity(), fragment.getString(R.string.not_internet));
                }
            });
        }

        @Override
        public void onComplete() {
            // The partial file is deleted so the next attempt does not take the exists() shortcut
            // in downloadCloudMusic with a broken file.
            if (failure != null) {
                targetFile.delete();
                onError(failure);
                return;
            }
            // Processing is started on the UI thread because convertToWav updates the dialog and
            // drives the converter.
            fragment.getActivity().runOnUiThread(new DownloadCompleteRunnable(this));
        }
    }

    /**
     * Runs on the UI thread after a complete download: it updates the dialog and passes the saved
     * file and name into convertToWav.
     */
    public static class DownloadCompleteRunnable implements Runnable {

        public final DownloadObserver observer;

        public DownloadCompleteRunnable(DownloadObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            observer.fragment.progressDialog.setMessage(observer.fragment.getString(R.string.download_success));
            observer.fragment.convertToWav(observer.targetFile, observer.fileName);
        }
    }

}
