/*
 * Read-only holder of a custom message's type, id, pay type, image, price, title and url. No
 * member of the class assigns any field.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanCustomMessageClick {
    private int type;
    private long id;
    private int payType;
    private String img;
    private String price;
    private String title;
    private String url;

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public int getPayType() {
        return payType;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
