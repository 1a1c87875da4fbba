package com.renrevia.app.folk.common.utils;

import java.util.regex.Pattern;

/**
 * Regex checks on user input for HTML-like tags and for ASCII or full-width punctuation. A null
 * input counts as containing neither.
 */
public class RegexpUtils {

    /**
     * Any "<" followed later by ">" matches, e.g. "a<b>c". "1 < 2" does not, having no closing
     * bracket.
     */
    private static final Pattern HTML = Pattern.compile("<[^>]*>");
    /**
     * Hyphen, underscore and whitespace are not in the class, so "a-b c" does not match.
     */
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

    /**
     * 输入中是否含有 html 标签。
     */
    public static boolean containHtml(String text) {
        return text != null && HTML.matcher(text).find();
    }

    /**
     * 输入中是否含有特殊符号。
     */
    public static boolean containSpecialCharacters(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }
}
