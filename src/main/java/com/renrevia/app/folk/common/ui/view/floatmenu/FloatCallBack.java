/*
 * Contract for a floating popup: show and hide it, query whether it is showing, add to or set a
 * count, and run a guide step chosen by an int flag.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

public interface FloatCallBack {
    /*
     *显示弹窗
     */
    void show();
    /*
     * 隐藏
     */
    void hide();

    boolean isShow();

    public void addObtainNumber(int add);
    public void setObtainNumber(int value);

    void guideUser(int flag);
}
