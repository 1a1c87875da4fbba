/*
 * Maps a server answer whose data payload is a VersonCheckBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.VersonCheckBean;

public class VersionCheckResult extends BaseResult<VersonCheckBean> {
}
