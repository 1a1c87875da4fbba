/*
 * Declares one no-argument accessor for each stored login value, each returning a plain value
 * type: String, boolean, int, long or float. LoginUserPrefs_ uses the same names, in the same
 * order, and stores each value with the type declared here.
 */
package com.renrevia.app.folk.common.prefs;

public interface LoginUserPrefs {
    public abstract String language();    //多语言
    public abstract boolean isBindAlipayQrcode();    //是否绑定支付宝二维码
    public abstract boolean isBindWechatQrcode();    //是否绑定微信二维码
    public abstract String myAlipayQrCode();    //我的支付宝收款码
    public abstract String myWhcatPayQrCode();    //我的微信收款码

    /**
     * Identifier widths are mixed: id, rescueId, regionId, regionParamId and groupId are long,
     * while regionFatherId, regionCountyId and selectedCityId are int.
     */
    public abstract long id();
    public abstract String deviceId();
    public abstract int APPS();
    public abstract long rescueId();
    public abstract String name();
    public abstract String homeTitle();
    public abstract String recentCity();
    public abstract String icon();
    public abstract String position();
    public abstract String account();
    public abstract String gender();
    public abstract String titleCust();
    public abstract String titleGovmt();
    public abstract String sessionId();
    /**
     * confimTime is a long, while startTime and rescueTime below are Strings, so time values do
     * not share one representation.
     */
    public abstract long confimTime();
    public abstract long regionId();
    public abstract long regionParamId();
    public abstract String password();
    public abstract String thirdParty();
    public abstract String quickPassword();
    public abstract String thirdPwd();
    public abstract String notifyAccount();
    public abstract String longitude();
    public abstract String regionLatitude();//半径的参数纬度
    public abstract String regionLongitude();//半径的参数经度
    public abstract String latitude();
    public abstract String cellPhone();
    public abstract String startTime();
    /**
     * tier is the only float accessor in the set.
     */
    public abstract float tier();
    public abstract String alias();
    /**
     * These status and permission values are ints rather than booleans, so they can hold more than
     * two states.
     */
    public abstract int complete();
    public abstract int isLeader();
    public abstract int type();
    public abstract String regionFather();
    public abstract int regionFatherId();
    public abstract String regionCounty();
    public abstract int regionCountyId();
    public abstract String touristRegion();
    public abstract int taskPermission();
    public abstract int noticePermission(); //订阅消息权限
    public abstract String pushToken();//推送token
    public abstract int selectedCityId(); //当前选择的市级城市id
    public abstract boolean isFirstLogin(); //是否第一次登录
    public abstract long groupId();
    public abstract String rescueTime();
    public abstract int capable();
    public abstract int certified();
    public abstract int groupsChecked();//是否选择了 我的工作群 1 未选择  0 已选
    public abstract String address();
    /**
     * Each search history is one String per screen rather than a list; any structure inside it is
     * up to its readers.
     */
    public abstract String momentSearchHistory();
    public abstract String villageMomentSearchHistory();
    public abstract String capableSearchHistory();
    public abstract String conflictSearchHistory();
    public abstract String regionSearchHistory();
    public abstract String groupSearchHistory();
    public abstract boolean pushMsgSilent();
    public abstract String userRemark();
    public abstract int unreadNotices(); //未读通知数
    public abstract int unreadSurveys(); //未读问卷数
    public abstract int userPoints(); //用户积分
    public abstract int access();//推荐人权限
    public abstract int groupCreate();//工作群权限
    public abstract int policyAssigned();//政策任务权限
    public abstract int contactAccess();//通讯录权限
    public abstract String workbenchURL();//工作台地址
    public abstract int msg_assignable(); //消息指定权限
    public abstract int blackWhite(); //黑白名单权限
    public abstract String activityOptions(); //活动规模可选值
}
