/*
 * Draws corner brackets and a face-recognition icon over face rectangles and shows the result in
 * an ImageView. Each drawInBitmap overload copies the input into a mutable ARGB_8888 bitmap and
 * asks Corner for four bracket point arrays per rectangle. It strokes them with Canvas.drawLines,
 * then stretches the icon over the whole rectangle. The list overloads size the brackets from each
 * rectangle. Only the single-rect overload reads the stroke and side-length fields that the
 * setters change.
 */
package com.renrevia.app.folk.common.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;

import java.util.List;

public class FaceService {

    private Corner mCorner;

    /**
     * 默认线宽8
     */
    float mStrokeWidth = 8;

    /**
     * 默认线长50
     */
    float mSideLength = 50;

    public void setCorner(Corner mCorner) {
        this.mCorner = mCorner;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.mStrokeWidth = strokeWidth;
    }

    public void setSideLength(float sideLength) {
        this.mSideLength = sideLength;
    }

    /**
     * Brackets for the rectangle at position index are red and all others white, so an index
     * outside 0..rects.size()-1 leaves every bracket white. Arm length scales with the face, but
     * the stroke is fixed at 4 pixels. The same 4 is passed to Corner, so the half-stroke
     * overshoot matches the painted width.
     */
    public void drawInBitmap(Context context, Bitmap bitmap, ImageView iv, List<Rect> rects, int index){
        // Canvas needs a mutable bitmap, and drawing on the copy leaves the caller's bitmap
        // unchanged.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        final Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        // Decoded once per call and reused for every rectangle.
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_face_recognition);
        for(int idx = 0; idx < rects.size(); idx++){
            Rect source = rects.get(idx);
            int min = Math.min(source.width(), source.height());
            // This local shadows the field, so setSideLength has no effect here. min/7 is integer
            // division before widening: a 200-pixel short side gives 28, and a 60-pixel side gives
            // 8, which is raised to the floor of 10.
            float mSideLength = min/7;
            if( mSideLength <= 10 ){
                mSideLength = 10;
            }

            float mStrokeWidth = min/16;

            if( mStrokeWidth < 4 ){
                mStrokeWidth = -1;
            }else if(mStrokeWidth == 4){
                mStrokeWidth = 0;
            }else{
                mStrokeWidth = 1;
            }

            // Copies the previous paint, keeping the STROKE style, before this rectangle's colour
            // is set.
            paint = new Paint(paint);
            if(idx == index){
                paint.setColor(Color.RED);
            }else{
                paint.setColor(Color.WHITE);
            }

            paint.setStrokeWidth(4);

            float[] leftTopPts = Corner.getPoints(Corner.getCorners(source, 4f, mSideLength, Corner.CornerType.LEFT_TOP));
            float[] leftBottomPts = Corner.getPoints(Corner.getCorners(source, 4f, mSideLength, Corner.CornerType.LEFT_BOTTOM));
            float[] rightTopPts = Corner.getPoints(Corner.getCorners(source, 4f, mSideLength, Corner.CornerType.RIGHT_TOP));
            float[] rightBottomPts = Corner.getPoints(Corner.getCorners(source, 4f, mSideLength, Corner.CornerType.RIGHT_BOTTOM));

            canvas.drawLines(leftTopPts, paint);
            canvas.drawLines(leftBottomPts, paint);
            canvas.drawLines(rightTopPts, paint);
            canvas.drawLines(rightBottomPts, paint);

            Rect target = new Rect(source);
            // The icon is scaled from its full bounds into the face rectangle and drawn after the
            // brackets, so it covers them where they overlap.
            canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), target, bitmapPaint);
        }

        iv.setImageBitmap(bitmap);
    }

    /**
     * All brackets are white, and both sizes scale with the face using integer division. A
     * 150-pixel short side gives arms of 21 and a stroke of 10. Below 15 pixels the stroke becomes
     * 0, which Android paints as a one-pixel hairline, and Corner's overshoot is then zero.
     */
    public void drawInBitmap(Context context, Bitmap bitmap, ImageView iv, List<Rect> rects){
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        final Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_face_recognition);
        for(int idx = 0; idx < rects.size(); idx++){
            Rect source = rects.get(idx);
            int min = Math.min(source.width(), source.height());
            float mSideLength = min/7;
            float mStrokeWidth = min/15;
            paint = new Paint(paint);
            paint.setStrokeWidth(mStrokeWidth);

            float[] leftTopPts = Corner.getPoints(Corner.getCorners(source, mStrokeWidth, mSideLength, Corner.CornerType.LEFT_TOP));
            float[] leftBottomPts = Corner.getPoints(Corner.getCorners(source, mStrokeWidth, mSideLength, Corner.CornerType.LEFT_BOTTOM));
            float[] rightTopPts = Corner.getPoints(Corner.getCorners(source, mStrokeWidth, mSideLength, Corner.CornerType.RIGHT_TOP));
            float[] rightBottomPts = Corner.getPoints(Corner.getCorners(source, mStrokeWidth, mSideLength, Corner.CornerType.RIGHT_BOTTOM));

            canvas.drawLines(leftTopPts, paint);
            canvas.drawLines(leftBottomPts, paint);
            canvas.drawLines(rightTopPts, paint);
            canvas.drawLines(rightBottomPts, paint);

            Rect target = new Rect(source);
            canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), target, bitmapPaint);
        }

        iv.setImageBitmap(bitmap);
    }

    /**
     * Single-rect variant with the configured sizes (default stroke 8 and arms of 50 pixels)
     * whatever the rect size.
     */
    public void drawInBitmap(Context context, Bitmap bitmap, ImageView iv, Rect rect){
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);

        // mStrokeWidth sets both the geometry and the paint width, so each arm overshoots its
        // corner by half the configured stroke: 4 pixels at the default 8.
        float[] leftTopPts = Corner.getPoints(Corner.getCorners(rect, mStrokeWidth, mSideLength, Corner.CornerType.LEFT_TOP));
        float[] leftBottomPts = Corner.getPoints(Corner.getCorners(rect, mStrokeWidth, mSideLength, Corner.CornerType.LEFT_BOTTOM));
        float[] rightTopPts = Corner.getPoints(Corner.getCorners(rect, mStrokeWidth, mSideLength, Corner.CornerType.RIGHT_TOP));
        float[] rightBottomPts = Corner.getPoints(Corner.getCorners(rect, mStrokeWidth, mSideLength, Corner.CornerType.RIGHT_BOTTOM));

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);

        canvas.drawLines(leftTopPts, paint);
        canvas.drawLines(leftBottomPts, paint);
        canvas.drawLines(rightTopPts, paint);
        canvas.drawLines(rightBottomPts, paint);

        iv.setImageBitmap(bitmap);

        // The icon is drawn onto the same bitmap already handed to the ImageView. The view is then
        // set again so it shows the image with the icon.
        final Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_face_recognition);
        Rect target = new Rect(rect);
        canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()), target, bitmapPaint);

        iv.setImageBitmap(bitmap);
    }
}
