/*
 * Holds public id, name and title fields with no accessors.
 */
package com.renrevia.app.folk.common.net.result;

public class QaContentType {
    public int id;
    public String name;
    public String title;
}
