/*
 * Stand-in for the HM10 microphone (see StandInDevice): answers the info request with its status
 * (serial number, battery, version) in the microphone's short frame.
 */
package stubs.device;

import com.garveria.cziaudio.DeviceProto;

import java.io.IOException;

public class Microphone extends StandInDevice {

    public int battery;

    public Microphone(String sn, int battery) {
        super("HM10", sn);
        this.battery = battery;
    }

    /** 0x24, the frame's length in one byte, 0xFF, the status, 0x23. */
    @Override
    protected void sendInfo() throws IOException {
        byte[] status = DeviceProto.DeviceStatus.newBuilder()
                .setMpxSerialNumber(sn)
                .setBattery(battery)
                .setSoftwareVersion(softwareVersion)
                .build().toByteArray();
        byte[] frame = new byte[status.length + 4];
        frame[0] = 0x24;
        frame[1] = (byte) frame.length;
        frame[2] = INFO_REPLY;
        System.arraycopy(status, 0, frame, 3, status.length);
        frame[frame.length - 1] = 0x23;
        sendRaw(frame);
    }

    @Override
    protected void onFrame(byte opcode, byte[] payload) {
    }
}
