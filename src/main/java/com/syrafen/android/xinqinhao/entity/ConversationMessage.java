/*
 * Carries one discussion message of a work order as plain fields, each with a getter and setter
 * and no checks. The send time exists twice, as the numeric createdate and the text
 * createdateString, and setting one never updates the other.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 工单讨论消息
 */
public class ConversationMessage {

    // id
    private int id;
    // 发送人ID
    private int senderId;
    // 事件ID
    private String incidentId;
    // 发送时间
    private long createdate;
    // 描述
    private String name;
    // 状态文档Id
    private int issueId;
    // 类型
    private String type;
    // 接受人Id
    private int recieverId;
    // 格式化的创建时间
    private String createdateString;
    // 接收人头像
    private String recieverIcon;
    // 发送人头像
    private String senderIcon;

    //--------------------- Setter & Getter


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getSenderId() {
        return this.senderId;
    }

    public void setRecieverId(int recieverId) {
        this.recieverId = recieverId;
    }

    public int getRecieverId() {
        return this.recieverId;
    }

    /**
     * Unlike the other ids, which are ints defaulting to 0, the incident id is a String that stays
     * null until set.
     */
    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public String getIncidentId() {
        return this.incidentId;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public long getCreatedate() {
        return this.createdate;
    }

    public void setCreatedateString(String createdateString) {
        this.createdateString = createdateString;
    }

    public String getCreatedateString() {
        return this.createdateString;
    }

    /**
     * Free text; no value passed here is checked against a fixed set.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public int getIssueId() {
        return this.issueId;
    }

    public void setRecieverIcon(String recieverIcon) {
        this.recieverIcon = recieverIcon;
    }

    public String getRecieverIcon() {
        return this.recieverIcon;
    }

    /**
     * The sender and receiver icons are set independently of senderId and recieverId, so nothing
     * keeps an icon matched to its id.
     */
    public void setSenderIcon(String senderIcon) {
        this.senderIcon = senderIcon;
    }

    public String getSenderIcon() {
        return this.senderIcon;
    }
}
