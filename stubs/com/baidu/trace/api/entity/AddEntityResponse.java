// Stand-in for the Baidu trace SDK's AddEntityResponse (vendor SDK with native code, not served); the stand-in
// service never adds entities, so none is answered.
package com.baidu.trace.api.entity;

public class AddEntityResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
