/*
 * A BaseResult whose payload type is QaListData; it adds no members.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class QaListResult extends BaseResult<QaListData> {
}
