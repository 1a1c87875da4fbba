/*
 * Display-only mapping of each lowercase x to uppercase X; the text the field holds keeps the x as
 * typed.
 */
package com.renrevia.app.folk.common.common;

import android.text.method.ReplacementTransformationMethod;

/**
 * 身份证号输入框把小写 x 显示为大写 X。
 */
public class UpperCaseTransform extends ReplacementTransformationMethod {

    @Override
    protected char[] getOriginal() {
        return new char[]{'x'};
    }

    @Override
    protected char[] getReplacement() {
        return new char[]{'X'};
    }
}
