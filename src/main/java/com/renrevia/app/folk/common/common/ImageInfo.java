/*
 * Mutable holder for an image's pixel width and height, set through plain setters; both stay 0
 * until set.
 */
package com.renrevia.app.folk.common.common;

/**
 * 图片的像素宽高（上传附件时一并提交）。
 */
public class ImageInfo {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
