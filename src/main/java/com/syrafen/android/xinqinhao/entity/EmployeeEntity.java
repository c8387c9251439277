/*
 * Plain data holder for one team member, with a no-argument constructor and a getter and setter
 * for each field.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 班组员工
 */
public class EmployeeEntity {

    // 员工ID
    private String userId;
    // 姓名
    private String realname;
    // 是否组长（"1"：组长）
    private String iszuzhang;
    // 是否在岗（"1"：可分配，"0"：未上班）
    private String isSign;
    // 头像地址
    private String icon;
    // 本月考勤天数
    private int signNum;

    /**
     * Leaves every String null and signNum 0 until the setters run.
     */
    public EmployeeEntity() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * The leader flag is text, not a boolean, so checks must compare strings. A null value matches
     * no flag value.
     */
    public String getIszuzhang() {
        return iszuzhang;
    }

    public void setIszuzhang(String iszuzhang) {
        this.iszuzhang = iszuzhang;
    }

    /**
     * Also text. A null or any other value means neither on duty nor off duty.
     */
    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }
}
