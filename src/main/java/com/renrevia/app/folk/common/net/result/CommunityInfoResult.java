/*
 * Maps a server answer whose data payload is a CommunityInfoBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CommunityInfoBean;

public class CommunityInfoResult extends BaseResult<CommunityInfoBean> {
}
