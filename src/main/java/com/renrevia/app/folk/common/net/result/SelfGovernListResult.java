/*
 * Maps a server answer whose data payload is a SelfGovernListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SelfGovernListBean;

public class SelfGovernListResult extends BaseResult<SelfGovernListBean> {
}
