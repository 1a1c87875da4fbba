/*
 * Groups attachments into separate image and audio lists, both starting as empty lists rather than
 * null.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Attachments implements Serializable {
    public List<Attachment> images = new ArrayList<>();
    public List<Attachment> audio = new ArrayList<>();
}
