/*
 * Request body for posting a comment with a star rating, text, an int anonymous flag, and store
 * and item ids, plus the session id.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class CommentCreateRequestBean extends SessionParam {
    public long storeId;
    public int stars;
    public String content;
    public int anonymous;
    public long id;
    public CommentCreateRequestBean(String sessionId) {
        super(sessionId);

    }
}
