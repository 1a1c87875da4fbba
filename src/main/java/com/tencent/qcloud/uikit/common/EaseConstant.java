/*
 * Holds the shared string keys and integer codes for the chat UI kit, gathered in one class with
 * no methods. The strings name keys for intent extras, message attributes and bundle entries. The
 * integers are codes for chat types, custom message types, push types and call or connection
 * states. Every String field and the earlier int fields are static final and set to literals, so
 * callers compile their values in. The call-state ints near the end are static but not final, so
 * they are read at run time and any code can reassign them.
 */
package com.tencent.qcloud.uikit.common;

/**
 * Because each String field and the earlier int fields are compile-time constants, Java copies
 * their values into each class that uses them. Changing a value here only reaches other classes
 * once they are recompiled too.
 */
public class EaseConstant {

    /**
     * Plain key names shared by both ends of a data exchange. The code that writes an entry and
     * the code that reads it must use the same field, because a key that differs by one character
     * just finds nothing.
     */
    public static final String NAME = "name";
    public static final String ID = "id";

    public static final String TITLE = "title";
    /**
     * PRICE is "price"; PAY_TYPE and PAY, further down, both hold the string "payType".
     */
    public static final String PRICE = "price";
    //图片地址
    public static final String ICON = "icon";
    /**
     * Unlike most keys here, this value is camelCase ("roomId"), so it cannot be derived from the
     * field name by lowercasing it with underscores.
     */
    public static final String ROOMID = "roomId";
    public static final String IMG = "img";
    public static final String URL = "url";
    public static final String TYPE = "type";

    /**
     * Attribute names stored on a message. The expression and at-list keys share the literal
     * prefix "em_", while the call flags do not.
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

    public static final String PAY_TYPE = "payType";

    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    /**
     * MESSAGE_ATTR_AT_MSG names the at-list attribute, and the value "ALL" is the marker that can
     * be stored in it. Comparisons against it are case-sensitive under String.equals.
     */
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";

    public static final String ALERT = "alert";
    public static final String CONTENT = "content";
    public static final String ENTITYID = "entityId";
    public static final String CALLTYPE = "callType";
    public static final String TIMESTAMP = "timestamp";

    public static final String MESSAGE_FROM_SELF = "message_from_self";

    public static final String MESSAGE_TYPE_RECALL = "message_recall";

    /**
     * The EXTRA_ keys mix naming styles, for example "userTimId" next to "tim_group_id", so a
     * value cannot be inferred from the field name.
     */
    public static final String EXTRA_USER_MYAPP_ID = "userMyAppId";
    public static final String EXTRA_USER_TIM_ID = "userTimId";
    public static final String EXTRA_SELLCHATTYPE = "sellchattype";
    public static final String EXTRA_GROUP_ICON = "groupIcon";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USERAVATAR = "userAvatar";
    public static final String EXTRA_USER_ICON = "userIcon";

    public static final String EXTENSION = "extension";

    public static final String LOCATION = "location";
    public static final String VOICE = "voiceAndroid";
    /**
     * PAY holds the same string as PAY_TYPE, so a value stored under either constant is read back
     * under the other.
     */
    public static final String PAY = "payType";
    public static final String TIME = "time";
    public static final String POLICE = "police";

    public static final String KEY_BADGE = "key_badge";

    /**
     * Key for the group-info entry. K_USER_INFO on the next line is its user counterpart, with the
     * same "k_" prefix.
     */
    public static final String K_GROUP_INFO = "k_group_info";
    public static final String K_USER_INFO = "k_user_info";

    public static final String EXTRA_PRODUCT_BEAN = "extra_product_bean";
    public static final String EXTRA_SHARE_BEAN = "extra_share_bean";

    public static final String EXTRA_GROUP_NAME = "group_name";

    /**
     * The custom message type codes are offsets from this base: NEWS is 10000, PRODUCT is 10000 +
     * 1 = 10001 and PAY is 10000 + 2 = 10002. Changing the base shifts all three together.
     */
    public static final int CUSTOM_MESSAGE_TYPE_NEWS = 10000;
    public static final int CUSTOM_MESSAGE_TYPE_PRODUCT = CUSTOM_MESSAGE_TYPE_NEWS + 1;
    public static final int CUSTOM_MESSAGE_TYPE_PAY = CUSTOM_MESSAGE_TYPE_NEWS + 2;

    public static final String EXTRA_TIM_GROUP_ID = "tim_group_id";
    public static final String EXTRA_MYAPP_GROUP_ID = "my_app_group_id";
    public static final String EXTRA_GROUP_USER_ID = "group_user_id";
    public static final String EXTRA_USER_INITIAL_LETTER = "user_initial_letter";
    public static final String EXTRA_USER_NICK = "user_nick";
    public static final String EXTRA_USER_REMARK = "user_remark";

    public static final String EXTRA_USER_NAME = "user_name";

