/*
 * Holds a list of ListBean entries, each pairing an int type with a url and an img string. Unlike
 * most beans here, every nested field has a setter.
 */
package com.renrevia.app.folk.common.bean.bussiness;

import java.util.List;

public class PaymentQRCodeData {
    private List<PaymentQRCodeData.ListBean> list;

    /**
     * Returns the stored list reference, which is null until assigned.
     */
    public List<PaymentQRCodeData.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int type;
        private String url;
        private String img;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
