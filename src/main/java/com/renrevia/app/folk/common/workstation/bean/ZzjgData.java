/*
 * A list of ZzjgBean entries with no offset, so it is not paged.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.ArrayList;

public class ZzjgData {
    public ArrayList<ZzjgBean> list;
}
