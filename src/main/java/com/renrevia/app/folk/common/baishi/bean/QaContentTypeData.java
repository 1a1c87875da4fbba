/*
 * Holds a public list of this package's QaContentType items.
 */
package com.renrevia.app.folk.common.baishi.bean;

import java.util.List;

public class QaContentTypeData {
    public List<QaContentType> contentTypes;
}
