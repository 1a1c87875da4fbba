/*
 * Holds string constants shared across screens: a result key, analytics event ids, and a table
 * mapping file suffixes to MIME types. Each table row is {suffix, type}. Suffixes are lowercase
 * with the leading dot and appear once each in alphabetical order, while several share a type,
 * such as .htm and .html for text/html. An exact comparison finds a suffix only in lowercase form,
 * so "Report.PDF" matches as ".pdf" to application/pdf, and a suffix not in the table has no row
 * at all.
 */
package com.renrevia.app.folk.common.common;

/**
 * 公用常量：界面间传值的键、友盟统计事件 ID、文件后缀与 MIME 类型对照表。
 */
public class Constants {

    /** 返回上一界面时表示数据已改变。 */
    public static final String K_IS_CHANGE = "k_is_change";

    // 友盟统计事件
    public static final String ORGANIZATION_PHONECALL = "organization_phonecall";
    /**
     * The value, not the constant name, is the event id that is reported, so changing a value
     * starts a new event under a different id.
     */
    public static final String ZXWW_HOME_BMFW = "zxww_home_bmfw";
    public static final String ZXWW_HOME_YGXF = "zxww_home_ygxf";
    public static final String ZXWW_HOME_CAPABLE = "zxww_home_capable";
    public static final String ZXWW_HOME_CAPABLE_MORE = "zxww_home_capable_more";
    public static final String ZXWW_HOME_CAPABLE_TYPE = "zxww_home_capable_type";
    public static final String ZXWW_HOME_CONFLICT = "zxww_home_conflict";
    public static final String ZXWW_HOME_GROUP = "zxww_home_group";
    public static final String ZXWW_HOME_GROUP_MORE = "zxww_home_group_more";
    public static final String ZXWW_HOME_GROUP_TYPE = "zxww_home_group_type";
    public static final String ZXWW_HOME_MESSAGE = "zxww_home_message";
    public static final String ZXWW_HOME_MOMENT_PUBLISH = "zxww_home_moment_publish";
    public static final String ZXWW_HOME_NEWEST = "zxww_home_newest";
    public static final String ZXWW_HOME_POLICY = "zxww_home_policy";
    public static final String ZXWW_HOME_QUESTION = "zxww_home_question";
    public static final String ZXWW_LEGAL_SERVICE_PHONECALL = "zxww_legal_service_phonecall";
    public static final String ZXWW_LEGAL_SEVICE_MESSAGE = "zxww_legal_service_message";

    /** 文件后缀（小写，带点）对应的 MIME 类型，打开附件时使用。 */
    public static final String[][] MIME_MapTable = {
            {".3gp", "video/3gpp"},
            {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"},
            {".bmp", "image/bmp"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".m4a", "audio/mp4a-latm"},
            {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/x-rar-compressed"},
            {".txt", "text/plain"},
            {".wav", "audio/x-wav"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".zip", "application/zip"},
    };
}
