/*
 * Maps an answer whose data holds one int, conflictPrincipal, read through
 * getData().getConflictPrincipal().
 */
package com.renrevia.app.folk.common.net.result;

public class PricipalResult extends BaseResult<PricipalResult.DataBean> {
    public static class DataBean {
        private int conflictPrincipal;

        public int getConflictPrincipal() {
            return conflictPrincipal;
        }
    }
}
