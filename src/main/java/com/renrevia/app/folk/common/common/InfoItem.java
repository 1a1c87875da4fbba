/*
 * Plain holder pairing an icon resource id with a text label.
 */
package com.renrevia.app.folk.common.common;

/**
 * 一个可点选的选项：图标与文字（如 "添加图片"、"置顶"、"删除"）。
 */
public class InfoItem {
    public int iconResId;
    public String label;
}
