/*
 * Pairs a title with a cover address, plus an integer id.
 */
package com.garveria.cziaudio.bean;

public class UrlData {
    public String title;
    public String cover_url;
    public int id;

    /**
     * Sets only title and cover_url; id stays 0 and has no accessor, so it is set through the
     * public field.
     */
    public UrlData(String title, String cover_url) {
        this.title = title;
        this.cover_url = cover_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getTitle() {
        return title;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
