package com.garveria.cziaudio.bean;

import java.io.Serializable;

/**
 * One text of a library and who submitted it.
 */
public class Content implements Serializable {

    /**
     * The text itself; with submitter, the only state serialized.
     */
    public String content;
    public String submitter;

    public String getContent() {
        return content;
    }

    public String getSubmitter() {
        return submitter;
    }
}
