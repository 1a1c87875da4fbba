/*
 * Extends the raw BaseResult, so getData returns Object and any payload needs a cast.
 */
package com.renrevia.app.folk.common.net.result.group.groupinfo;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupInfoCreateResult extends BaseResult {
}
