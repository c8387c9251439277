package com.syrafen.android.xinqinhao.entity;

import android.widget.ImageView;

import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * 设置图片
 */
public class ChoicePicture {

    // 图片名称
    private String pictureName;
    // 图片绝对路径
    private String pictureAbsolutelyPath;
    // 是该图片是否被选中
    private boolean isChoiced = false;
    // 显示图片的ImageView
    private ImageView showImageView;
    // 上一级框框
    private PercentRelativeLayout imageViewContiner;

    public ChoicePicture() {

    }

    public ChoicePicture(String pictureName, boolean isChoiced, ImageView showImageView, PercentRelativeLayout imageViewContiner) {
        this.pictureName = pictureName;
        this.isChoiced = isChoiced;
        this.showImageView = showImageView;
        this.imageViewContiner = imageViewContiner;
    }

    public String getPictureAbsolutelyPath() {
        return pictureAbsolutelyPath;
    }

    public void setPictureAbsolutelyPath(String pictureAbsolutelyPath) {
        this.pictureAbsolutelyPath = pictureAbsolutelyPath;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public boolean isChoiced() {
        return isChoiced;
    }

    public void setChoiced(boolean choiced) {
        isChoiced = choiced;
    }

    public ImageView getShowImageView() {
        return showImageView;
    }

    public void setShowImageView(ImageView showImageView) {
        this.showImageView = showImageView;
    }

    public PercentRelativeLayout getImageViewContiner() {
        return imageViewContiner;
    }

    public void setImageViewContiner(PercentRelativeLayout imageViewContiner) {
        this.imageViewContiner = imageViewContiner;
    }
}
