/*
 * Maps a server answer whose data payload is a QaCommentListData.
 */
package com.renrevia.app.folk.common.net.result;

public class QaCommentListResult extends BaseResult<QaCommentListData> {
}
