/*
 * Wraps the SharedPreferences file named "LoginUserPrefs" so that each stored account or session
 * value is reached through a typed field whose key equals its method name. Reads go through the
 * accessors on this class, and each accessor pairs its key with the default returned while that
 * key is absent. Writes go through edit(), whose editor exposes the same keys as put-able fields
 * that chain and are stored by apply(). For every entry the reader and editor must use the same
 * key string and the same value type, because SharedPreferences getters throw ClassCastException
 * when a key holds a value of another type.
 */
package com.renrevia.app.folk.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class LoginUserPrefs_ extends SharedPreferencesHelper {
    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can open the file, and instances built from
     * any Context in the process share the same named store.
     */
    public LoginUserPrefs_(Context context) {
        super(context.getSharedPreferences("LoginUserPrefs", 0));
    }

    /**
     * Each call returns a new editor over the same SharedPreferences; puts on it reach the store
     * only when its apply() runs, so an editor dropped without apply() changes nothing.
     */
    public LoginUserPrefsEditor_ edit() {
        return new LoginUserPrefsEditor_(getSharedPreferences());
    }

    /**
     * Defaults to "ch" rather than empty, so a store where nothing has been saved still yields a
     * non-empty language code.
     */
    public StringPrefField language() {
        return stringField("language", "ch");
    }

    /**
     * Both QR binding flags default to false, so an unset key reads as not bound.
     */
    public BooleanPrefField isBindAlipayQrcode() {
        return booleanField("isBindAlipayQrcode", false);
    }

    public BooleanPrefField isBindWechatQrcode() {
        return booleanField("isBindWechatQrcode", false);
    }

    /**
     * The QR strings default to empty, so get() alone cannot tell an unset key from a stored empty
     * string; the field's exists() check can.
     */
    public StringPrefField myAlipayQrCode() {
        return stringField("myAlipayQrCode", "");
    }

    public StringPrefField myWhcatPayQrCode() {
        return stringField("myWhcatPayQrCode", "");
    }

    /**
     * Read with getLong and defaulting to 0; the editor's id() is also a long field, and writing
     * another type under "id" would make this read throw ClassCastException.
     */
    public LongPrefField id() {
        return longField("id", 0);
    }

    public StringPrefField deviceId() {
        return stringField("deviceId", "");
    }

    public IntPrefField APPS() {
        return intField("APPS", 0);
    }

    /**
     * A long like id, defaulting to 0 while nothing is stored.
     */
    public LongPrefField rescueId() {
        return longField("rescueId", 0);
    }

    public StringPrefField name() {
        return stringField("name", "");
    }

    public StringPrefField homeTitle() {
        return stringField("homeTitle", "");
    }

    /**
     * The only list-like value with a non-empty default: until something is written, get() returns
     * the comma-terminated text "1,2,3,", so any reader that splits it must expect the trailing
     * comma.
     */
    public StringPrefField recentCity() {
        return stringField("recentCity", "1,2,3,");
    }

    public StringPrefField icon() {
        return stringField("icon", "");
    }

    public StringPrefField position() {
        return stringField("position", "");
    }

    public StringPrefField account() {
        return stringField("account", "");
    }

    public StringPrefField gender() {
        return stringField("gender", "");
    }

    public StringPrefField titleCust() {
        return stringField("titleCust", "");
    }

    public StringPrefField titleGovmt() {
        return stringField("titleGovmt", "");
    }

    /**
     * An empty string, not null, comes back when no session is stored, so callers must test for
     * emptiness.
     */
    public StringPrefField sessionId() {
        return stringField("sessionId", "");
    }

    /**
     * Stored as a long, unlike the String startTime, with 0 as the unset value.
     */
    public LongPrefField confimTime() {
        return longField("confimTime", 0);
    }

    /**
     * regionId and regionParamId are longs, while regionFatherId and regionCountyId below are
     * ints; each editor method uses the same type as its reader.
     */
    public LongPrefField regionId() {
        return longField("regionId", 0);
    }

    public LongPrefField regionParamId() {
        return longField("regionParamId", 0);
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField thirdParty() {
        return stringField("thirdParty", "");
    }

    public StringPrefField quickPassword() {
        return stringField("quickPassword", "");
    }

    public StringPrefField thirdPwd() {
        return stringField("thirdPwd", "");
    }

    public StringPrefField notifyAccount() {
        return stringField("notifyAccount", "");
    }

    /**
     * Coordinates are kept as strings with an empty default, so a reader must parse them and
     * handle "" before any value has been saved.
     */
    public StringPrefField longitude() {
        return stringField("longitude", "");
    }

    public StringPrefField regionLatitude() {
        return stringField("regionLatitude", "");
    }

    public StringPrefField regionLongitude() {
        return stringField("regionLongitude", "");
    }

    public StringPrefField latitude() {
        return stringField("latitude", "");
    }

    public StringPrefField cellPhone() {
        return stringField("cellPhone", "");
    }

    /**
     * Defaults to the string "0" rather than empty, so parsing the unset value as a number gives 0
     * instead of failing on "".
     */
    public StringPrefField startTime() {
        return stringField("startTime", "0");
    }

    /**
     * The only float entry, defaulting to -1.0F rather than 0, so a stored 0 reads differently
     * from an unset key.
     */
    public FloatPrefField tier() {
        return floatField("tier", -1.0F);
    }

    public StringPrefField alias() {
        return stringField("alias", "");
    }

    public IntPrefField complete() {
        return intField("complete", 0);
    }

    public IntPrefField isLeader() {
        return intField("isLeader", 0);
    }

    public IntPrefField type() {
        return intField("type", 0);
    }

    public StringPrefField regionFather() {
        return stringField("regionFather", "");
    }

    /**
     * An int even though regionId is a long; getInt and getLong are not interchangeable on the
     * same key.
     */
    public IntPrefField regionFatherId() {
        return intField("regionFatherId", 0);
    }

    public StringPrefField regionCounty() {
        return stringField("regionCounty", "");
    }

    public IntPrefField regionCountyId() {
        return intField("regionCountyId", 0);
    }

    public StringPrefField touristRegion() {
        return stringField("touristRegion", "");
    }

    public IntPrefField taskPermission() {
        return intField("taskPermission", 0);
    }

    public IntPrefField noticePermission() {
        return intField("noticePermission", 0);
    }

    public StringPrefField pushToken() {
        return stringField("pushToken", "");
    }

    /**
     * Int, defaulting to 0 while no city has been stored.
     */
    public IntPrefField selectedCityId() {
        return intField("selectedCityId", 0);
    }

    /**
     * The only boolean whose default is true, so a store with nothing written reads as a first
     * login until false is put.
     */
    public BooleanPrefField isFirstLogin() {
        return booleanField("isFirstLogin", true);
    }

    /**
     * A long with default 0, matching the long editor field below.
     */
    public LongPrefField groupId() {
        return longField("groupId", 0);
    }

    public StringPrefField rescueTime() {
        return stringField("rescueTime", "");
    }

    public IntPrefField capable() {
        return intField("capable", 0);
    }

    public IntPrefField certified() {
        return intField("certified", 0);
    }

    /**
     * Defaults to 1 rather than 0, so a fresh store reads as the 1 state until 0 is written
     * explicitly.
     */
    public IntPrefField groupsChecked() {
        return intField("groupsChecked", 1);
    }

    public StringPrefField address() {
        return stringField("address", "");
    }

    /**
     * Each search history sits under its own key with an empty default, so removing or overwriting
     * one leaves the others untouched.
     */
    public StringPrefField momentSearchHistory() {
        return stringField("momentSearchHistory", "");
    }

    public StringPrefField villageMomentSearchHistory() {
        return stringField("villageMomentSearchHistory", "");
    }

    public StringPrefField capableSearchHistory() {
        return stringField("capableSearchHistory", "");
    }

    public StringPrefField conflictSearchHistory() {
        return stringField("conflictSearchHistory", "");
    }

    public StringPrefField regionSearchHistory() {
        return stringField("regionSearchHistory", "");
    }

    public StringPrefField groupSearchHistory() {
        return stringField("groupSearchHistory", "");
    }

    /**
     * Defaults to false, so push messages read as not silenced until true is stored.
     */
    public BooleanPrefField pushMsgSilent() {
        return booleanField("pushMsgSilent", false);
    }

    public StringPrefField userRemark() {
        return stringField("userRemark", "");
    }

    /**
     * The unread counts default to 0 and are plain ints; no range check is applied on read or
     * write.
     */
    public IntPrefField unreadNotices() {
        return intField("unreadNotices", 0);
    }

    public IntPrefField unreadSurveys() {
        return intField("unreadSurveys", 0);
    }

    /**
     * Defaults to 0 like the counters above.
     */
    public IntPrefField userPoints() {
        return intField("userPoints", 0);
    }

    /**
     * The permission ints all default to 0, so an unset permission reads as 0 rather than being
     * absent.
     */
    public IntPrefField access() {
        return intField("access", 0);
    }

    public IntPrefField groupCreate() {
        return intField("groupCreate", 0);
    }

    public IntPrefField policyAssigned() {
        return intField("policyAssigned", 0);
    }

    public IntPrefField contactAccess() {
        return intField("contactAccess", 0);
    }

    /**
     * A single string with an empty default, which callers must check before use.
     */
    public StringPrefField workbenchURL() {
        return stringField("workbenchURL", "");
    }

    /**
     * The key keeps the underscore exactly as written, matching its editor method below.
     */
    public IntPrefField msg_assignable() {
        return intField("msg_assignable", 0);
    }

    public IntPrefField blackWhite() {
        return intField("blackWhite", 0);
    }

    /**
     * A single string with an empty default; any list of options inside it is parsed by its
     * readers.
     */
    public StringPrefField activityOptions() {
        return stringField("activityOptions", "");
    }

    /**
     * The editor half of the store. Each method wraps the same key as its reader above, with the
     * matching type, and returns a field whose put() hands back this editor so calls chain, for
     * example edit().sessionId().put(s).id().put(7L).apply().
     */
    public static final class LoginUserPrefsEditor_ extends EditorHelper<LoginUserPrefsEditor_> {
        /**
         * Package-private, so code outside this package gets editors only through edit().
         */
        LoginUserPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor fields take no default; defaults live only on the reader methods of the outer
         * class.
         */
        public StringPrefEditorField<LoginUserPrefsEditor_> language() {
            return stringField("language");
        }

        public BooleanPrefEditorField<LoginUserPrefsEditor_> isBindAlipayQrcode() {
            return booleanField("isBindAlipayQrcode");
        }

        public BooleanPrefEditorField<LoginUserPrefsEditor_> isBindWechatQrcode() {
            return booleanField("isBindWechatQrcode");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> myAlipayQrCode() {
            return stringField("myAlipayQrCode");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> myWhcatPayQrCode() {
            return stringField("myWhcatPayQrCode");
        }

        /**
         * Must stay a long field like the reader's id(); putting an int under "id" would make the
         * next getLong throw ClassCastException.
         */
        public LongPrefEditorField<LoginUserPrefsEditor_> id() {
            return longField("id");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> deviceId() {
            return stringField("deviceId");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> APPS() {
            return intField("APPS");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> rescueId() {
            return longField("rescueId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> name() {
            return stringField("name");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> homeTitle() {
            return stringField("homeTitle");
        }

        /**
         * A put replaces the whole string, so the "1,2,3," default stops applying once anything is
         * written here.
         */
        public StringPrefEditorField<LoginUserPrefsEditor_> recentCity() {
            return stringField("recentCity");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> icon() {
            return stringField("icon");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> position() {
            return stringField("position");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> account() {
            return stringField("account");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> gender() {
            return stringField("gender");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> titleCust() {
            return stringField("titleCust");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> titleGovmt() {
            return stringField("titleGovmt");
        }

        /**
         * Writes the session string that SessionParam-based requests are built from once it is
         * read back.
         */
        public StringPrefEditorField<LoginUserPrefsEditor_> sessionId() {
            return stringField("sessionId");
        }

        /**
         * Long writer matching the reader's confimTime() type.
         */
        public LongPrefEditorField<LoginUserPrefsEditor_> confimTime() {
            return longField("confimTime");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> regionId() {
            return longField("regionId");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> regionParamId() {
            return longField("regionParamId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> thirdParty() {
            return stringField("thirdParty");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> quickPassword() {
            return stringField("quickPassword");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> thirdPwd() {
            return stringField("thirdPwd");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> notifyAccount() {
            return stringField("notifyAccount");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> longitude() {
            return stringField("longitude");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionLatitude() {
            return stringField("regionLatitude");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionLongitude() {
            return stringField("regionLongitude");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> latitude() {
            return stringField("latitude");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> cellPhone() {
            return stringField("cellPhone");
        }

        /**
         * Written as a String, because the reader uses getString; a number must be put as its text
         * form.
         */
        public StringPrefEditorField<LoginUserPrefsEditor_> startTime() {
            return stringField("startTime");
        }

        /**
         * Needs put(float); the reader's -1.0F default applies only while no value is stored.
         */
        public FloatPrefEditorField<LoginUserPrefsEditor_> tier() {
            return floatField("tier");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> alias() {
            return stringField("alias");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> complete() {
            return intField("complete");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> isLeader() {
            return intField("isLeader");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> type() {
            return intField("type");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionFather() {
            return stringField("regionFather");
        }

        /**
         * Int writer; regionFatherId and regionCountyId keep the int type their readers use.
         */
        public IntPrefEditorField<LoginUserPrefsEditor_> regionFatherId() {
            return intField("regionFatherId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionCounty() {
            return stringField("regionCounty");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> regionCountyId() {
            return intField("regionCountyId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> touristRegion() {
            return stringField("touristRegion");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> taskPermission() {
            return intField("taskPermission");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> noticePermission() {
            return intField("noticePermission");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> pushToken() {
            return stringField("pushToken");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> selectedCityId() {
            return intField("selectedCityId");
        }

        /**
         * Putting false here is the only way past the reader's true default; removing the key
         * brings true back.
         */
        public BooleanPrefEditorField<LoginUserPrefsEditor_> isFirstLogin() {
            return booleanField("isFirstLogin");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> groupId() {
            return longField("groupId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> rescueTime() {
            return stringField("rescueTime");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> capable() {
            return intField("capable");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> certified() {
            return intField("certified");
        }

        /**
         * Putting 0 moves away from the reader's default of 1.
         */
        public IntPrefEditorField<LoginUserPrefsEditor_> groupsChecked() {
            return intField("groupsChecked");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> address() {
            return stringField("address");
        }

        /**
         * Each history writer replaces the whole stored string for its key; nothing here appends
         * to it.
         */
        public StringPrefEditorField<LoginUserPrefsEditor_> momentSearchHistory() {
            return stringField("momentSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> villageMomentSearchHistory() {
            return stringField("villageMomentSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> capableSearchHistory() {
            return stringField("capableSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> conflictSearchHistory() {
            return stringField("conflictSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionSearchHistory() {
            return stringField("regionSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> groupSearchHistory() {
            return stringField("groupSearchHistory");
        }

        public BooleanPrefEditorField<LoginUserPrefsEditor_> pushMsgSilent() {
            return booleanField("pushMsgSilent");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> userRemark() {
            return stringField("userRemark");
        }

        /**
         * Counts are written as absolute ints, so a caller that increments must read the value,
         * add to it, then put the result.
         */
        public IntPrefEditorField<LoginUserPrefsEditor_> unreadNotices() {
            return intField("unreadNotices");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> unreadSurveys() {
            return intField("unreadSurveys");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> userPoints() {
            return intField("userPoints");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> access() {
            return intField("access");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> groupCreate() {
            return intField("groupCreate");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> policyAssigned() {
            return intField("policyAssigned");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> contactAccess() {
            return intField("contactAccess");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> workbenchURL() {
            return stringField("workbenchURL");
        }

        /**
         * The key string matches the reader's msg_assignable() exactly, underscore included.
         */
        public IntPrefEditorField<LoginUserPrefsEditor_> msg_assignable() {
            return intField("msg_assignable");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> blackWhite() {
            return intField("blackWhite");
        }

        /**
         * Last key of the set; a new preference needs a reader above with its default and an
         * editor here with the identical key string and type.
         */
        public StringPrefEditorField<LoginUserPrefsEditor_> activityOptions() {
            return stringField("activityOptions");
        }
    }
}
