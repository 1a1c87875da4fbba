/*
 * A Serializable city record: coordinates as strings, an int id and city code, a name and an
 * initial letter. Every field has both a getter and a setter.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
    /**
     * The coordinates are stored as text, so they must be parsed before any numeric use.
     */
    private String latitude;
    private String longitude;
    private String name;
    private int id;
    private int cityCode;
    /**
     * May be null. SelectCityAdapter compares it between neighbouring items to decide where a
     * letter header goes.
     */
    private String initialLetter;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
