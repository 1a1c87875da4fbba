// Stand-in for the iFlytek speech SDK's SpeechError (vendor SDK with native code, not served).
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
