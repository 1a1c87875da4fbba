/*
 * Maps an answer whose data payload is a ProductDetail, using the shared BaseResult envelope.
 */
package com.renrevia.app.folk.common.net.result.business;

import com.renrevia.app.folk.common.bean.bussiness.ProductDetail;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ProductDetaliResult extends BaseResult<ProductDetail> {
}
