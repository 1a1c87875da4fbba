/*
 * Wraps one product record in an ObjectBean with a name, price text, seller fields and an
 * attachment list, all read-only here. Its fields mirror ProductData.ListBean, but its nested
 * types are not Serializable and userId is a long instead of an int.
 */
package com.renrevia.app.folk.common.bean.bussiness;

import java.util.List;

public class ProductDetail {
    private ProductDetail.ObjectBean object;

    /**
     * Null when no object was assigned, so callers must check it before reading its fields.
     */
    public ProductDetail.ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private String name;
        private List<ProductDetail.ObjectBean.AttachmentsBean> attachments;
        private long userId;
        private int id;
        private String price;
        private String username;
        private String thirdParty;

        public String getName() {
            return name;
        }

        public List<ProductDetail.ObjectBean.AttachmentsBean> getAttachments() {
            return attachments;
        }

        public long getUserId() {
            return userId;
        }

        public int getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getUsername() {
            return username;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public static class AttachmentsBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
