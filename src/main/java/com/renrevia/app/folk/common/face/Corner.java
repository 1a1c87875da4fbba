/*
 * Builds the point lists for L-shaped corner brackets around a rectangle, for Canvas.drawLines.
 * getCorners returns four points for one corner, all starting at the corner position and then
 * shifted, so that points 0–1 form one arm and points 2–3 the other. getPoints flattens them into
 * x,y pairs: eight floats, which is two line segments.
 */
package com.renrevia.app.folk.common.face;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Corner {
    /**
     * Chooses which corner of the rect is used and which way each arm points, always inward along
     * an edge.
     */
    enum CornerType {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    //点坐标
    float x, y;

    //边长
    float sideLength;

    //线宽
    float strokeWith;

    /**
     * Point i lands at indexes 2i and 2i+1. A null or empty list gives null, not an empty array.
     */
    public static float[] getPoints(List<Corner> corners){
        if(corners != null && corners.size() > 0){
            float[] pts = new float[corners.size() * 2];

            for(int i = 0; i < corners.size(); i++){
                Corner corner = corners.get(i);
                int index = i * 2;

                pts[index] = corner.x;
                pts[index + 1] = corner.y;
            }
            return pts;
        }
        return null;
    }

    /**
     * @return 返回组成角的四个点
     */
    public static List<Corner> getCorners(Rect rect ,float strokeWith, float sideLength, CornerType type){
        // Takes the rect coordinates for the chosen corner and delegates. Null is returned only
        // when the type matches none of the four cases.
        switch (type){
            case LEFT_TOP:
                return getCorners(rect.left, rect.top, strokeWith, sideLength, type);
            case LEFT_BOTTOM:
                return getCorners(rect.left, rect.bottom, strokeWith, sideLength, type);
            case RIGHT_TOP:
                return getCorners(rect.right, rect.top, strokeWith, sideLength, type);
            case RIGHT_BOTTOM:
                return getCorners(rect.right, rect.bottom, strokeWith, sideLength, type);
        }
        return null;
    }

    public static List<Corner> getCorners(float x, float y, float strokeWith, float sideLength, CornerType type){
        List<Corner> corners = new ArrayList<>();
        // All four points start on the corner itself. The switch below then moves each one along a
        // single axis.
        for(int i = 0; i < 4; i++){
            Corner corner = new Corner();
            corner.x = x;
            corner.y = y;
            corner.sideLength = sideLength;
            corner.strokeWith = strokeWith;
            corners.add(corner);
        }

        // Each arm runs sideLength inward and overshoots outward by half the stroke, so the two
        // thick strokes fill the square at the corner. Example for LEFT_TOP at (100, 200) with
        // stroke 8 and side 50: the horizontal arm runs from (150, 200) to (96, 200), and the
        // vertical arm from (100, 196) to (100, 250).
        switch (type){
            case LEFT_TOP:
                corners.get(0).x += sideLength;
                corners.get(1).x -= (strokeWith / 2);
                corners.get(2).y -= (strokeWith / 2);
                corners.get(3).y += sideLength;
                break;
            case LEFT_BOTTOM:
                corners.get(0).y -= sideLength;
                corners.get(1).y += (strokeWith / 2);
                corners.get(2).x -= (strokeWith / 2);
                corners.get(3).x += sideLength;
                break;
            case RIGHT_TOP:
                corners.get(0).x -= sideLength;
                corners.get(1).x += (strokeWith / 2);
                corners.get(2).y -= (strokeWith / 2);
                corners.get(3).y += sideLength;
                break;
            case RIGHT_BOTTOM:
                corners.get(0).y -= sideLength;
                corners.get(1).y += (strokeWith / 2);
                corners.get(2).x += (strokeWith / 2);
                corners.get(3).x -= sideLength;
                break;
        }
        return corners;
    }
}
