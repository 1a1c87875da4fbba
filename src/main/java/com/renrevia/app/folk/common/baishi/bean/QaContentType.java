/*
 * Subclass of the shared QaContentType that adds nothing, giving this package its own type.
 */
package com.renrevia.app.folk.common.baishi.bean;

public class QaContentType extends com.renrevia.app.folk.common.net.result.QaContentType {
}
