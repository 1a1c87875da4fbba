package com.renrevia.app.folk.common.track.utils;

/**
 * 轨迹地图界面的视图辅助（地图界面只持有实例）。
 */
public class ViewUtil {
}
