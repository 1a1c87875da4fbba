/*
 * Holds a product id alongside the session string that the constructor hands to SessionParam; the
 * id stays 0 until setProductId is called.
 */
package com.renrevia.app.folk.common.net.param.bussiness;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ProductDeleteParam extends SessionParam {
    long productId;

    public ProductDeleteParam(String session) {
        super(session);
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
