/*
 * Declares MomentFavourResult, which uses BaseResult as a raw type with no type argument.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class MomentFavourResult extends BaseResult {
}
