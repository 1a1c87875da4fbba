/*
 * Holds a list of CommentsBean and an int offset as public fields with no accessors.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CommentsBean;
import java.util.List;

public class QaCommentListData {
    public List<CommentsBean> list;
    public int offset;
}
