/*
 * Maps a server answer whose data payload is a QaContentTypeData.
 */
package com.renrevia.app.folk.common.net.result;

public class QaContentTypeResult extends BaseResult<QaContentTypeData> {
}
