/*
 * Maps a server answer whose data payload is a MyPointsListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.MyPointsListBean;

public class MypointsListResult extends BaseResult<MyPointsListBean> {
}
