/*
 * Maps a server answer whose data payload is an AvailAble110Bean, with status and msg inherited
 * from BaseResult.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.AvailAble110Bean;

public class AvailAble110Result extends BaseResult<AvailAble110Bean> {
}
