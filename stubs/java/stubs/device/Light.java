/*
 * Stand-in for the GL10 light (see StandInDevice): answers info and activation like the speaker,
 * and follows the light and flash commands.
 */
package stubs.device;

public class Light extends StandInDevice {

    public static final byte LIGHT = 0x50;

    public boolean on;
    public boolean flashing;

    public Light(String sn) {
        super("GL10", sn);
    }

    @Override
    protected void onFrame(byte opcode, byte[] payload) {
        if (opcode == LIGHT && payload.length == 4) {
            on = payload[0] == 0;
            flashing = on && payload[3] == 1;
        }
    }
}
