/*
 * Describes one face result. A FaceRectangle gives a box as left, top, width and height ints, and
 * a Person gives name, match rate, gender, household address and icon strings. The outer class and
 * both nested types are Serializable, so a whole result can go through Java serialization, which
 * requires every field's type to be serializable as well.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

public class FaceResultBean implements Serializable {
    private FaceResultBean.FaceRectangle face_rectangle;
    private FaceResultBean.Person person;

    public FaceResultBean.FaceRectangle getFace_rectangle() {
        return face_rectangle;
    }

    /**
     * The only setter on the outer class; person has no setter here.
     */
    public void setFace_rectangle(FaceResultBean.FaceRectangle face_rectangle) {
        this.face_rectangle = face_rectangle;
    }

    public FaceResultBean.Person getPerson() {
        return person;
    }

    public static class FaceRectangle implements Serializable {
        private int left;
        private int top;
        private int width;
        private int height;

        /**
         * Leaves all four values at 0, giving an empty box.
         */
        public FaceRectangle() {
        }

        /**
         * Stores the values as given, with no checks, so negative sizes pass through. For example,
         * (10, 20, 100, 50) spans x from 10 to 110 and y from 20 to 70.
         */
        public FaceRectangle(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Person implements Serializable {
        private String name;
        /**
         * match_rate is a String, so it must be parsed before any numeric comparison.
         */
        private String match_rate;
        private String gender;
        private String householdAddr;
        private String icon;

        public String getName() {
            return name;
        }

        public String getMatch_rate() {
            return match_rate;
        }

        public String getGender() {
            return gender;
        }

        public String getHouseholdAddr() {
            return householdAddr;
        }

        public String getIcon() {
            return icon;
        }
    }
}
