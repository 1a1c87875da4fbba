/*
 * Holds an award's title, price, icon and picked value. A Bitmap can be attached at run time;
 * picked and bitmap are the only fields with setters.
 */
package com.renrevia.app.folk.common.bean;

import android.graphics.Bitmap;

public class AwardsBean {
    private String title;
    /**
     * Marked transient, so Java serialization and serializers that honor the modifier skip it; it
     * is set only through setBitmap.
     */
    private transient Bitmap bitmap;
    private int price;
    private String icon;
    private int picked;

    public String getTitle() {
        return title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPrice() {
        return price;
    }

    public String getIcon() {
        return icon;
    }

    public int getPicked() {
        return picked;
    }

    public void setPicked(int picked) {
        this.picked = picked;
    }
}
