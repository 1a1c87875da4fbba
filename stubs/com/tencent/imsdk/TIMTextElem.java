// Stand-in for the Tencent IM SDK's TIMTextElem (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
