package com.garveria.cziaudio.bean;

/**
 * A file on the speaker and its place in the speaker's list, counted from 1.
 */
public class BleFile {

    /**
     * Counted from 1, so subtract 1 to index a zero-based list.
     */
    public int position;
    public String fileName;

    public BleFile(int position, String fileName) {
        this.position = position;
        this.fileName = fileName;
    }

    public int getPosition() {
        return position;
    }

    public String getFileName() {
        return fileName;
    }
}
