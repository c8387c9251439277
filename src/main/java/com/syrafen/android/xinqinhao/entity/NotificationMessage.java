/*
 * Plain data holder for one notification: ids, read flag, creation time text, title, body and a
 * comma-separated picture list, each with a getter and setter.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 通知消息
 */
public class NotificationMessage {

    /**
     * int fields default to 0, so 0 cannot be told apart from a value that was never set.
     */
    private int id;
    // 关联订单ID
    private int incidentId;
    // 是否已读（0：未读，1：已读）
    private int validFlag;
    // 创建时间
    private String charCreateTime;
    private String title;
    private String content;
    // 图片地址，逗号分隔
    private String pictures;

    public NotificationMessage() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(int incidentId) {
        this.incidentId = incidentId;
    }

    /**
     * Values are passed through unchecked, so a number other than 0 or 1 is returned as stored.
     */
    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public String getCharCreateTime() {
        return charCreateTime;
    }

    public void setCharCreateTime(String charCreateTime) {
        this.charCreateTime = charCreateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw comma-joined string; splitting it is left to the caller. It stays null until
     * set.
     */
    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }
}
