/*
 * Runs the shared ActivationDialog singleton against a Speaker attached through Devices and checks
 * what reaches the app through callbacks and the default EventBus. Before each test, Fresh.start()
 * runs, a Listener starts recording every MessageEvent, and the manager connects to a speaker that
 * holds three files. tearDown disconnects and unregisters, so the next test starts alone. Tests
 * wait with Cloud.await on conditions over the recorded events or callback results, and they read
 * states and frames from copies taken under the events lock.
 */
package app.audio.common.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import com.garveria.cziaudio.DeviceProto;
import com.garveria.cziaudio.bean.BleFile;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.audio.common.callback.ResultCallback;
import app.ota.upgrade.FirmwareUploader;
import app.ota.upgrade.UploadCallback;
import stubs.device.Speaker;
import testing.Cloud;
import testing.Devices;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same instance serves every test, which is why tearDown has to disconnect it.
     */
    private final ActivationDialog manager = ActivationDialog.getInstance();
    /**
     * Filled on whatever thread EventBus delivers on, so every read and write holds its lock.
     */
    private final List<MessageEvent> events = new ArrayList<>();
    private Speaker speaker;

    public class Listener {
        @Subscribe
        public void on(MessageEvent event) {
            synchronized (events) {
                events.add(event);
            }
        }
    }

    private final Listener listener = new Listener();

    /** Hands the payload of each frame to the running upload, as the screens do. */
    public static class UploadAnswers {
        /**
         * A one-slot holder lets this subscriber be registered before the uploader is built;
         * replies that come while the slot is empty are dropped.
         */
        final FirmwareUploader[] uploader;

        UploadAnswers(FirmwareUploader[] uploader) {
            this.uploader = uploader;
        }

        @Subscribe
        public void on(MessageEvent event) {
            byte[] frame = event.getHexData();
            if (event.getType() == Constant.BLE_REC && uploader[0] != null) {
                // The payload leaves out the first 4 bytes of the frame and the last 2: a 10-byte
                // frame hands over bytes 4 to 7.
                byte[] payload = new byte[frame.length - 6];
                System.arraycopy(frame, 4, payload, 0, payload.length);
                uploader[0].receiveData(payload);
            }
        }
    }

    @Before
    public void setUp() {
        Fresh.start();
        EventBus.getDefault().register(listener);
        speaker = new Speaker("MP10E00000001", "Hello.mp3", "Welcome.mp3", "Goodbye.mp3");
        connect(Devices.attach(speaker, "MP10E-00000001", "00:11:22:33:44:01"));
    }

    @After
    public void tearDown() {
        manager.disconnect(false);
        // Unregistering keeps this test's listener from hearing the next test's events.
        EventBus.getDefault().unregister(listener);
    }

    private void connect(BluetoothDevice device) {
        manager.connect(device, true);
        // Connecting counts as done once any BLE_STATE event has been recorded, so a caller that
        // reuses the list must clear it first.
        Cloud.await(() -> !states().isEmpty());
    }

    /**
     * The values of the BLE_STATE events in posting order; a fresh connection posts 0.
     */
    private List<Integer> states() {
        List<Integer> states = new ArrayList<>();
        synchronized (events) {
            for (MessageEvent event : events) {
                if (event.getType() == Constant.BLE_STATE) {
                    states.add(event.getValue());
                }
            }
        }
        return states;
    }

    private List<String> names() {
        List<List<BleFile>> lists = new ArrayList<>();
        // The callback's first list is used, and each file becomes position:name, such as
        // 1:Hello.mp3.
        manager.getContent(lists::add);
        Cloud.await(() -> !lists.isEmpty());
        List<String> names = new ArrayList<>();
        for (BleFile file : lists.get(0)) {
            names.add(file.getPosition() + ":" + file.getFileName());
        }
        return names;
    }

    /**
     * Implements both callback kinds, so one holder serves both the file commands and the
     * activation calls.
     */
    private static class Answer implements ResultCallback, ActivationDialog.ActivationCallback {
        /**
         * Stays null until a callback runs, so await can tell no answer yet from a failure.
         */
        Boolean success;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailure() {
            success = false;
        }

        boolean await() {
            Cloud.await(() -> success != null);
            return success;
        }
    }

    @Test
    public void connectPostsConnectedAndDisconnectPostsAChange() {
        assertEquals(List.of(0), states());
        assertEquals(ActivationDialog.MODE_CONNECTED, manager.getMode());

        manager.disconnect(true);
        Cloud.await(() -> states().size() == 2);

        // Any nonzero state counts as the change that disconnecting posts.
        assertNotEquals(0, (int) states().get(1));
        assertEquals(ActivationDialog.MODE_NONE, manager.getMode());
    }

    @Test
    public void getContentListsTheSpeakersFiles() {
        assertEquals(List.of("1:Hello.mp3", "2:Welcome.mp3", "3:Goodbye.mp3"), names());
    }

    @Test
    public void renameKeepsThePositionAndDeleteAndMoveToTopChangeTheList() {
        Answer renamed = new Answer();
        manager.rename("Welcome.mp3", "Hi.mp3", renamed);
        assertTrue(renamed.await());
        assertEquals(List.of("1:Hello.mp3", "2:Hi.mp3", "3:Goodbye.mp3"), names());

        Answer top = new Answer();
        // play moves the named file to the top: after it, and after Hello.mp3 is deleted,
        // Goodbye.mp3 is first and Hi.mp3 is second.
        manager.play("Goodbye.mp3", top);
        assertTrue(top.await());
        Answer deleted = new Answer();
        manager.delete("Hello.mp3", deleted);
        assertTrue(deleted.await());
        assertEquals(List.of("1:Goodbye.mp3", "2:Hi.mp3"), names());

        Answer missing = new Answer();
        // A name the speaker does not hold must end in onFailure.
        manager.delete("Nothing.mp3", missing);
        assertEquals(false, missing.await());
    }

    @Test
    public void theInfoReplyParsesAndActivationChangesTheTimestamp() {
        List<DeviceProto.DeviceInfo> infos = new ArrayList<>();
        manager.getDevice(infos::add);
        Cloud.await(() -> infos.size() == 1);
        assertEquals("MP10E", infos.get(0).getModel());
        assertEquals("MP10E00000001", infos.get(0).getSn());
        // An unactivated speaker reports a timestamp of 0. Activating sets one, and resetting puts
        // 0 back.
        assertEquals("0", infos.get(0).getActivationTimestamp());

        Answer activated = new Answer();
        manager.activateDevice(activated);
        assertTrue(activated.await());
        manager.getDevice(infos::add);
        Cloud.await(() -> infos.size() == 2);
        assertNotEquals("0", infos.get(1).getActivationTimestamp());

        Answer reset = new Answer();
        manager.resetDevice(reset);
        assertTrue(reset.await());
        manager.getDevice(infos::add);
        Cloud.await(() -> infos.size() == 3);
        assertEquals("0", infos.get(2).getActivationTimestamp());
    }

    @Test
    public void anAudioUploadReachesTheTotalSucceedsAndAddsTheFile() throws Exception {
        File song = folder.newFile("New song.mp3");
        // 2500 bytes in 1024-byte packets take three packets (1024 + 1024 + 452), and the third
        // progress report is expected to carry the total.
        Files.write(song.toPath(), new byte[2500]);
        List<int[]> progress = new ArrayList<>();
        boolean[] done = new boolean[1];
        FirmwareUploader[] uploader = new FirmwareUploader[1];
        UploadAnswers answers = new UploadAnswers(uploader);
        EventBus.getDefault().register(answers);
        uploader[0] = new FirmwareUploader.Builder().setFilePath(song.getPath()).setFileName("New song.mp3")
                .setAudioFileName("").setPacketSize(1024).setCallback(new UploadCallback() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onProgress(int sent, int total) {
                        progress.add(new int[]{sent, total});
                    }

                    @Override
                    public void onSendData(byte[] data, boolean raw) {
                        // Raw data is sent as it stands; everything else goes out wrapped as an
                        // AUDIO_DATA command.
                        if (raw) {
                            manager.sendCommand(data);
                        } else {
                            manager.sendCommand(data, FirmwareUploader.AUDIO_DATA);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        throw new AssertionError(error);
                    }
                }).build();
        // The answers subscriber is already registered, so the first reply to AUDIO_START reaches
        // the uploader.
        uploader[0].start(FirmwareUploader.AUDIO_START, false);
        Cloud.await(() -> done[0]);
        EventBus.getDefault().unregister(answers);

        assertArrayEquals(new int[]{2500, 2500}, progress.get(2));
        assertEquals(List.of("1:Hello.mp3", "2:Welcome.mp3", "3:Goodbye.mp3", "4:New song.mp3"), names());
    }

    @Test
    public void aFrameThatArrivesInTwoReadsIsPostedOnceAndWhole() throws Exception {
        // A device of its own lets the test take the socket's input feeder before connecting, then
        // write bytes as if the speaker had sent them.
        BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:09");
        OutputStream feeder = shadowOf(device.createRfcommSocketToServiceRecord(ActivationDialog.SERIAL_PORT_UUID))
                .getInputStreamFeeder();
        // The setUp connection has already posted events. Clearing them makes connect wait for
        // this device, and received then sees only its frames.
        events.clear();
        connect(device);
        byte[] frame = ActivationDialog.frame((byte) 0x20, new byte[]{1, 2, 3, 4, 5});
        // The first 5 bytes go alone, and the pause lets the reader see a partial frame before the
        // rest arrives with a second frame behind it.
        feeder.write(frame, 0, 5);
        feeder.flush();
        Thread.sleep(100);
        feeder.write(frame, 5, frame.length - 5);
        feeder.write(ActivationDialog.frame((byte) 0x21, new byte[]{9}));
        feeder.flush();
        Cloud.await(() -> received().size() == 2);

        // The split frame must be posted once and whole, and the next frame separately. Index 3 of
        // a frame holds the command byte, 0x21 here.
        assertArrayEquals(frame, received().get(0));
        assertEquals(0x21, received().get(1)[3]);
    }

    private List<byte[]> received() {
        List<byte[]> frames = new ArrayList<>();
        synchronized (events) {
            for (MessageEvent event : events) {
                if (event.getType() == Constant.BLE_REC) {
                    frames.add(event.getHexData());
                }
            }
        }
        return frames;
    }
}
