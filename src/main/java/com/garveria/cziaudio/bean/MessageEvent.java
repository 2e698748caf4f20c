/*
 * Carries one message as fixed integer and text fields plus an optional key-value map for extra
 * data. The map starts null and is created by the first setData call, so getData throws
 * NullPointerException unless some setData has run first; once the map exists, an absent key
 * returns null.
 */
package com.garveria.cziaudio.bean;

import android.util.ArrayMap;

import java.io.Serializable;

public class MessageEvent {
    public String text;
    public int type;
    public int action;
    public int target;
    public int Origin;
    public int value;

    public byte[] hexData;
    public boolean isError;

    /**
     * Values are typed as Object so the three setData overloads can share one map; getData callers
     * must cast the result.
     */
    public ArrayMap<String, Object> mMap = null;

    public MessageEvent() {
    }


    public int getAction() {
        return action;
    }

    public Object getData(String key) {
        return mMap.get(key);
    }

    public byte[] getHexData() {
        return hexData;
    }

    public int getOrigin() {
        return Origin;
    }

    public int getTarget() {
        return target;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean isError() {
        return isError;
    }

    public void setAction(int action) {
        this.action = action;
    }


    /**
     * The overloads differ only in value type: a String argument picks the String overload as the
     * most specific match, and a boolean is autoboxed to Boolean. Putting a key that already
     * exists replaces its value.
     */
    public void setData(String key, Serializable value) {
        if (mMap == null) {
            mMap = new ArrayMap<String, Object>();
        }
        mMap.put(key, value);
    }

    public void setData(String key, String value) {
        if (mMap == null) {
            mMap = new ArrayMap<String, Object>();
        }
        mMap.put(key, value);
    }

    public void setData(String key, boolean value) {
        if (mMap == null) {
            mMap = new ArrayMap<String, Object>();
        }
        mMap.put(key, value);
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setHexData(byte[] hexData) {
        this.hexData = hexData;
    }

    public void setOrigin(int origin) {
        Origin = origin;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
