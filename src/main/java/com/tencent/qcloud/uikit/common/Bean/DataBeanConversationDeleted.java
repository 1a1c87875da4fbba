/*
 * An empty class whose instances differ only by type, holding no data.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBeanConversationDeleted {
}
