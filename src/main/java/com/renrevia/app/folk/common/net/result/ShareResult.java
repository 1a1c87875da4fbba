/*
 * Maps a server answer whose data payload is a ShareBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.ShareBean;

public class ShareResult extends BaseResult<ShareBean> {
}
