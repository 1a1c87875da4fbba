/*
 * Subclass of the shared CommentsBean that adds nothing, giving this package its own type.
 */
package com.renrevia.app.folk.common.baishi.bean;

public class CommentsBean extends com.renrevia.app.folk.common.bean.CommentsBean {
}
