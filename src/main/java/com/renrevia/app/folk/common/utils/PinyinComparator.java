/*
 * Orders contacts by their initial letter, with a missing letter treated as "#". "#" always sorts
 * after every other letter.
 */
package com.renrevia.app.folk.common.utils;

import com.renrevia.app.folk.common.bean.ContactListBeanDetail;

import java.util.Comparator;

/**
 * 通讯录按首字母排序，"#" 排在最后。
 */
public class PinyinComparator implements Comparator<ContactListBeanDetail> {

    @Override
    public int compare(ContactListBeanDetail o1, ContactListBeanDetail o2) {
        String l1 = o1.getInitialLetter() == null ? "#" : o1.getInitialLetter();
        String l2 = o2.getInitialLetter() == null ? "#" : o2.getInitialLetter();
        // Equal letters compare as 0, so two "#" entries, or two null letters, stay equal.
        if (l1.equals(l2)) {
            return 0;
        }
        if ("#".equals(l1)) {
            return 1;
        }
        if ("#".equals(l2)) {
            return -1;
        }
        // Plain String comparison by character code: uppercase sorts before lowercase, so "B"
        // comes before "a".
        return l1.compareTo(l2);
    }
}