    public static final String TIM_ACCOUNT = "tim_account";
    /**
     * Key name used next to TIM_ACCOUNT; only the key string is kept here.
     */
    public static final String TIMP_PSW_AND_USER_SING = "timp_psw_and_user_sing";

    /**
     * chat type can be 1 for single chat, 2 for group chat, 3 for chatroom
     */
    public static final int CHATTYPE_SINGLE = 1;
    /**
     * The chat type codes 1, 2 and 3 overlap with other codes in this class, for example
     * TYPE_NOTICE and kSysPushType001 are also 1. A bare int cannot show which set it belongs to,
     * so the caller must know the context.
     */
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    //标题最大显示数量
    public static final int TITLE_NAME_LENGTH = 10;

    /**
     * 公告
     */
    public static final int TYPE_ALARM_ADDITION = 59;
    /**
     * 快速问答
     */
    public static final int TYPE_QUICK_QUESTION = 55;
    /**
     * 系统消息
     */
    public static final int TYPE_SYSTEM = 501;
    /**
     * 案情冲突协商
     */
    public static final int TYPE_CONFLICT = 56;
    /**
     * 情况快递
     */
    public static final int TYPE_POLICY = 57;
    /**
     * 单调事件
     */
    public static final int TYPE_ZDY_EVENT = 58;

    /**
     * 公告
     */
    public static final int TYPE_NOTICE = 1;
    //问券
    public static final int TYPE_WENJUAN = 20;
    //投票
    public static final int TYPE_VOTE = 39;

    /**
     * 自定义远程跳转消息类型
     */
    public static final int JUMP = 30001;

    /**
     * Key strings placed between the integer code groups; they follow the same literal style as
     * the keys above.
     */
    public static final String ISALARM = "isAlarm";

    public static final String DESC = "desc";

    /**
     * 1:系统
     */
    public static final int kSysPushType001 = 1;
    /**
     * In each kSysPushType name the suffix is the zero-padded value, so kSysPushType004 is 4. The
     * sequence has gaps: there is no 2, 3, 6 or 7.
     */
    public static final int kSysPushType004 = 4;
    public static final int kSysPushType005 = 5;
    public static final int kSysPushType008 = 8;
    public static final int kSysPushType009 = 9;
    public static final int kSysPushType010 = 10;
    /**
     * 11:新闻
     */
    public static final int kSysPushType011 = 11;
    public static final int kSysPushType012 = 12;
    public static final int kSysPushType013 = 13;
    public static final int kSysPushType014 = 14;
    public static final int kSysPushType015 = 15;
    /**
     * 16:组织
     */
    public static final int kSysPushType016 = 16;
    public static final int kSysPushType017 = 17;
    public static final int kSysPushType018 = 18;
    public static final int kSysPushType019 = 19;
    /**
     * 20:投票
     */
    public static final int kSysPushType020 = 20;
    public static final int kSysPushType021 = 21;
    public static final int kSysPushType022 = 22;
    public static final int kSysPushType023 = 23;
    /**
     * 24:情况快递
     */
    public static final int kSysPushType024 = 24;
    public static final int kSysPushType025 = 25;
    public static final int kSysPushType026 = 26;
    public static final int kSysPushType027 = 27;
    public static final int kSysPushType028 = 28;
    public static final int kSysPushType029 = 29;
    public static final int kSysPushType030 = 30;
    public static final int kSysPushType031 = 31;
    public static final int kSysPushType032 = 32;
    public static final int kSysPushType033 = 33;
    public static final int kSysPushType034 = 34;
    public static final int kSysPushType035 = 35;
    public static final int kSysPushType036 = 36;
    /**
     * No constants exist for 37 or 38. The value 39 also equals TYPE_VOTE, and the TYPE_ codes 55
     * to 59 match kSysPushType055 to kSysPushType059.
     */
    public static final int kSysPushType039 = 39;
    /**
     * 40:用户与用户音视频通讯请求
     */
    public static final int kSysPushType040 = 40;
    public static final int kSysPushType041 = 41;
    public static final int kSysPushType042 = 42;
    public static final int kSysPushType043 = 43;
    public static final int kSysPushType044 = 44;
    public static final int kSysPushType045 = 45;
    public static final int kSysPushType046 = 46;
    public static final int kSysPushType047 = 47;
    public static final int kSysPushType048 = 48;
    public static final int kSysPushType049 = 49;
    public static final int kSysPushType050 = 50;
    public static final int kSysPushType051 = 51;
    public static final int kSysPushType052 = 52;
    public static final int kSysPushType053 = 53;
    public static final int kSysPushType054 = 54;
    public static final int kSysPushType055 = 55;
    /**
     * 56 has the same value as TYPE_CONFLICT, so either name matches the same incoming code.
     */
    public static final int kSysPushType056 = 56;
    /**
     * 57:情况快递(预约编辑发送提示)
     */
    public static final int kSysPushType057 = 57;
    /**
     * 58 has the same value as TYPE_ZDY_EVENT.
     */
    public static final int kSysPushType058 = 58;
    /**
     * 59:公告来源件
     */
    public static final int kSysPushType059 = 59;
    /**
     * 60 is followed by 61, 62 and then a jump to 73, so there are no push constants for 63 to 72.
     */
    public static final int kSysPushType060 = 60;
    /**
     * 61:用户收藏成功
     */
    public static final int kSysPushType061 = 61;
    public static final int kSysPushType062 = 62;
    /**
     * The next values are 73 to 75, 82, 83 and 85; there are no constants for 76 to 81 or 84.
     */
    public static final int kSysPushType073 = 73;
    public static final int kSysPushType074 = 74;
    public static final int kSysPushType075 = 75;
    public static final int kSysPushType082 = 82;
    public static final int kSysPushType083 = 83;
    /**
     * 85:事,快速提问,情况快递(转快速提问)
     */
    public static final int kSysPushType085 = 85;
    /**
     * 101:群聊
     */
    /*单聊图票信息第一次*/
    public static final int kSysPushType101 = 101;
    /**
     * Codes 102 to 107 continue the run that starts at 101, and 108 closes it.
     */
    public static final int kSysPushType102 = 102;
    public static final int kSysPushType103 = 103;
    public static final int kSysPushType104 = 104;
    public static final int kSysPushType105 = 105;
    public static final int kSysPushType106 = 106;
    public static final int kSysPushType107 = 107;
    /*单聊图 票信息第二次 商品push*/
    public static final int kSysPushType108 = 108;
    /**
     * 201:网上情况
     */
    /*情况关注信息*/
    public static final int kSysPushType201 = 201;
    public static final int kSysPushType202 = 202;
    public static final int kSysPushType203 = 203;
    public static final int kSysPushType204 = 204;
    public static final int kSysPushType205 = 205;
    public static final int kSysPushType206 = 206;
    public static final int kSysPushType207 = 207;
    public static final int kSysPushType208 = 208;
    public static final int kSysPushType209 = 209;
    public static final int kSysPushType210 = 210;
    /**
     * kSysPushType2014 holds 2014, which breaks the suffix-equals-value pattern of the 201 to 210
     * run it sits in, so it is not the next step after 210.
     */
    public static final int kSysPushType2014 = 2014;
    /**
     * 301:TV直播
     */
    public static final int kSysPushType301 = 301;
    /**
     * 401:呼叫车
     */
    public static final int kSysPushType401 = 401;
    /**
     * The 400 range has only 401 and 402. 501 has the same value as TYPE_SYSTEM.
     */
    public static final int kSysPushType402 = 402;
    /**
     * 501:公告新闻的批量删除
     */
    public static final int kSysPushType501 = 501;

