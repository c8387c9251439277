/*
 * Order type entry whose type and count are fixed at construction. Only the checked flag can
 * change afterwards, through setChecked.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 订单查询的订单类型（类型名、数量、是否选中）
 */
public class QueryOrderType {

    private String type;
    private int count;
    private boolean checked;

    /**
     * Nothing is validated, so a null type or a negative count is stored as given.
     */
    public QueryOrderType(String type, int count, boolean checked) {
        this.type = type;
        this.count = count;
        this.checked = checked;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
