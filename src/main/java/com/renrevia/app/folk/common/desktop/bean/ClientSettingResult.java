/*
 * Typed result whose BaseResult payload is a ClientSettingBean.
 */
package com.renrevia.app.folk.common.desktop.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class ClientSettingResult extends BaseResult<ClientSettingBean> {
}
