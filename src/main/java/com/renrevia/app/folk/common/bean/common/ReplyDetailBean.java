/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.renrevia.app.folk.common.bean.common;

public class ReplyDetailBean {
}
