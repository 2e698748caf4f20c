package com.garveria.cziaudio.bean;

/**
 * An error reported to a cloud request's listener: the service's or the app's code and a text.
 */
public class CZIError {

    /**
     * Holds either the service's code or one set by the app.
     */
    public int value;
    public String description;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
