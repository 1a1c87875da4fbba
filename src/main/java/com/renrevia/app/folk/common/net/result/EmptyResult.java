/*
 * Maps a server answer whose data payload is an EmptyBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.EmptyBean;

public class EmptyResult extends BaseResult<EmptyBean> {
}
