/*
 * Describes a product to publish: name, price, text, attachment list and product id, each set
 * through its own setter after construction with a session id.
 */
package com.renrevia.app.folk.common.net.param.bussiness;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class ProductPublishParam extends SessionParam {
    private List<Attachment> attachments;
    private String content;
    private String name;
    /**
     * price is a string, so no numeric parsing or rounding happens here.
     */
    private String price;
    /**
     * Stays 0 unless setProductId is called, which cannot be told apart from an explicit 0.
     */
    private long productId;

    public ProductPublishParam(String sessionId) {
        super(sessionId);
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
