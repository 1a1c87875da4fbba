// Stand-in for RichText (com.zzhoujay.richtext, not served): shows an HTML string in a TextView
// through Html.fromHtml.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {

    private final String html;
    private TextView textView;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText into(TextView textView) {
        this.textView = textView;
        textView.setText(html == null ? "" : Html.fromHtml(html));
        return this;
    }

    public void clear() {
        textView = null;
    }
}
