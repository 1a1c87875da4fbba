/*
 * Wrapper that holds a list of MomentTag. The list is returned as stored and may be null.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

public class MomentTagsData {
    private List<MomentTag> tags;

    public List<MomentTag> getTags() {
        return tags;
    }
}
