/*
 * Receives the SessionInfo of a tapped session row, as SessionPanel calls it.
 */
package com.tencent.qcloud.uikit.business.session.view.wedgit;

import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

public interface SessionClickListener {

    void onSessionClick(SessionInfo session);
}
