/*
 * Callbacks for a moment item; item actions pass a list position, while the two-id onDiscuss and
 * onDelete pass ids instead.
 */
package com.renrevia.app.folk.common.listenner.moment;

/**
 * 动态条目上的操作：点内容、点赞、评论、回复某条评论、删除评论。
 */
public interface OnMomentActionListener {
    void onContentClick(int position);

    void onLiked(int position);

    void onDiscuss(int position);

    void onDiscuss(long momentId, long replyId);

    void onDelete(long id);
}
