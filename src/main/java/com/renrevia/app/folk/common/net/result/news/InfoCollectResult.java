/*
 * Declares InfoCollectResult, which uses BaseResult as a raw type with no type argument.
 */
package com.renrevia.app.folk.common.net.result.news;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class InfoCollectResult extends BaseResult {
}
