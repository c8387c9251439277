/*
 * Empty type with only a no-argument constructor, so an instance carries no data.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 用户权限（随User解析，客户端未读取其中的字段）
 */
public class Permissions {

    public Permissions() {

    }
}
