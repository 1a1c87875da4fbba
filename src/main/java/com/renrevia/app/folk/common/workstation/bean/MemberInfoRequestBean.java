/*
 * Session-scoped lookup request naming a member by id and a department by departmentId.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class MemberInfoRequestBean extends SessionParam {
    public MemberInfoRequestBean(String sessionId) {
        super(sessionId);
    }

    public int id;

    //不传查当前登录用户所在部门和当前登录用户的信息。 传过来查对应的部门和对应id的人信息
    public int departmentId;
}
