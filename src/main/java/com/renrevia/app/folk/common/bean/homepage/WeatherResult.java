/*
 * Binds BaseResult's type parameter to DataBean, which holds an int icon code, a temp string and
 * an id.
 */
package com.renrevia.app.folk.common.bean.homepage;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class WeatherResult extends BaseResult<WeatherResult.DataBean> {
    public static class DataBean {
        public int icon;
        public String temp;
        public long id;
    }
}
