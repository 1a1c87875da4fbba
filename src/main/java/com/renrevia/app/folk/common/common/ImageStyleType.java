/*
 * Three display shapes for image lists, chosen by enum constant.
 */
package com.renrevia.app.folk.common.common;

/**
 * 图片列表的显示样式：圆形、直角、圆角。
 */
public enum ImageStyleType {
    Circle, Rect, Round
}
