/*
 * Groups a post's attachments into images, audio and files lists of the shared Attachment type.
 */
package com.renrevia.app.folk.common.bean.moment;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

public class AttachmentData implements Serializable {
    private List<Attachment> images;
    private List<Attachment> audio;
    /**
     * files has only a getter, while images and audio can be replaced through setters; all three
     * getters return the stored lists themselves.
     */
    private List<Attachment> files;

    public List<Attachment> getImages() {
        return images;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public List<Attachment> getAudio() {
        return audio;
    }

    public void setAudio(List<Attachment> audio) {
        this.audio = audio;
    }

    public List<Attachment> getFiles() {
        return files;
    }
}
