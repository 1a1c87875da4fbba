// Stand-in for the Baidu trace SDK's PushMessage (vendor SDK with native code, not served); the stand-in service
// pushes nothing.
package com.baidu.trace.model;

public class PushMessage {

    private String message;

    public String getMessage() {
        return message;
    }
}
