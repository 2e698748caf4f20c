/*
 * Holds a numeric state and an activation time string behind plain accessors.
 */
package com.garveria.cziaudio.bean;

public class CareState {
    /**
     * Initialised so a new instance returns 0 and an empty string, not null.
     */
    public int state = 0;
    public String activation_time = "";

    public String getActivation_time() {
        return activation_time;
    }

    public int getState() {
        return state;
    }

    public void setActivation_time(String activation_time) {
        this.activation_time = activation_time;
    }

    public void setState(int state) {
        this.state = state;
    }

}
