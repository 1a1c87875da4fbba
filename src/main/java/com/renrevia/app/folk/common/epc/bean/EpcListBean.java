/*
 * One row of the paged person list: the fields EpcListAdapter displays, plus id, receiveRegionCode
 * and controlMeasure.
 */
package com.renrevia.app.folk.common.epc.bean;

import java.io.Serializable;

public class EpcListBean implements Serializable {
    public String contactNumber;
    public int controlMeasure;
    public int controlStatus;
    public int fstCheckDone;
    public long id;
    public String name;
    public String receiveRegionCode;
    /**
     * 接收区域名称
     */
    public String receiveRegionName;
    public int secCheckDone;
}