    /**
     * From here on the fields are static but not final, so these ints are not compile-time
     * constants. They cannot be used as switch case labels, and code anywhere can reassign them
     * for the whole process.
     */
    public static int POLICE_CONNECT = 20000;
    public static int APPLY_CONNECT = 20001;
    /**
     * The codes are not declared in numeric order: LINE_IS_BUSY is 20003 and CONNECT_READY is
     * 20002. Code should compare by name rather than rely on the order of declaration.
     */
    public static int LINE_IS_BUSY = 20003;
    public static int CONNECT_READY = 20002;
    public static int CONNECTED = 20004;
    /**
     * The 2000x codes run from 20000 to 20006, while the state codes that follow reuse small
     * values such as 1, 3 and 20. HUNG_UP_CANCEL at 20 has the same value as kSysPushType020.
     */
    public static int REFUSE = 20005;
    /**
     * 已挂断
     */
    public static int HUNG_UP = 20006;

    /**
     * 已拒绝
     */
    public static int REFUSED = 1;
    /**
     * 空闲中
     */
    public static int IDLE = 3;
    /**
     * 已接收
     */
    public static int ACCEPTED = 8;
    /**
     * 连接中
     */
    public static int CONNECTING = 6;
    /**
     * 挂断
     */
    public static int DISCONNECTED = 9;
    /**
     * 对方响应
     */
    public static int RINGING = 4;
    /**
     * 接听中
     */
    public static int ANSWERING = 5;
    /**
     * 暂停输出语音
     */
    public static int VOICE_PAUSE = 10;
    /**
     * 继续输出语音
     */
    public static int VOICE_RESUME = 11;
    /**
     * 暂停输出视频
     */
    public static int VIDEO_PAUSE = 12;
    /**
     * 继续输出视频
     */
    public static int VIDEO_RESUME = 13;
    /**
     * 网络不通畅
     */
    public static int NETWORK_UNSTABLE = 14;
    /**
     * 网络正常
     */
    public static int NETWORK_NORMAL = 15;
    /**
     * 网络断开
     */
    public static int NETWORK_DISCONNECTED = 16;

    /**
     * 取消
     */
    public static int HUNG_UP_CANCEL = 20;

    /**
     * 主动取消
     */
    public static int HUNG_UP_BY_SELF = 19;
    /**
     * 呼叫超时
     */
    public static int HUNG_UP_CALL_TIMEOUT = 21;

}
