/*
 * Reuses GroupMemberAddParam unchanged, only forwarding the session to its constructor.
 */
package com.renrevia.app.folk.common.net.param.group;

public class GroupMemberDelParam extends GroupMemberAddParam {
    public GroupMemberDelParam(String session) {
        super(session);
    }
}
