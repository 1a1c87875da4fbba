/*
 * Wraps a list of FaceResultBean results, read through getFaces; there is no setter.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class Faces {
    private List<FaceResultBean> faces;

    public List<FaceResultBean> getFaces() {
        return faces;
    }
}
