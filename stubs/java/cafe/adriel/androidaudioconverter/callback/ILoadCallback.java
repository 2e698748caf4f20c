/*
 * Stand-in for the audio converter library (see AndroidAudioConverter).
 */
package cafe.adriel.androidaudioconverter.callback;

public interface ILoadCallback {

    void onSuccess();

    void onFailure(Exception error);
}
