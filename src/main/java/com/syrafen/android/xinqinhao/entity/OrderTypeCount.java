/*
 * Holds four int counters for order types, each with a plain setter and getter and a default of 0.
 */
package com.syrafen.android.xinqinhao.entity;

public class OrderTypeCount {

    private int countRepair;
    private int countComplain;
    /**
     * countAll is not computed from the others, so after setCountRepair(3) and setCountComplain(2)
     * getCountAll() still returns 0 until it is set.
     */
    private int countAll;
    private int countSpecial;

    public void setCountRepair(int countRepair){
        this.countRepair = countRepair;
    }
    public int getCountRepair(){
        return countRepair;
    }
    public void setCountComplain(int countComplain){
        this.countComplain = countComplain;
    }
    public int getCountComplain(){
        return countComplain;
    }
    public void setCountAll(int countAll){
        this.countAll = countAll;
    }
    public int getCountAll(){
        return countAll;
    }
    public void setCountSpecial(int countSpecial){
        this.countSpecial = countSpecial;
    }
    public int getCountSpecial(){
        return countSpecial;
    }
}
