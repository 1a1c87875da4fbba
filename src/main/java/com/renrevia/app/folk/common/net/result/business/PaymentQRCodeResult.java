/*
 * Maps an answer whose data payload is a PaymentQRCodeData, using the shared BaseResult envelope.
 */
package com.renrevia.app.folk.common.net.result.business;

import com.renrevia.app.folk.common.bean.bussiness.PaymentQRCodeData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class PaymentQRCodeResult extends BaseResult<PaymentQRCodeData> {
}
