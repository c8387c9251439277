/*
 * Holds four whole-number attendance totals for one month, each with a plain getter and setter;
 * unset totals read as 0 and no setter rejects negative values.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 出勤月份信息
 */
public class CheckWorkMonthData {

    // 迟到信息
    private int chidao;

    // 缺勤信息
    private int queqin;

    // 实出勤信息
    private int sign;

    // 未签到信息
    private int nosign;

    public void setChidao(int chidao) {
        this.chidao = chidao;
    }

    public int getChidao() {
        return this.chidao;
    }

    public void setQueqin(int queqin) {
        this.queqin = queqin;
    }

    public int getQueqin() {
        return this.queqin;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getSign() {
        return this.sign;
    }

    public void setNosign(int nosign) {
        this.nosign = nosign;
    }

    public int getNosign() {
        return this.nosign;
    }
}
