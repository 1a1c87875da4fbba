/*
 * Maps a server answer whose data payload is a ResidentData.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.resident.ResidentData;

public class ResidentListResult extends BaseResult<ResidentData> {
}
