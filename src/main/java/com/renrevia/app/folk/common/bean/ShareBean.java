/*
 * Holds share content: url, title, an image list and an abstract, which have getters, plus text,
 * leaveMessage and price, which have setters only. Because the class is Serializable, the list set
 * through setImages must be a serializable List implementation, such as ArrayList, for the whole
 * object to serialize.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

public class ShareBean implements Serializable {
    private String url;
    private String title;
    private List<String> images;
    private String shareAbstract;
    private String text;
    private String leaveMessage;
    private String price;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through getImages.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * shareAbstract has a getter but no setter, so it stays null unless it is set from outside
     * this class.
     */
    public String getShareAbstract() {
        return shareAbstract;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
