/*
 * Builds a settings dialog in code with two check boxes and an OK button. Pressing OK copies the
 * boxes' states into the public fields, closes the dialog and then calls the listener, so the
 * listener can read the new values from the dialog. The two QoS getters return fixed TRTC
 * constants and do not depend on the check boxes.
 */
package com.rallavan.lib_tim_trtc.trtc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tencent.trtc.TRTCCloudDef;

/**
 * 通话设置：是否推小流、是否优先看小流；确定后通知监听者重新设置参数
 */
public class TRTCSettingDialog extends Dialog {

    public interface ISettingListener {
        void onComplete();
    }

    /**
     * Read by the listener after onComplete. Both fields stay false until OK is pressed, because
     * the boxes start unchecked and their state is copied here only on OK.
     */
    public boolean enableSmall = false;
    public boolean priorSmall = false;

    public TRTCSettingDialog(Context context, final ISettingListener listener) {
        super(context);
        setTitle("通话设置");
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The boxes are created once per dialog, so their ticks carry over when the same dialog is
        // shown again.
        final CheckBox cbEnableSmall = new CheckBox(context);
        cbEnableSmall.setText("开启双路编码（小流）");
        content.addView(cbEnableSmall);
        final CheckBox cbPriorSmall = new CheckBox(context);
        cbPriorSmall.setText("优先观看小画面");
        content.addView(cbPriorSmall);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are written before the listener runs, which is what lets onComplete
                // read them.
                enableSmall = cbEnableSmall.isChecked();
                priorSmall = cbPriorSmall.isChecked();
                dismiss();
                // A null listener is allowed; the fields are still updated above, so a caller can
                // read them later.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        content.addView(ok);
        setContentView(content);
    }

    /**
     * 流控由云端决定
     */
    public int getQosMode() {
        return TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
    }

    /**
     * 弱网时保流畅
     */
    public int getQosPreference() {
        return TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
    }
}
