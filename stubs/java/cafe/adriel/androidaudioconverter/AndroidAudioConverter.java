/*
 * Stand-in for the audio converter library, which no registry serves here. It converts for real
 * between WAV (16-bit PCM) and MP3: MP3 is decoded with jlayer and encoded with jump3r. The output
 * lies beside the input with the new extension; the callbacks come on the main thread, and input it
 * can't read reaches onFailure.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;
import stubs.audio.AudioFiles;

public class AndroidAudioConverter {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

    /** Readies the converter; the stand-in needs nothing, so it reports success. */
    public static void load(Context context, final ILoadCallback callback) {
        // Always reports success; the library's load reports failure when its converter can't be
        // loaded.
        MAIN.post(callback::onSuccess);
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Converts on a thread of its own. */
    public void convert() {
        // Unlike the library, converting here does not need load to have succeeded first.
        final File input = file;
        final AudioFormat target = format;
        final IConvertCallback listener = callback;
        new Thread(() -> {
            try {
                final File output = convert(input, target);
                MAIN.post(() -> listener.onSuccess(output));
            } catch (IOException | RuntimeException e) {
                MAIN.post(() -> listener.onFailure(e instanceof IOException ? e : new IOException(e)));
            }
        }, "audio-converter").start();
    }

    private static File convert(File input, AudioFormat target) throws IOException {
        if (input == null || !input.isFile() || target == null) {
            throw new IOException("no file to convert: " + input);
        }
        String name = input.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        File output = new File(input.getParentFile(), base + "." + target.getFormat());
        AudioFiles.Pcm pcm;
        if (extension.equals("wav")) {
            pcm = AudioFiles.readWav(input);
        } else {
            try (InputStream in = new FileInputStream(input)) {
                pcm = AudioFiles.decodeMp3(in);
            }
        }
        if (target == AudioFormat.WAV) {
            AudioFiles.writeWav(output, pcm);
        } else {
            Files.write(output.toPath(), AudioFiles.encodeMp3(pcm));
        }
        return output;
    }
}
