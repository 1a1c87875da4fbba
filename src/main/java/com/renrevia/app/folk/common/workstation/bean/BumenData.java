/*
 * One page of BumenBean items together with a paging offset.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.List;

public class BumenData {
    public int offset;
    public List<BumenBean> list;
}
