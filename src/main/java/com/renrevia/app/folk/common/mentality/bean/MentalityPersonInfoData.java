/*
 * Response for one person's details: the profile bean plus a stat list, each entry pairing a stars
 * value with a total.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.List;

public class MentalityPersonInfoData implements Serializable {
    public MentalityPersonBean consultant;
    public List<Stars> stat;

    public class Stars implements Serializable {
        public int stars;
        public int total;
    }




}
