/*
 * Pairs one picture slot's name, file path and chosen flag with the image view and container that
 * show it. The static saveState and restoreState copy each slot's flag and path into a Bundle,
 * under keys numbered by list position, together with the position of the current slot, and back
 * again. The views themselves are never saved, so the list passed to restoreState must already
 * hold its slots in the same order.
 */
package com.syrafen.android.xinqinhao.entity;

import android.os.Bundle;
import android.widget.ImageView;

import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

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

    /**
     * Leaves the file path null; it is set later through setPictureAbsolutelyPath.
     */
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

    /**
     * 保存各图片的选择状态与路径，以及当前图片的下标（界面被系统重建时用）
     */
    public static void saveState(List<ChoicePicture> pictures, ChoicePicture current, Bundle outState) {
        for (int i = 0; i < pictures.size(); i++) {
            outState.putBoolean("STATE_PICTURE_CHOICED" + i, pictures.get(i).isChoiced());
            outState.putString("STATE_PICTURE_PATH" + i, pictures.get(i).getPictureAbsolutelyPath());
        }
        // indexOf compares by identity because equals is not overridden, so a null current, or one
        // outside the list, stores -1. Example: with three slots and the second one current, keys
        // 0 to 2 are written and 1 is stored.
        outState.putInt("STATE_CURRENT_PICTURE", pictures.indexOf(current));
    }

    /**
     * 恢复saveState保存的状态，返回当时的当前图片（没有时为null）
     */
    public static ChoicePicture restoreState(List<ChoicePicture> pictures, Bundle savedState) {
        for (int i = 0; i < pictures.size(); i++) {
            // Missing keys read back as false and null, so any slot beyond the saved count is
            // reset.
            pictures.get(i).setChoiced(savedState.getBoolean("STATE_PICTURE_CHOICED" + i));
            pictures.get(i).setPictureAbsolutelyPath(savedState.getString("STATE_PICTURE_PATH" + i));
        }
        int current = savedState.getInt("STATE_CURRENT_PICTURE", -1);
        // A saved index past the end of a shorter list throws IndexOutOfBoundsException.
        return current >= 0 ? pictures.get(current) : null;
    }
}
