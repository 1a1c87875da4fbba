/*
 * Public-field holder for a list of AdversInfo plus two long values, moduleId and contentType.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.civil.bean.AdversInfo;

import java.util.List;

public class DisasterEntryData {
    public List<AdversInfo> adverts;
    public long moduleId;
    public long contentType;
}
