/*
 * Describes a firmware update as mutable state: each public field has a getter and setter that
 * read or overwrite it unchecked.
 */
package com.garveria.cziaudio.bean;

public class Firmware {

    /**
     * Version, model and creation time are stored as strings, so any comparison between versions
     * is left to callers.
     */
    public String version;
    public int type;
    /**
     * Defaults to false; read through isForce following the boolean accessor convention.
     */
    public boolean force;
    public String model;
    public String updateInfo;
    public String firmwareUrl;
    public String versionName;
    public String createTime;

    public String getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public boolean isForce() {
        return force;
    }

    public String getModel() {
        return model;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Stores the parameter in firmwareUrl; the setter name matches getFirmwareUrl, not the
     * parameter name.
     */
    public void setFirmwareUrl(String url) {
        this.firmwareUrl = url;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
