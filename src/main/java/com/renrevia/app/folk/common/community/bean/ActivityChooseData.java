/*
 * Holds a list of ActivityChooseEntity items, which starts empty rather than null.
 */
package com.renrevia.app.folk.common.community.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityChooseData implements Serializable {
    public List<ActivityChooseEntity> list = new ArrayList<>();

}
