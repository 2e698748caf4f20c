/*
 * Part of the cloud stand-in (see CloudServer): makes the songs it serves, a tone encoded as MP3
 * with jump3r.
 */
package stubs.cloud;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;

public final class Audio {

    public static final int RATE = 44100;

    private Audio() {
    }

    /** A mono tone of the given frequency and length, as an MP3 file. */
    public static byte[] mp3(double frequency, double seconds) {
        int samples = (int) (RATE * seconds);
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short value = (short) (Math.sin(2 * Math.PI * frequency * i / RATE) * 8000);
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        AudioFormat format = new AudioFormat(RATE, 16, 1, true, false);
        LameEncoder encoder = new LameEncoder(format, 128, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        byte[] buffer = new byte[encoder.getMP3BufferSize()];
        int chunk = encoder.getPCMBufferSize();
        for (int offset = 0; offset < pcm.length; offset += chunk) {
            int length = Math.min(chunk, pcm.length - offset);
            mp3.write(buffer, 0, encoder.encodeBuffer(pcm, offset, length, buffer));
        }
        mp3.write(buffer, 0, encoder.encodeFinish(buffer));
        encoder.close();
        return mp3.toByteArray();
    }
}
