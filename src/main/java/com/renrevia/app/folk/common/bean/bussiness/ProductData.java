/*
 * Holds a page of products: an int offset, an int qrbind value and a list of ListBean items, each
 * with its seller, price text, content and attachment list. ListBean and its AttachmentsBean
 * implement Serializable, so a single product can go through Java serialization. The outer
 * ProductData does not, so only single items serialize this way, not the whole page.
 */
package com.renrevia.app.folk.common.bean.bussiness;

import java.io.Serializable;
import java.util.List;

public class ProductData {
    private int offset;
    private int qrbind;
    private List<ProductData.ListBean> list;

    public int getOffset() {
        return offset;
    }

    public int getQrbind() {
        return qrbind;
    }

    public List<ProductData.ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int id;
        private String thirdParty;
        private String username;
        private List<ProductData.ListBean.AttachmentsBean> attachments;
        /**
         * The price is kept as text, so no numeric parsing or rounding happens here.
         */
        private String price;
        private String name;
        private String url;
        private String content;
        private String icon;
        private int userId;
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public void setThirdParty(String thirdParty) {
            this.thirdParty = thirdParty;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public List<ProductData.ListBean.AttachmentsBean> getAttachments() {
            return attachments;
        }

        /**
         * Stores the given list by reference, so later changes to that list show through
         * getAttachments.
         */
        public void setAttachments(List<ProductData.ListBean.AttachmentsBean> attachments) {
            this.attachments = attachments;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        /**
         * content, icon, userId and status have getters only, while the other ListBean fields also
         * have setters.
         */
        public String getIcon() {
            return icon;
        }

        public int getUserId() {
            return userId;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Must stay Serializable: default serialization of a ListBean walks its attachments list
         * and throws NotSerializableException on any element that is not.
         */
        public static class AttachmentsBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
