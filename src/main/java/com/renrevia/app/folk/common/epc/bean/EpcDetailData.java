/*
 * Detail payload that pairs one person's full EpcBean record with a list of attachments.
 */
package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

public class EpcDetailData implements Serializable {
    public EpcBean person;
    public List<Attachment> attachments;
}
