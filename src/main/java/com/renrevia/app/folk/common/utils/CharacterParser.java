/*
 * Converts Chinese text to pinyin through one shared instance created on first use; getSelling
 * appends the target of each token that HanziToPinyin returns for the input, in order.
 */
package com.renrevia.app.folk.common.utils;

import com.tencent.qcloud.uikit.common.utils.HanziToPinyin;

/**
 * 汉字转拼音（城市搜索按拼音匹配）。
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * Synchronized, so two threads asking at the same moment cannot each create their own
     * instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 整句的拼音，字与字之间不留空格，如 "北京" 为 "beijing"。
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chs)) {
            sb.append(token.target);
        }
        return sb.toString();
    }
}
