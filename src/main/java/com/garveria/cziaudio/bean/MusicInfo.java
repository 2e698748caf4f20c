/*
 * Groups a title, a cover address and a list of Songs entries, each holding an id, a name and a
 * download address.
 */
package com.garveria.cziaudio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * MusicInfo itself does not implement Serializable; only its nested Songs does.
 */
public class MusicInfo {

    public String title;
    public String cover_url;
    public List<Songs> songs;

    public String getCoverUrl() {
        return cover_url;
    }

    public List<Songs> getSongs() {
        return songs;
    }

    public String getTitle() {
        return title;
    }

    public void setCoverUrl(String coverUrl) {
        this.cover_url = coverUrl;
    }

    /**
     * Stores the caller's list reference, so later changes to that list appear through getSongs.
     */
    public void setSongs(List<Songs> songs) {
        this.songs = songs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A static nested class, so a Songs entry holds no reference to a MusicInfo and serializes on
     * its own.
     */
    public static class Songs implements Serializable {
        /**
         * id has no getter or setter and is reached through the public field; it stays 0 until
         * assigned.
         */
        public int id;
        public String name;
        public String download_url;

        public String getDownload_url() {
            return download_url;
        }

        public String getName() {
            return name;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
