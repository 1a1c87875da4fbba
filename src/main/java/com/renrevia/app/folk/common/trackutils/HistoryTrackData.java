/*
 * The fields are private and have no setters, so they can only be filled by reflection, as Gson
 * does through GsonService.parseJson. distance is the only public field. getListPoints maps the
 * raw points to map LatLng objects in their original order.
 */
package com.renrevia.app.folk.common.trackutils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹查询结果：状态（0 成功）、总里程（米）、起点与各轨迹点。
 */
public class HistoryTrackData {

    private int status;
    public double distance;
    private Point start_point;
    private List<Point> points;

    public static class Point {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    public int getStatus() {
        return status;
    }

    public Point getStart_point() {
        return start_point;
    }

    /**
     * 轨迹点转为地图坐标，没有轨迹点时返回 null。
     */
    public List<LatLng> getListPoints() {
        // A missing points array gives null, while an empty one gives an empty list.
        if (points == null) {
            return null;
        }
        List<LatLng> list = new ArrayList<>();
        for (Point p : points) {
            list.add(new LatLng(p.latitude, p.longitude));
        }
        return list;
    }
}
