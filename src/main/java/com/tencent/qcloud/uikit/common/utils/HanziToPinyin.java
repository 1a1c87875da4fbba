/*
 * A lazily built, synchronized singleton splits text into one Token per Unicode code point and
 * fills each target through ICU's Han-Latin then Latin-ASCII chain, so tone marks become plain
 * ASCII letters. Null input gives an empty list.
 */
package com.tencent.qcloud.uikit.common.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音：每个字符一个 Token，target 为拼音（非汉字原样保留）。转写交给系统的 ICU Han-Latin。
 */
public class HanziToPinyin {

    private static HanziToPinyin sInstance;
    private final Transliterator mTransliterator;

    public static class Token {
        public String source;
        public String target;
    }

    private HanziToPinyin() {
        mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        // Stepping by charCount keeps a character outside the BMP, stored as a surrogate pair, in
        // one token.
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            Token token = new Token();
            token.source = new String(Character.toChars(cp));
            token.target = mTransliterator.transliterate(token.source).trim();
            tokens.add(token);
            i += Character.charCount(cp);
        }
        return tokens;
    }
}
