/*
 * Holds a list of CityBean entries, read through getCity; there is no setter.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class CityData {
    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }
}
