/*
 * Stand-in for the text-to-speech SDK's synthesizer, a speech engine that can't be had here: it
 * turns text into a plain 16-bit PCM WAV, one short tone per character (the pitch follows the
 * character) and silence for spaces and for the [p500], [p1000] and [p2000] pause tags, at the
 * sample rate, speed and volume set. It reports to its listener on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.audio.AudioFiles;

public class SpeechSynthesizer {

    private static final Pattern PAUSE = Pattern.compile("\\[p(\\d+)]");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.main.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
    }

    /** Sets a parameter; PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Speaks the text: begin now, completion when its audio would have ended. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (text == null || text.trim().isEmpty()) {
            return ErrorCode.ERROR_TEXT_EMPTY;
        }
        stopSpeaking();
        final byte[] pcm = synthesize(text);
        String copy = parameters.get(SpeechConstant.TTS_AUDIO_PATH);
        if (copy != null) {
            try {
                writeWav(new File(copy), pcm);
            } catch (IOException ignored) {
                // the copy is optional
            }
        }
        listener.onSpeakBegin();
        // Only completion is posted. onSpeakProgress is never called in this stub, while the SDK
        // reports progress as it plays.
        speaking = () -> {
            speaking = null;
            listener.onCompleted(null);
        };
        main.postDelayed(speaking, pcm.length * 1000L / (2L * sampleRate()));
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        if (speaking != null) {
            main.removeCallbacks(speaking);
            speaking = null;
        }
    }

    /** Writes the text's audio as a WAV file at the path, on a thread of its own. */
    public int synthesizeToUri(final String text, final String uri, final SynthesizerListener listener) {
        if (text == null || text.trim().isEmpty()) {
            return ErrorCode.ERROR_TEXT_EMPTY;
        }
        new Thread(() -> {
            SpeechError error = null;
            try {
                byte[] pcm = synthesize(text);
                for (int percent = 25; percent <= 100; percent += 25) {
                    final int p = percent;
                    main.post(() -> listener.onBufferProgress(p, 0, text.length(), null));
                }
                writeWav(new File(uri), pcm);
            } catch (IOException e) {
                error = new SpeechError(ErrorCode.ERROR_FILE_ACCESS, e.getMessage());
            }
            final SpeechError result = error;
            main.post(() -> listener.onCompleted(result));
        }, "speech-synthesis").start();
        return ErrorCode.SUCCESS;
    }

    private int sampleRate() {
        return number(SpeechConstant.SAMPLE_RATE, 16000);
    }

    private int number(String key, int fallback) {
        try {
            return Integer.parseInt(parameters.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** Mono 16-bit samples of the text. */
    private byte[] synthesize(String text) {
        int rate = sampleRate();
        int speed = Math.max(0, Math.min(100, number(SpeechConstant.SPEED, 50)));
        double amplitude = 12000 * Math.max(0, Math.min(100, number(SpeechConstant.VOLUME, 50))) / 100.0;
        int characterMillis = 200 - speed;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        Matcher pause = PAUSE.matcher(text);
        int i = 0;
        while (i < text.length()) {
            if (pause.find(i) && pause.start() == i) {
                silence(pcm, rate * Integer.parseInt(pause.group(1)) / 1000);
                i = pause.end();
                continue;
            }
            char c = text.charAt(i++);
            int samples = rate * characterMillis / 1000;
            if (Character.isWhitespace(c)) {
                silence(pcm, samples);
                continue;
            }
            double frequency = 200 + (c % 40) * 15;
            for (int n = 0; n < samples; n++) {
                double fade = Math.min(1, Math.min(n, samples - n) / (rate * 0.01));
                short value = (short) (Math.sin(2 * Math.PI * frequency * n / rate) * amplitude * fade);
                pcm.write(value);
                pcm.write(value >> 8);
            }
        }
        return pcm.toByteArray();
    }

    private static void silence(ByteArrayOutputStream pcm, int samples) {
        pcm.write(new byte[samples * 2], 0, samples * 2);
    }

    private void writeWav(File file, byte[] pcm) throws IOException {
        AudioFiles.writeWav(file, new AudioFiles.Pcm(pcm, sampleRate(), 1));
    }
}
