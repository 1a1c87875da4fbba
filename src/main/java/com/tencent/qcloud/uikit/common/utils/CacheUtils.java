/*
 * Caches contact profiles through PreferencesUtils as one JSON string per IM user id, using the
 * keys userTimId, userMyAppId, userIcon, user_name, user_nick, user_remark and
 * user_initial_letter. getUserInfo reads that string back into an EaseUser. Each
 * updateContactToCache overload first sets the user's index letter on the caller's thread. It then
 * starts a new thread that merges the new values over the stored ones, keeping an old value
 * wherever the new one is empty, and writes the result back. Writers lock on CacheUtils.class so
 * that their read-merge-write steps never interleave; getUserInfo reads without the lock.
 */
package com.tencent.qcloud.uikit.common.utils;

import android.text.TextUtils;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtils {
    /**
     * Returns null for an empty id or when nothing is stored under it. Otherwise it fills an
     * EaseUser from the stored JSON, where optString turns a missing key into an empty string. If
     * the stored text is not valid JSON, the exception is printed and a user holding only the id
     * is returned instead of null.
     */
    public static EaseUser getUserInfo(String tImUserId) {
        if (TextUtils.isEmpty(tImUserId)) return null;
        EaseUser easeUser = new EaseUser(tImUserId);

        String userString = PreferencesUtils.getString(TUIKit.getAppContext(), tImUserId);
        try {
            if (!TextUtils.isEmpty(userString)) {
                JSONObject os = new JSONObject(userString);
                String userMyAppId = os.optString("userMyAppId");
                String userIcon = os.optString("userIcon");
                String userName = os.optString("user_name");
                String userNick = os.optString("user_nick");
                String userRemark = os.optString("user_remark");

                // A missing or non-numeric userMyAppId makes parseLong throw. The exception is
                // ignored, and the id keeps whatever value EaseUser starts with.
                try {
                    easeUser.setMyAppUserId(Long.parseLong(userMyAppId));
                } catch (Exception e) {

                }
                easeUser.settImUserId(tImUserId);
                easeUser.setUsername(userName);
                easeUser.setAvatar(userIcon);
                easeUser.setNick(userNick);
                easeUser.setUserRemark(userRemark);

            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return easeUser;
    }


    /**
     * user must not be null: setUserInitialLetter dereferences it before the thread starts.
     */
    public static void updateContactToCache(EaseUser user) {

        setUserInitialLetter(user);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the class lock across the read, merge and write keeps two concurrent
                // updates from overwriting each other's fields.
                if (user != null) synchronized (CacheUtils.class) {
                    String tImUserId = user.gettImUserId();
                    String userString = PreferencesUtils.getString(TUIKit.getAppContext(), tImUserId);
                    String old_user_myAppId = "";
                    String old_user_icon = "";
                    String old_user_Name = "";
                    String old_user_nick = "";
                    String old_user_remark = "";
                    String old_user_initial_letter = "";

                    // The old values stay empty unless an entry exists and parses, so an
                    // unreadable entry is treated the same as no entry.
                    try {
                        if (!TextUtils.isEmpty(userString)) {
                            JSONObject os = new JSONObject(userString);
                            old_user_myAppId = os.optString("userMyAppId");
                            old_user_icon = os.optString("userIcon");
                            old_user_Name = os.optString("user_name");
                            old_user_nick = os.optString("user_nick");
                            old_user_remark = os.optString("user_remark");
                            old_user_initial_letter = os.optString("user_initial_letter");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    long userMyAppId = user.getMyAppUserId();
                    String userIcon = user.getAvatar();
                    String userNick = user.getNick();
                    String userName = user.getUsername();
                    String userRemark = user.getUserRemark();
                    String userInitialLetter = user.getInitialLetter();



                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("userTimId", tImUserId + "");
                        // Always takes the id from the passed user and stores it as decimal text,
                        // whatever its value.
                        jo.put("userMyAppId", TextUtils.isEmpty(userMyAppId + "") ? old_user_myAppId : userMyAppId + "");
                        // Each remaining field keeps its stored value when the new one is null or
                        // empty, so an avatar-only update leaves the stored name, nick and remark
                        // intact.
                        jo.put("userIcon", TextUtils.isEmpty(userIcon) ? old_user_icon : userIcon);
                        jo.put("user_name", TextUtils.isEmpty(userName) ? old_user_Name : userName);
                        jo.put("user_nick", TextUtils.isEmpty(userNick) ? old_user_nick : userNick);
                        jo.put("user_remark", TextUtils.isEmpty(userRemark) ? old_user_remark : userRemark);
                        jo.put("user_initial_letter", TextUtils.isEmpty(userInitialLetter) ? old_user_initial_letter : userInitialLetter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Replaces the whole stored entry under the same id key with the merged
                    // object.
                    PreferencesUtils.putString(TUIKit.getAppContext(), tImUserId + "", jo.toString());

                }
            }
        }).start();

    }

    /**
     * Adapts an IM SDK profile: its nickname fills both nick and username, and the profile
     * supplies no remark or app id. user must not be null.
     */
    public static void updateContactToCache(TIMUserProfile user) {

        final EaseUser easeUser = new EaseUser(user.getIdentifier());
        easeUser.setAvatar(user.getFaceUrl());
        easeUser.setNick(user.getNickName());
        easeUser.setUsername(user.getNickName());

        setUserInitialLetter(easeUser);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (easeUser != null) synchronized (CacheUtils.class) {
                    String tImUserId = easeUser.gettImUserId();
                    String userString = PreferencesUtils.getString(TUIKit.getAppContext(), tImUserId);
                    String old_user_myAppId = "";
                    String old_user_icon = "";
                    String old_user_Name = "";
                    String old_user_nick = "";
                    String old_user_remark = "";
                    String old_user_initial_letter = "";

                    try {
                        if (!TextUtils.isEmpty(userString)) {
                            JSONObject os = new JSONObject(userString);
                            old_user_myAppId = os.optString("userMyAppId");
                            old_user_icon = os.optString("userIcon");
                            old_user_Name = os.optString("user_name");
                            old_user_nick = os.optString("user_nick");
                            old_user_remark = os.optString("user_remark");
                            old_user_initial_letter = os.optString("user_initial_letter");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    long userMyAppId = easeUser.getMyAppUserId();
                    String userIcon = easeUser.getAvatar();
                    String userNick = easeUser.getNick();
                    String userName = easeUser.getUsername();
                    String userRemark = easeUser.getUserRemark();
                    String userInitialLetter = easeUser.getInitialLetter();



                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("userTimId", tImUserId + "");
                        // Unlike the EaseUser overload, a stored app id wins here. The EaseUser's
                        // id is used only when nothing is stored.
                        jo.put("userMyAppId", TextUtils.isEmpty(old_user_myAppId) ? userMyAppId + "" : old_user_myAppId);
                        jo.put("userIcon", TextUtils.isEmpty(userIcon) ? old_user_icon : userIcon);
                        jo.put("user_name", TextUtils.isEmpty(userName) ? old_user_Name : userName);
                        jo.put("user_nick", TextUtils.isEmpty(userNick) ? old_user_nick : userNick);
                        jo.put("user_remark", TextUtils.isEmpty(userRemark) ? old_user_remark : userRemark);
                        jo.put("user_initial_letter", TextUtils.isEmpty(userInitialLetter) ? old_user_initial_letter : userInitialLetter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PreferencesUtils.putString(TUIKit.getAppContext(), tImUserId + "", jo.toString());


                }
            }
        }).start();
    }

    /**
     * Takes the index letter from the nick, falls back to the username, and uses "#" when both are
     * empty. For example, an empty nick with username "Bob" uses "Bob". user must not be null.
     */
    public static void setUserInitialLetter(EaseUser user) {
        String letter;
        if (!TextUtils.isEmpty(user.getNick())) {
            letter = new GetInitialLetter().getLetter(user.getNick());
            user.setInitialLetter(letter);
        } else {
            if (!TextUtils.isEmpty(user.getUsername())) {
                letter = new GetInitialLetter().getLetter(user.getUsername());
            } else {
                letter = "#";
            }
            user.setInitialLetter(letter);
        }
    }

    /**
     * 取名字首字的拼音首字母（A-Z），其他情况返回"#"
     */
    static class GetInitialLetter {

        /**
         * Returns "#" for empty text or a leading digit. Otherwise it converts only the first
         * character through HanziToPinyin and keeps the upper-cased first letter of the first
         * token's target, so a target starting with "z" gives "Z". No token, an empty target, or a
         * letter outside A-Z gives "#".
         */
        String getLetter(String name) {
            if (TextUtils.isEmpty(name)) {
                return "#";
            }
            if (Character.isDigit(name.toLowerCase().charAt(0))) {
                return "#";
            }
            String pinyin = "#";
            String str = name.substring(0, 1);
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
            if (tokens != null && tokens.size() > 0) {
                if (tokens.get(0).target.length() > 0) {
                    pinyin = tokens.get(0).target.substring(0, 1).toUpperCase();
                    char firstChar = pinyin.charAt(0);
                    if (firstChar < 'A' || firstChar > 'Z') {
                        pinyin = "#";
                    }
                }
            }
            return pinyin;
        }
    }

}
