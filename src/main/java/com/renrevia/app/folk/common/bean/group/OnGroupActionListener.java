/*
 * A callback contract with two methods, onJoin and exit, each receiving a T.
 */
package com.renrevia.app.folk.common.bean.group;

public interface OnGroupActionListener<T> {
    void onJoin(T t);

    void exit(T t);
}
