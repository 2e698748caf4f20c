/*
 * Hosts the screens of the app by swapping fragments in the R.id.main container in response to
 * EventBus navigation events. It drives a connected audio device through the shared helper from
 * ActivationDialog.getInstance. The device file list lives in mBleFileList, shown by mAdapter
 * inside a bottom sheet; loadFileList refills it. The separate listener and callback classes read
 * and rewrite the public fields here (list, playState, currentPosition, selectedPosition, dialogs)
 * to play, rename, delete and reorder files. onCreate builds the list, adapter and dialogs before
 * those listeners can run, and a connection event triggers the first load.
 */
package com.garveria.cziaudio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.FileListAdapter;
import app.audio.common.ble.ActivationDialog;
import app.audio.common.callback.ResultCallback;
import app.dialog.MessageDialog;
import app.dialog.NameDialog;
import app.dialog.VolumeDialog;
import app.ui.fragment.MusicLibraryFragment;
import app.ui.fragment.TxtDetailsFragment;
import app.ui.fragment.TxtLibraryFragment;
import app.audio.util.BackDispatcher;
import app.audio.util.ScreenUtils;
import app.audio.util.StatusBarHelper;
import app.audio.util.ToastUtils;
import app.dialog2.SheetDialog;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.BleFile;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.fragment.LocalFragment;
import com.garveria.cziaudio.fragment.MainFragment;
import com.garveria.cziaudio.fragment.MusicDetailsFragment;
import com.garveria.cziaudio.fragment.RecordFragment;
import com.garveria.cziaudio.fragment.TTSFragment;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity {

    // Used to load the 'myapplication' library on application startup.
    static {
        // Runs once when the class is initialised; if the library cannot be found, loadLibrary
        // throws and the activity class cannot be used.
        System.loadLibrary("myapplication");
    }

    /**
     * The fragment now shown; switchFragment hides it before showing another, so it has to match
     * what is on screen.
     */
    public Fragment currentFragment;
    public Fragment mainFragment;
    public Fragment recordFragment;
    public Fragment ttsFragment;
    public Fragment localFragment;
    public Fragment txtLibraryFragment;
    public Fragment musicLibraryFragment;
    public Fragment txtDetailsFragment;
    public Fragment musicDetailsFragment;

    public FragmentManager fragmentManager;

    /**
     * True until the first non-empty file list arrives, at which point the audio name label is
     * filled with the first file.
     */
    public boolean isFirstLoad = true;
    /**
     * Index in mBleFileList of the file last chosen for playback; it drives the adapter's playing
     * highlight and is shifted or recomputed whenever the list is reloaded.
     */
    public int currentPosition = 0;
    /**
     * Index of the row the long-press menu acted on; PopupMenuListener writes it and the rename
     * success callback reads it.
     */
    public int selectedPosition = 0;
    public SheetDialog deviceMusicDialog;

    public boolean isConnected = false;
    public FileListAdapter mAdapter;
    /**
     * Shared with the adapter: every reload clears and refills this same object rather than
     * assigning a new list.
     */
    public List<BleFile> mBleFileList;
    public List<String> mNames = new ArrayList<>();
    public TextView tvCount;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Handler handler;

    public ImageView operaImageView;
    public ImageView playImageView;
    public TextView audioNameText;
    public ImageView volumeImageView;
    public TextView volumeText;
    public ImageView lightImageView;
    /**
     * Local belief of whether the device is playing, flipped together with each play or pause
     * command sent.
     */
    public boolean playState = false;
    public VolumeDialog volumeDialog;
    public MessageDialog confirmDialog;
    public NameDialog renameDialog;
    public SheetDialog lightModeDialog;
    /**
     * Single device helper through which every command, file list request, rename, delete and play
     * call is sent.
     */
    public ActivationDialog helper;
    public SharedPreferences sharedPreferences;

    /**
     * Fixed frames passed unchanged to helper.sendCommand: the play and pause frames are used by
     * the play button and row taps, and the light frames by the light-mode dialog.
     */
    public byte[] playCMD = new byte[]{0x24, 0x00, 0x07, 0x20, (byte) 0xF1, 0x00, 0x23};
    public byte[] pauseCMD = new byte[]{0x24, 0x00, 0x07, 0x20, (byte) 0xF0, 0x00, 0x23};
    public byte[] mode1CMD = new byte[]{0x24, 0x00, 0x07, 0x63, (byte) 0xA1, 0x00, 0x23};
    public byte[] mode2CMD = new byte[]{0x24, 0x00, 0x07, 0x63, (byte) 0xA2, 0x00, 0x23};
    public byte[] mode3CMD = new byte[]{0x24, 0x00, 0x07, 0x63, (byte) 0xA3, 0x00, 0x23};
    public byte[] mode4CMD = new byte[]{0x24, 0x00, 0x07, 0x63, (byte) 0xA4, 0x00, 0x23};
    public byte[] mode5CMD = new byte[]{0x24, 0x00, 0x07, 0x63, (byte) 0xA5, 0x00, 0x23};
    public byte[] closeLightCMD = new byte[]{0x24, 0x00, 0x07, 0x63, (byte) 0xA0, 0x00, 0x23};


    /**
     * Native methods implemented by the 'myapplication' native library,
     * which is packaged with this application.
     */
    public native String DSPRecordFile(String filepath,String wavepath);
    public native String DSPMusicFile(String filepath,String wavepath);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this).setStatusBarColor(R.color.transparent);
        setContentView(R.layout.activity_main);

        // initFragments runs before registration, so fragmentManager and currentFragment are set
        // by the time any navigation event is delivered to main.
        initFragments();
        EventBus.getDefault().register(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Bugly.setIsDevelopmentDevice(getApplicationContext(), false);

        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });

        helper = ActivationDialog.getInstance();
        handler = new Handler();

        // The list has to exist before initDeviceMusicDialog, which builds the adapter on it.
        mBleFileList = new ArrayList<>();
        initViews();
        initDeviceMusicDialog();
        initDialogs();
        createDirectories();

        // The stored user level, 0 when never saved, decides whether the light-mode dialog is
        // built and its button shown; level 4 also takes the care URL from a different system
        // property. The same rule is repeated for TRANSFER_DATA events in main.
        sharedPreferences = getSharedPreferences(Constant.SP_USER_CONF, Context.MODE_PRIVATE);
        Constant.userLevel = sharedPreferences.getInt(Constant.USER_LEVEL, 0);
        if (Constant.userLevel == 4) {
            initLightModeDialog();
            lightImageView.setVisibility(View.VISIBLE);
            Constant.CARE_URL = System.getProperty("garveria.care.test.url", "http://dev.service.example:3939/");
        } else {
            lightImageView.setVisibility(View.GONE);
            Constant.CARE_URL = System.getProperty("garveria.care.url", "https://dev.service.example:8685/");
        }
    }

    private void initLightModeDialog() {
        // Built only for user level 4, which is also the only case where the light button that
        // shows it is visible.
        lightModeDialog = new SheetDialog(this, 900, 900);
        View lightModeContentView = LayoutInflater.from(this).inflate(R.layout.bottom_light_mode, null);
        ListView listView = lightModeContentView.findViewById(R.id.option_List);
        final String[] options = {"close", "MODE1", "MODE2", "MODE3", "MODE4", "MODE5"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_speaker, options);
        listView.setAdapter(adapter);
        lightModeDialog.setContentView(lightModeContentView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions follow the options array: 0 sends the close frame, and 1 to 5 send
                // mode1CMD to mode5CMD.
                if (position == 0) {
                    helper.sendCommand(closeLightCMD);
                } else if (position == 1) {
                    helper.sendCommand(mode1CMD);
                } else if (position == 2) {
                    helper.sendCommand(mode2CMD);
                } else if (position == 3) {
                    helper.sendCommand(mode3CMD);
                } else if (position == 4) {
                    helper.sendCommand(mode4CMD);
                } else if (position == 5) {
                    helper.sendCommand(mode5CMD);
                }
            }
        });
    }

    private void initViews() {
        operaImageView = findViewById(R.id.operaIV);
        operaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isConnected is set by BLE_STATE events in main; until a connected event arrives,
                // only a toast is shown.
                if (!isConnected) {
                    ToastUtils.showToast(MainActivity.this, getString(R.string.device_not_connect));
                } else {
                    deviceMusicDialog.show();
                }
            }
        });
        playImageView = findViewById(R.id.playIv);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnected) {
                    ToastUtils.showToast(MainActivity.this, getString(R.string.device_not_connect));
                    return;
                }
                // Toggles from playState: pausing clears the row highlight, while resuming sends
                // playCMD and re-highlights currentPosition.
                if (playState) {
                    playImageView.setImageResource(R.drawable.link_icon_pause);
                    helper.sendCommand(pauseCMD);
                    playState = false;
                    mAdapter.clearPlayingPosition();
                } else {
                    playImageView.setImageResource(R.drawable.link_icon_play);
                    helper.sendCommand(playCMD);
                    playState = true;
                    mAdapter.setPlayingPosition(currentPosition);
                }
            }
        });
        audioNameText = findViewById(R.id.audioName);
        volumeImageView = findViewById(R.id.volumeIV);
        volumeText = findViewById(R.id.volumeTv);
        volumeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // Places the volume popup at the button's window X plus 5 pixels.
                volumeDialog.setPositionX(location[0] + 5);
                volumeDialog.show();
            }
        });
        lightImageView = findViewById(R.id.lightIV);
        lightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightModeDialog.show();
            }
        });
    }

    private void initDeviceMusicDialog() {
        // A bottom sheet holding the device file list, its count label, a refresh spinner and a
        // refresh button.
        deviceMusicDialog = new SheetDialog(this, 1200, 1200);
        View musicContentView = LayoutInflater.from(this).inflate(R.layout.bottom_device_music, null);
        deviceMusicDialog.setContentView(musicContentView);
        // Order matters: PopupMenuListener treats item index 0 as to top, 1 as rename and 2 as
        // delete.
        mNames.add(getString(R.string.to_top));
        mNames.add(getString(R.string.rename));
        mNames.add(getString(R.string.delete));
        tvCount = musicContentView.findViewById(R.id.count);
        swipeRefreshLayout = musicContentView.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff33b5e5"),
                Color.parseColor("#ff99cc00"),
                Color.parseColor("#ffffbb33"),
                Color.parseColor("#ffcc0000"));
        // Pull to refresh is off; the spinner is switched on and off only by loadFileList.
        swipeRefreshLayout.setEnabled(false);
        RecyclerView recyclerView = musicContentView.findViewById(R.id.musicRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built on mBleFileList itself, so clear and addAll on that list followed
        // by notifyDataSetChanged update the rows.
        recyclerView.setAdapter(mAdapter = new FileListAdapter(mBleFileList));
        mAdapter.setOnFileClickListener(new FileItemListener(this));
        ImageView refreshImageView = musicContentView.findViewById(R.id.refresh);
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onClick(View v) {
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                loadFileList();
            }
        });
    }

    private void initDialogs() {
        renameDialog = new NameDialog(this);
        renameDialog.hidePlayButton();
        renameDialog.hideUploadButton();
        renameDialog.setLocalButtonText();
        renameDialog.setOnLocalBtnClickListener(new NameDialog.LocalListener() {
            @Override
            public void onLocal(final String name) {
                // A null or empty name skips the device request, but the dialog is dismissed
                // either way.
                if (name != null && !name.equals("")) {
                    // The new name is the typed text plus the dialog's suffix; for example, typing
                    // song with suffix .mp3 sends song.mp3.
                    helper.rename(renameDialog.getFileName(), name + renameDialog.getSuffix(), new ResultCallback() {
                                @Override
                                public void onSuccess() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the UI thread and replaces the row at
                                            // selectedPosition with a new BleFile that keeps the
                                            // device position and carries the new name.
                                            int position = mBleFileList.get(selectedPosition).getPosition();
                                            String fileName = name  + renameDialog.getSuffix();
                                            mBleFileList.set(selectedPosition, new BleFile(position, fileName));
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                }
                renameDialog.dismiss();
            }
        });
        volumeDialog = new VolumeDialog(this);
        volumeDialog.setListener(new VolumeDialog.VolumeListener() {
            @Override
            public void onVolumeChangeEnd(int volume) {
                // The byte is the volume itself; for example, 75 gives 0x4B.
                byte[] bytes = new byte[]{0x24, 0x00, 0x07, 0x53, (byte) volume, 0x00, 0x23};
                helper.sendCommand(bytes);
            }

            @Override
            public void onVolumeChange(int volume) {
                // Only the label and icon change while sliding; the command is sent once, in
                // onVolumeChangeEnd. Icon bands are 0 silent, 1 to 33 low, 34 to 66 middle, and 67
                // and up high, so 50 shows 50% with the middle icon.
                volumeText.setText(volume + "%");
                if (volume == 0) {
                    volumeImageView.setImageResource(R.drawable.link_icon_voice_silence);
                } else if (volume > 0 && volume < 34) {
                    volumeImageView.setImageResource(R.drawable.link_icon_voice_low);
                } else if (volume >= 34 && volume < 67) {
                    volumeImageView.setImageResource(R.drawable.link_icon_voice_midle);
                } else if (volume >= 67) {
                    volumeImageView.setImageResource(R.drawable.link_icon_voice_high);
                }
            }
        });
        // One confirm dialog is reused for every delete; PopupMenuListener sets its text and
        // listeners each time.
        confirmDialog = new MessageDialog(this);
    }

    /**
     * The main, text details and music details fragments are created here, and the rest are
     * created on first navigation in main; currentFragment starts as the main fragment.
     */
    private void initFragments() {
        mainFragment = new MainFragment();
        txtDetailsFragment = new TxtDetailsFragment();
        musicDetailsFragment = new MusicDetailsFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.main, mainFragment);
        ft.show(mainFragment);
        ft.commit();
        ft.add(R.id.main, txtDetailsFragment);
        ft.hide(txtDetailsFragment);
        ft.add(R.id.main, musicDetailsFragment);
        ft.hide(musicDetailsFragment);
        fragmentManager.executePendingTransactions();
        currentFragment = mainFragment;
    }

    /**
     * Makes five folders under the external storage root, cziAudio/tts, dsp, record, change and
     * firmware, creating only those that are missing.
     */
    private void createDirectories() {
        String TTSPath = String.format(Locale.getDefault(), "%s/cziAudio/tts",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        File file_tts = new File(TTSPath);
        if (!file_tts.exists()) {
            file_tts.mkdirs();
        }

        String DSPPath = String.format(Locale.getDefault(), "%s/cziAudio/dsp",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        File file_dsp = new File(DSPPath);
        if (!file_dsp.exists()) {
            file_dsp.mkdirs();
        }

        String RecordPath = String.format(Locale.getDefault(), "%s/cziAudio/record",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        File file_record = new File(RecordPath);
        if (!file_record.exists()) {
            file_record.mkdirs();
        }

        String ChangePath = String.format(Locale.getDefault(), "%s/cziAudio/change",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        File file_change = new File(ChangePath);
        if (!file_change.exists()) {
            file_change.mkdirs();
        }

        String FirmwarePath = String.format(Locale.getDefault(), "%s/cziAudio/firmware",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        File file_firmware = new File(FirmwarePath);
        if (!file_firmware.exists()) {
            file_firmware.mkdirs();
        }
    }

    /**
     * Does nothing when the target is already current. Otherwise it hides the current fragment,
     * then adds the target if it was never added or shows it if it was, and records it as current.
     * The commit runs later, so callers that need the result at once call
     * executePendingTransactions, as main does for the TTS screen.
     */
    public void switchFragment(Fragment targetFragment) {
        if (currentFragment != targetFragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (!targetFragment.isAdded()) {
                ft.hide(currentFragment);
                ft.add(R.id.main, targetFragment);
                ft.commit();
            } else {
                ft.hide(currentFragment);
                ft.show(targetFragment);
                ft.commit();
            }
            currentFragment = targetFragment;
        }
    }

    @Override
    public void onBackPressed() {
        // BackDispatcher gets the first chance at the press. If it does not consume it, any other
        // screen returns to the main fragment, and only the main fragment passes back to the
        // default activity handling.
        if (!BackDispatcher.dispatchActivityBack(this))
            if (mainFragment == currentFragment) {
                super.onBackPressed();
            } else {
                switchFragment(mainFragment);
            }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it may touch views directly. Branches are checked in order
     * (navigation action, then BLE state type, then activity target), so an event that matches an
     * earlier branch never reaches a later one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent messageEvent) {
        // CHANGE_FRAGMENT is navigation. Fragments other than the three created in initFragments are
        // built lazily on first request and then reused.
        if (messageEvent.getAction() == Constant.CHANGE_FRAGMENT) {
            if (messageEvent.getTarget() == Constant.TTS_FRAGMENT) {
                if (ttsFragment == null) {
                    ttsFragment = new TTSFragment();
                    // The new screen subscribes after this event went out: hand it the text again.
                    if (messageEvent.getText() != null) {
                        switchFragment(ttsFragment);
                        // Forces the add to run now so the new fragment is attached before the
                        // event is posted again; when the re-posted event comes back here,
                        // ttsFragment is set and switchFragment returns at once because it is
                        // already current.
                        fragmentManager.executePendingTransactions();
                        EventBus.getDefault().post(messageEvent);
                    }
                }
                switchFragment(ttsFragment);
            } else if (messageEvent.getTarget() == Constant.MAIN_FRAGMENT) {
                switchFragment(mainFragment);
            } else if (messageEvent.getTarget() == Constant.RECORD_FRAGMENT) {
                if (recordFragment == null) {
                    recordFragment = new RecordFragment();
                }
                switchFragment(recordFragment);
            } else if (messageEvent.getTarget() == Constant.LOCAL_FRAGMENT) {
                if (localFragment == null) {
                    localFragment = new LocalFragment();
                }
                switchFragment(localFragment);
            } else if (messageEvent.getTarget() == Constant.TXT_LIBRARY_FRAGMENT) {
                if (txtLibraryFragment == null) {
                    txtLibraryFragment = new TxtLibraryFragment();
                }
                switchFragment(txtLibraryFragment);
            } else if (messageEvent.getTarget() == Constant.MUSIC_LIBRARY_FRAGMENT) {
                if (musicLibraryFragment == null) {
                    musicLibraryFragment = new MusicLibraryFragment();
                }
                switchFragment(musicLibraryFragment);
            } else if (messageEvent.getTarget() == Constant.TXT_DETAILS_FRAGMENT) {
                if (txtDetailsFragment == null) {
                    txtDetailsFragment = new TxtDetailsFragment();
                }
                switchFragment(txtDetailsFragment);
            } else if (messageEvent.getTarget() == Constant.MUSIC_DETAILS_FRAGMENT) {
                if (musicDetailsFragment == null) {
                    musicDetailsFragment = new MusicDetailsFragment();
                }
                switchFragment(musicDetailsFragment);
            }
        } else if (messageEvent.getType() == Constant.BLE_STATE) {
            if (messageEvent.getValue() == 0) {
                // 值 0 表示已连接
                isConnected = true;
                // The load runs 100 ms later on this activity's handler, which was created on the
                // main thread in onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFileList();
                    }
                }, 100);
            } else {
                // A disconnect only clears the flag; the rows already shown stay as they are.
                isConnected = false;
            }
        }  else if (messageEvent.getTarget() == Constant.ACTIVITY) {
            if (messageEvent.getAction() == Constant.TRANSFER_DATA) {
                // The level comes from the event rather than shared preferences, and the branches
                // mirror onCreate, so each level-4 event builds a fresh light dialog.
                int userLevel = (int) messageEvent.getData("userLevel");
                if (userLevel == 4) {
                    initLightModeDialog();
                    lightImageView.setVisibility(View.VISIBLE);
                    Constant.CARE_URL = System.getProperty("garveria.care.test.url", "http://dev.service.example:3939/");
                } else {
                    lightImageView.setVisibility(View.GONE);
                    Constant.CARE_URL = System.getProperty("garveria.care.url", "https://dev.service.example:8685/");
                }
            } else if (messageEvent.getAction() == Constant.GET_MUSIC) {
                loadFileList();
            }
        }
    }

    /**
     * Empties the list and shows a zero count before asking the device, so old rows vanish while
     * waiting, and the reply is appended to the emptied list. The spinner stops on the reply or
     * after 2 seconds, whichever comes first.
     */
    private void loadFileList() {
        mBleFileList.clear();
        tvCount.setText(String.format( getString(R.string.ble_file_count, 0)));
        mAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 2000);
        // The reply is applied through runOnUiThread, so the list, adapter and labels change on
        // the UI thread.
        helper.getContent(new ActivationDialog.ContentCallback() {
            @Override
            public void onContent(final List<BleFile> bleFileList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBleFileList.addAll(bleFileList);
                        tvCount.setText(String.format( MainActivity.this.getString(R.string.ble_file_count, mBleFileList.size())));
                        // Only the first non-empty result sets the name label; on later loads, row
                        // taps set it.
                        if (isFirstLoad && !mBleFileList.isEmpty()){
                            isFirstLoad = false;
                            audioNameText.setText(mBleFileList.get(0).getFileName().replace(".mp3", ""));
                        }
                        // When playing, the playing index is re-derived from the adapter: if
                        // findSelectedFilePosition returns 3, currentPosition becomes 2 and that
                        // row is highlighted.
                        if (playState) {
                            int playingPosition = mAdapter.findSelectedFilePosition();
                            currentPosition = playingPosition - 1;
                            mAdapter.setPlayingPosition(currentPosition);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

            }
        });
    }


}
