/*
 * Maps a server answer whose data payload is a CityData.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CityData;

public class CityResult extends BaseResult<CityData> {
}
