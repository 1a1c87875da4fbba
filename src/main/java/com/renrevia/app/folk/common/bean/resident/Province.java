/*
 * A Region with nothing added, so it has the same name, code, parent and child list fields.
 */
package com.renrevia.app.folk.common.bean.resident;

public class Province extends Region {
}
