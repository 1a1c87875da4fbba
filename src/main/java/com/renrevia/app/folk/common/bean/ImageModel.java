/*
 * Represents one image path with a selection flag. Equality and hashing use only imagePath, so the
 * same path counts as one image whatever its selection state.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

public class ImageModel implements Serializable {
    private String imagePath;
    private boolean is_selected;

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Changing the path of a model already held in a HashSet or used as a map key changes its hash
     * and leaves it unreachable there.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean is_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageModel that = (ImageModel) o;
        // Null-safe: two models with null paths are equal, and a null path never equals a non-null
        // one.
        return imagePath != null ? imagePath.equals(that.imagePath) : that.imagePath == null;
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which stays consistent with equals treating all null paths as
        // equal.
        return imagePath != null ? imagePath.hashCode() : 0;
    }
}
