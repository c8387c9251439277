/*
 * Holds only the display name of one order-refusal reason, through its getter and setter.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 拒单原因
 */
public class NotAcceptOrderReason {

    private String name;

    public NotAcceptOrderReason() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
