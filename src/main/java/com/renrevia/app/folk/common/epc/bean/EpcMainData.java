/*
 * Payload that holds the menu entries, starting as an empty list, along with an offset.
 */
package com.renrevia.app.folk.common.epc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EpcMainData implements Serializable {

    public List<EpcMainBean> list = new ArrayList<>();

    public int offset;
}
