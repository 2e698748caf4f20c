/*
 * Pairs a voice name with a list of song strings; getSong returns the stored list reference, so
 * edits to it change this object.
 */
package com.garveria.cziaudio.bean;

import java.util.List;

public class CZSong {

    public String voiceName;
    public List<String> song;

    public List<String> getSong() {
        return song;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setSong(List<String> song) {
        this.song = song;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
