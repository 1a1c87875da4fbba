/*
 * Wraps a list of long ids with the session id and keeps the caller's list reference, so later
 * edits to that list are seen here.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class RelativesDeleteParam extends SessionParam {
    private List<Long> list;

    public RelativesDeleteParam(String sessionId, List<Long> list) {
        super(sessionId);
        this.list = list;
    }
}
