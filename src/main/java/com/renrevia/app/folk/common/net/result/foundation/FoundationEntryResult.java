/*
 * Maps an answer whose data payload is a FoundationEntryData from this same package.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class FoundationEntryResult extends BaseResult<FoundationEntryData> {
}
