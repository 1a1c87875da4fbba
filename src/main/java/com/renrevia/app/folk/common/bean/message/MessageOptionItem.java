/*
 * A holder of public fields: title, icon resource id, unread count, an InteractData.Tip and a type
 * code.
 */
package com.renrevia.app.folk.common.bean.message;

import com.renrevia.app.folk.common.bean.interact.InteractData;

public class MessageOptionItem {
    public String title;
    public int iconResId;
    public int unreaded;
    public InteractData.Tip tip;
    public int type;
}
