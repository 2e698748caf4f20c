/*
 * Part of the stand-ins (the speech engine, the audio converter and the cloud service): reads and
 * writes 16-bit PCM WAV files, decodes MP3 with jlayer and encodes MP3 with jump3r.
 */
package stubs.audio;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public final class AudioFiles {

    /** Little-endian 16-bit samples, interleaved by channel. */
    public static final class Pcm {
        public final byte[] data;
        public final int rate;
        public final int channels;

        public Pcm(byte[] data, int rate, int channels) {
            this.data = data;
            this.rate = rate;
            this.channels = channels;
        }
    }

    private AudioFiles() {
    }

    /** Writes a WAV file into a folder that must exist, as a file stream does. */
    public static void writeWav(File file, Pcm pcm) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.data.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) pcm.channels).putInt(pcm.rate)
                .putInt(pcm.rate * pcm.channels * 2).putShort((short) (pcm.channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.data.length);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm.data);
        }
    }

    /** The samples of a 16-bit PCM WAV file. */
    public static Pcm readWav(File file) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.remaining() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file: " + file);
        }
        int rate = 0;
        int channels = 0;
        int position = 12;
        while (position + 8 <= wav.limit()) {
            int id = wav.getInt(position);
            int size = wav.getInt(position + 4);
            if (id == 0x20746d66) {
                if (wav.getShort(position + 8) != 1 || wav.getShort(position + 22) != 16) {
                    throw new IOException("not 16-bit PCM: " + file);
                }
                channels = wav.getShort(position + 10);
                rate = wav.getInt(position + 12);
            } else if (id == 0x61746164 && rate > 0) {
                int length = Math.min(size, wav.limit() - position - 8);
                byte[] data = new byte[length];
                wav.position(position + 8);
                wav.get(data);
                return new Pcm(data, rate, channels);
            }
            position += 8 + size + (size & 1);
        }
        throw new IOException("no audio in " + file);
    }

    public static Pcm decodeMp3(InputStream in) throws IOException {
        Bitstream stream = new Bitstream(in);
        Decoder decoder = new Decoder();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int rate = 0;
        int channels = 0;
        try {
            Header header;
            while ((header = stream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, stream);
                rate = samples.getSampleFrequency();
                channels = samples.getChannelCount();
                short[] buffer = samples.getBuffer();
                for (int i = 0; i < samples.getBufferLength(); i++) {
                    data.write(buffer[i]);
                    data.write(buffer[i] >> 8);
                }
                stream.closeFrame();
            }
        } catch (JavaLayerException | RuntimeException e) {
            throw new IOException("cannot decode MP3", e);
        }
        if (data.size() == 0) {
            throw new IOException("no MP3 frames");
        }
        return new Pcm(data.toByteArray(), rate, channels);
    }

    public static byte[] encodeMp3(Pcm pcm) {
        javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(pcm.rate, 16, pcm.channels, true, false);
        LameEncoder encoder = new LameEncoder(format, 128,
                pcm.channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        byte[] buffer = new byte[encoder.getMP3BufferSize()];
        int chunk = encoder.getPCMBufferSize();
        for (int offset = 0; offset < pcm.data.length; offset += chunk) {
            int length = Math.min(chunk, pcm.data.length - offset);
            mp3.write(buffer, 0, encoder.encodeBuffer(pcm.data, offset, length, buffer));
        }
        mp3.write(buffer, 0, encoder.encodeFinish(buffer));
        encoder.close();
        return mp3.toByteArray();
    }
}
