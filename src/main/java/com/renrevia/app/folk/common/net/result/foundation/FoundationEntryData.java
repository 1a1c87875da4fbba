/*
 * Serializable result made of an int store and a list of ModuleInfo entries; each entry holds an
 * id, name, editable int, push account and its own list of FoundationTypeListBean.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.bean.foundation.FoundationTypeListData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoundationEntryData implements Serializable {
    public int store;
    public List<ModuleInfo> list = new ArrayList<>();

    /**
     * A non-static inner class, so each ModuleInfo needs an enclosing FoundationEntryData
     * instance, and serializing one also writes that outer object.
     */
    public class ModuleInfo implements Serializable {
        public long id;
        public String name;
        public int editable;
        public String pushAccount;
        public List<FoundationTypeListData.FoundationTypeListBean> list = new ArrayList<>();
    }
}
