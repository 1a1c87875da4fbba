/*
 * Maps a server answer whose data payload is a SelfGovernDetailBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SelfGovernDetailBean;

public class SelfGovernDetailResult extends BaseResult<SelfGovernDetailBean> {
}
