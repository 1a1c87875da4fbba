/*
 * Maps an answer whose data holds only a luckyDraw, reusing SignResult.LuckyDrawBean so both
 * answers share one shape.
 */
package com.renrevia.app.folk.common.net.result;

public class LuckNotifyResult extends BaseResult<LuckNotifyResult.DataBean> {
    public static class DataBean {
        private SignResult.LuckyDrawBean luckyDraw;

        public SignResult.LuckyDrawBean getLuckyDraw() {
            return luckyDraw;
        }
    }
}
