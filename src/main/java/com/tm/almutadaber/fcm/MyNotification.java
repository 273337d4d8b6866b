/*
 * Plain holder for a push message's title, body, type and date. Serializable so the whole object
 * can be put into an Intent extra and read back on the other side; every field is a String, so
 * default serialization covers it.
 */
package com.tm.almutadaber.fcm;

import java.io.Serializable;

/**
 * A push message as it travels to MainActivity in the "my_noti" extra.
 */
public class MyNotification implements Serializable {
    private String title;
    private String body;
    /**
     * Kind of message, kept as the raw string received.
     */
    private String msgType;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
