/*
 * An empty class with no fields; its type alone is what it conveys.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanActivityRecordPosted {
}
