/*
 * Stand-in for the audio converter library's formats (see AndroidAudioConverter).
 */
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    /**
     * The library also has AAC, M4A, WMA and FLAC.
     */
    WAV, MP3;

    /** The file extension, without the dot. */
    public String getFormat() {
        return name().toLowerCase();
    }
}
