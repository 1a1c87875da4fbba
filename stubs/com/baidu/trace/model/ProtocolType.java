// Stand-in for the Baidu trace SDK's ProtocolType (vendor SDK with native code, not served).
package com.baidu.trace.model;

public enum ProtocolType {
    HTTP, HTTPS
}
