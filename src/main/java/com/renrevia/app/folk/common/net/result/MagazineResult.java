/*
 * Maps a server answer whose data payload is a BookShelfBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.news.BookShelfBean;

public class MagazineResult extends BaseResult<BookShelfBean> {
}
