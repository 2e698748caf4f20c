package com.garveria.cziaudio.bean;

/**
 * A tutorial video: the product model it is for, its title, and its video and cover URLs.
 */
public class VideoInfo {

    public String model;
    public String title;
    /**
     * Both URLs are kept as the service sends them; nothing here checks them.
     */
    public String videoUrl;
    public String coverUrl;

    public String getModel() {
        return model;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
