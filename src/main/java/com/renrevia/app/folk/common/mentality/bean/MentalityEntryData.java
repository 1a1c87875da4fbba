/*
 * Response payload for the entry screen: two person lists, tags, modules, adverts and buttons,
 * each starting as an empty list rather than null.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.civil.bean.AdversInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MentalityEntryData implements Serializable {
    public List<MentalityPersonBean> pcs = new ArrayList<>();
    public List<MentalityPersonBean> legals = new ArrayList<>();
    public ArrayList<Tag> tags = new ArrayList<>();
    public List<Module> modules = new ArrayList<>();
    public List<AdversInfo> adverts = new ArrayList<>();
    public List<Buttons> buttons = new ArrayList<>();

    /**
     * Buttons is an inner, non-static class holding only a string value, so every instance belongs
     * to an enclosing MentalityEntryData.
     */
    public class Buttons implements Serializable {
        public String value;
    }

}
