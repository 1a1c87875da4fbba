package com.renrevia.app.folk.common.community.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Response envelope whose data payload is a CommunityEntryData.
 */
public class CommunityEntryResult extends BaseResult<CommunityEntryData> {
}
