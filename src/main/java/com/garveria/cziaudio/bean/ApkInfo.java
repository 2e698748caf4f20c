/*
 * Holds the description of an application package update as plain mutable state: each public field
 * has a matching getter and setter that read or overwrite it with no checking, so callers may also
 * set the fields directly.
 */
package com.garveria.cziaudio.bean;

public class ApkInfo {
    public String apkName;
    public int type;
    public String apkUrl;
    public String updateInfo;
    public String version;
    public String versionName;
    /**
     * Kept as a string; nothing here parses or validates it.
     */
    public String createTime;
    /**
     * Defaults to false until set, and is read through isForce rather than getForce, following the
     * boolean accessor convention.
     */
    public boolean force;

    public String getApkName() {
        return apkName;
    }

    public int getType() {
        return type;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForce() {
        return force;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
