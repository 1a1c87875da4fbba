/*
 * Types BaseResult with a nested DataBean that holds one SuperiorDetailsData.Superior. The
 * Superior is reachable only through getSuperior, because the field is private and has no setter.
 */
package com.renrevia.app.folk.common.net.result.superior;

import com.renrevia.app.folk.common.bean.superior.SuperiorDetailsData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class SuperiorDetailsResult extends BaseResult<SuperiorDetailsResult.DataBean> {
    public static class DataBean {
        private SuperiorDetailsData.Superior superior;

        public SuperiorDetailsData.Superior getSuperior() {
            return superior;
        }
    }
}
