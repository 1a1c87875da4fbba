/*
 * Serializable result holder with two lists of QaContentType, both starting empty rather than
 * null, and an int that defaults to 0.
 */
package com.renrevia.app.folk.common.net.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QaContentTypeData implements Serializable{
    public List<QaContentType> contentTypes = new ArrayList<>();
    public List<QaContentType> list = new ArrayList<>();
    public int contentTypeOn = 0;
}
