// Stand-in for the Xiaomi push SDK's MiPushMessage (vendor SDK, not served): a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
