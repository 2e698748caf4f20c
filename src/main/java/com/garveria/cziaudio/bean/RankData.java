/*
 * Holds a piece of text content with two integer ids, title_id and text_id, behind plain
 * accessors; both ids are 0 until set.
 */
package com.garveria.cziaudio.bean;

public class RankData {

    public int title_id;
    public int text_id;
    public String content;

    public String getContent() {
        return content;
    }

    public int getText_id() {
        return text_id;
    }

    public int getTitle_id() {
        return title_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setText_id(int text_id) {
        this.text_id = text_id;
    }

    public void setTitle_id(int title_id) {
        this.title_id = title_id;
    }
}
