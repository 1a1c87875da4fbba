/*
 * Serializable tree of public fields with no accessors: params holds a list of image entries, each
 * just a url, and an int editable flag.
 */
package com.renrevia.app.folk.common.bean.village;

import java.io.Serializable;
import java.util.List;

public class VillageEntryBean implements Serializable {
    public VillageEntryBean.ParamsBean params;

    public static class ImagesEntry implements Serializable {
        public String url;
    }

    public static class Param implements Serializable {
        public long moduleId;
    }

    public static class ParamsBean implements Serializable {
        public List<VillageEntryBean.ImagesEntry> images;
        public int editable;
    }
}
