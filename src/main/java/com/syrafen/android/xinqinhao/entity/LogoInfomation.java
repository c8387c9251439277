/*
 * Plain data holder for one home carousel entry: a title, an image address and the page address to
 * open, each with a getter and setter.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 首页轮播信息
 */
public class LogoInfomation {

    // 标题
    private String title;
    // 图片地址
    private String filePath;
    // 点击后打开的网页地址
    private String content;

    /**
     * All three fields stay null until set.
     */
    public LogoInfomation() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
