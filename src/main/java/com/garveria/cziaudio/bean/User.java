/*
 * Holds the fields of an account to register, filled through setters; it has no getters, so
 * readers use the public fields.
 */
package com.garveria.cziaudio.bean;

/**
 * A new account as it is registered.
 */
public class User {

    public String userName;
    public String password;
    public String code;
    public int level;
    public int type;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }
}
