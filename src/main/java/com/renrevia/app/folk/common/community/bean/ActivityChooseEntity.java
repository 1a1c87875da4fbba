/*
 * Describes one choice group: a name, a title, a numeric type and its list of ChooseBean options.
 */
package com.renrevia.app.folk.common.community.bean;

import java.util.ArrayList;
import java.util.List;

public class ActivityChooseEntity {
    public String name;
    public String title;
    public int type;
    public List<ChooseBean> list = new ArrayList<>();
}
