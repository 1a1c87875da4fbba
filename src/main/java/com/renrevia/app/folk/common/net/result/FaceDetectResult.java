/*
 * Maps a server answer whose data payload is a Faces object.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.Faces;

public class FaceDetectResult extends BaseResult<Faces> {
}
