/*
 * Carries one question entry and a summary of its discussion as plain fields with a getter and
 * setter each, and no checks. Boolean flags use getIs and setIs accessor names rather than isX.
 * Only createdate is numeric; modifydate and lastCreatedate are strings, and createdateString is
 * kept apart from createdate with nothing linking the two.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 我的问题
 */
public class MyQuestion {

    /**
     * The numeric ids here default to 0 when unset, while answerId is a String that stays null.
     */
    private int id;
    private String name;
    /**
     * Kept apart from username and userPhoto; nothing ties the three together, so a caller
     * changing one must update the others.
     */
    private int userId;
    private int recieverId;
    /**
     * Numeric time, unlike the string fields modifydate and lastCreatedate below.
     */
    private long createdate;
    /**
     * Defaults to false, as do isDelete and isCommon.
     */
    private boolean isResolve;
    // 是否删除
    private boolean isDelete;
    // 关联文档ID
    private String answerId;
    // 是否是公告
    private boolean isCommon;
    // 格式化后时间
    private String createdateString;
    private String modifydate;
    private String modifyUser;
    private String username;
    private String recieverName;
    private String userPhoto;
    private String recieverPhoto;
    /**
     * lastMessage and lastCreatedate are separate strings; setting one leaves the other unchanged.
     */
    private String lastMessage;
    private String lastCreatedate;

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

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setRecieverId(int recieverId) {
        this.recieverId = recieverId;
    }

    public int getRecieverId() {
        return this.recieverId;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public long getCreatedate() {
        return this.createdate;
    }

    public void setIsResolve(boolean isResolve) {
        this.isResolve = isResolve;
    }

    /**
     * Named getIsResolve rather than isResolve, so tools that read JavaBean boolean properties see
     * a property called isResolve, paired with setIsResolve.
     */
    public boolean getIsResolve() {
        return this.isResolve;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerId() {
        return this.answerId;
    }

    public void setIsCommon(boolean isCommon) {
        this.isCommon = isCommon;
    }

    public boolean getIsCommon() {
        return this.isCommon;
    }

    public void setCreatedateString(String createdateString) {
        this.createdateString = createdateString;
    }

    public String getCreatedateString() {
        return this.createdateString;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getModifydate() {
        return this.modifydate;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getModifyUser() {
        return this.modifyUser;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public String getRecieverName() {
        return this.recieverName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserPhoto() {
        return this.userPhoto;
    }

    public void setRecieverPhoto(String recieverPhoto) {
        this.recieverPhoto = recieverPhoto;
    }

    public String getRecieverPhoto() {
        return this.recieverPhoto;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public void setLastCreatedate(String lastCreatedate) {
        this.lastCreatedate = lastCreatedate;
    }

    public String getLastCreatedate() {
        return this.lastCreatedate;
    }
}
