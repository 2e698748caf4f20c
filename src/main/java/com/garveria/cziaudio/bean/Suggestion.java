/*
 * Holds one submitted suggestion: a type code, text contents, contact details and a status code.
 */
package com.garveria.cziaudio.bean;

public class Suggestion {

    public int type;//类型
    public String contents;//内容
    public String contact;//联系方式
    public int status;//状态

    /**
     * The only constructor needs all four values, so there is no no-argument form; the setters can
     * still change each field afterwards.
     */
    public Suggestion(int type, String contents, String contact, int status) {
        this.type = type;
        this.contents = contents;
        this.contact = contact;
        this.status = status;
    }

    public String getContact() {
        return contact;
    }

    public String getContents() {
        return contents;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
