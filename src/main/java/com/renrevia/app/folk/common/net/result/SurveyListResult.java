/*
 * Maps a server answer whose data payload is a SurveyListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SurveyListBean;

public class SurveyListResult extends BaseResult<SurveyListBean> {
}
