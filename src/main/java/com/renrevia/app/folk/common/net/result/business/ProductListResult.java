/*
 * Maps an answer whose data payload is a ProductData.
 */
package com.renrevia.app.folk.common.net.result.business;

import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ProductListResult extends BaseResult<ProductData> {
}
