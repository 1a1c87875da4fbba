/*
 * Maps an answer whose data payload is a HomepageEntryData.
 */
package com.renrevia.app.folk.common.net.result.homepage;

import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class HomepageEntryResult extends BaseResult<HomepageEntryData> {
}
