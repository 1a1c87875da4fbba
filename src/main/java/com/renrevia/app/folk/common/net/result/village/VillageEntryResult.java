/*
 * Declares VillageEntryResult as BaseResult typed with VillageEntryData, giving this response
 * shape its own concrete class.
 */
package com.renrevia.app.folk.common.net.result.village;

import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VillageEntryResult extends BaseResult<VillageEntryData> {
}
