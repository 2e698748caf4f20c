/*
 * Groups a title, a cover address and a list of Content entries.
 */
package com.garveria.cziaudio.bean;

import java.util.List;

public class LibraryInfo {

    public String title;
    public String cover_url;
    public List<Content> libList;

    /**
     * Accessor names differ from field names: getContent and setContent use libList, while
     * getCoverUrl and setCoverUrl use cover_url.
     */
    public List<Content> getContent() {
        return libList;
    }

    public String getCoverUrl() {
        return cover_url;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(List<Content> libList) {
        this.libList = libList;
    }

    public void setCoverUrl(String coverUrl) {
        this.cover_url = coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
