/*
 * Records a local file's date, name, size and path, all as strings.
 */
package com.garveria.cziaudio.bean;

public class LocalFile {

    public String date;
    public String FileName;
    /**
     * Size and date are strings, so sorting by them compares text rather than numbers or times.
     */
    public String Size;
    public String path;

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return FileName;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return Size;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        Size = size;
    }
}
