/*
 * Maps a server answer whose data payload is a StatusObject.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.StatusObject;

public class StatusResult extends BaseResult<StatusObject> {
}
