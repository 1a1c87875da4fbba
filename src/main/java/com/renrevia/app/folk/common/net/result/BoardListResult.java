/*
 * Maps a server answer whose data wraps a single list of BoardListBean.ListBean entries, read as
 * getData().getList().
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.board.BoardListBean;
import java.util.List;

public class BoardListResult extends BaseResult<BoardListResult.DataBean> {
    public static class DataBean {
        /**
         * Nothing in this class assigns list, so getList returns null unless the field is
         * populated from outside.
         */
        private List<BoardListBean.ListBean> list;

        public List<BoardListBean.ListBean> getList() {
            return list;
        }
    }
}
