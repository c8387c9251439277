/*
 * Carries one attendance record as plain fields with a getter and setter each, with no checks or
 * conversions. Several values come in pairs: signTime and signTime1, checkoutTime and
 * checkoutTime1, and the numeric creatTime beside the text creatTime1. Every setter writes only
 * its own field, so a pair stays consistent only if the caller fills both. Apart from id, userid
 * and creatTime, which default to 0, every field is a String that stays null until set.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 考勤数据Entity
 */
public class CheckWorkEntity {

    // 签到地点
    private String signAddress;
    // 签退地点
    private String checkoutAddress;
    // 签到时间
    private String signTime;
    // 签退时间
    private String checkoutTime;
    // 签到时间
    private String signTime1;
    // 签退时间
    private String checkoutTime1;
    // 考勤表ID
    private int id;
    // 员工表ID
    private int userid;
    // 创建时间
    private long creatTime;
    // 创建时间显示
    private String creatTime1;
    // 班别
    private String paiban;
    // 日期
    private String riqi;
    // 迟到
    private String chidao;
    // 是否签到
    private String issign;
    // 考勤状态
    private String wokeState;


    /**
     * Stored as text, not as a boolean; whatever string the caller passes is kept unchanged.
     */
    public void setIssign(String issign) {
        this.issign = issign;
    }

    public String getIssign() {
        return this.issign;
    }

    public void setWokeState(String wokeState) {
        this.wokeState = wokeState;
    }

    public String getWokeState() {
        return this.wokeState;
    }

    /**
     * Ints default to 0, so an id that was never set cannot be told apart from a stored 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getSignTime() {
        return this.signTime;
    }

    public void setCheckoutTime(String checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public String getCheckoutTime() {
        return this.checkoutTime;
    }

    public void setSignTime1(String signTime1) {
        this.signTime1 = signTime1;
    }

    public String getSignTime1() {
        return this.signTime1;
    }

    public void setCheckoutTime1(String checkoutTime1) {
        this.checkoutTime1 = checkoutTime1;
    }

    public String getCheckoutTime1() {
        return this.checkoutTime1;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return this.userid;
    }

    public void setSignAddress(String signAddress) {
        this.signAddress = signAddress;
    }

    public String getSignAddress() {
        return this.signAddress;
    }

    public void setCheckoutAddress(String checkoutAddress) {
        this.checkoutAddress = checkoutAddress;
    }

    public String getCheckoutAddress() {
        return this.checkoutAddress;
    }

    public void setCreatTime1(String creatTime1) {
        this.creatTime1 = creatTime1;
    }

    public String getCreatTime1() {
        return this.creatTime1;
    }

    /**
     * Does not touch creatTime1; the text for display has to be set separately.
     */
    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getCreatTime() {
        return this.creatTime;
    }


    public void setPaiban(String paiban) {
        this.paiban = paiban;
    }

    public String getPaiban() {
        return this.paiban;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public String getRiqi() {
        return this.riqi;
    }

    public void setChidao(String chidao) {
        this.chidao = chidao;
    }

    public String getChidao() {
        return this.chidao;
    }

}
