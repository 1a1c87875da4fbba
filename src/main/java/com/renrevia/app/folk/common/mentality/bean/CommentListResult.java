/*
 * Response type of the comment endpoints, carrying CommentListData as its data.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class CommentListResult extends BaseResult<CommentListData> {
}
