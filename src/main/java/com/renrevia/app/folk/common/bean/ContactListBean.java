/*
 * Wraps a list of ContactListBeanDetail entries, read through getList; there is no setter.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class ContactListBean {
    private List<ContactListBeanDetail> list;

    public List<ContactListBeanDetail> getList() {
        return list;
    }
}
