/*
 * Holds the app's server endpoints, upload address and WeChat app IDs as static strings for the
 * networking code. All are compile-time constants except API_DETAILS, which is computed once when
 * the class initializes.
 */
package com.renrevia.app.folk.common.net;

public class Mate {
    public static final String API_URL = "https://api-main.example/";
    /**
     * Not final and read from the "folk.server" system property when the class loads. "web/detail"
     * is appended directly, so a property value must end with a slash or the path joins wrongly.
     */
    public static String API_DETAILS = System.getProperty("folk.server", "https://api-main.example/") + "web/detail";
    public static final String API_BETA = "http://192.168.10.100:8080/backend/";
    public static final String API_TEST = "http://192.168.10.20/backend/";
    public static final String API_TEST_OUT = "http://203.0.113.10:38000/backend/";
    public static final String API_TEST_YILING = "https://api-test.example/server4-backend/";
    public static final String API_PRODUCT_YILING =  "https://api-main.example/";
    public static final String API_PRODUCT_CHANGAN = "https://api-second.example/";
    public static final String FILE_UP_LOAD_BASE = "https://api-main.example/";
    /**
     * Built by plain concatenation, so the base must keep its trailing slash before "util/upload".
     */
    public static final String FILE_UP_LOAD = FILE_UP_LOAD_BASE + "util/upload";

    /**
     * 微信APPID
     */
    public static final String WEIXIN_APP_ID_YILING = "YOUR_WEIXIN_APP_ID_YILING";
    public static final String WEIXIN_APP_ID_CHANGAN = "YOUR_WEIXIN_APP_ID_CHANGAN";
    public static final String WEIXIN_APP_ID_YIDU = "YOUR_WEIXIN_APP_ID_YIDU";

}
