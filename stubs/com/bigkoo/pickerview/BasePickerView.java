// Stand-in for Android-PickerView 2.x's picker base (com.bigkoo:pickerview, not served): a panel of
// wheels with 取消 / title / 确定 at the bottom of the activity's content (or the given decor view),
// over a mask of the background colour; 确定 hands the picked values on, and 取消 or a tap on the mask
// closes it.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;

abstract class BasePickerView {

    private final ViewGroup decorView;
    private final FrameLayout root;
    final LinearLayout wheels;
    private View clickView;

    BasePickerView(Context context, ViewGroup decorView, int backgroundId, int titleBgColor, int submitColor,
                   int cancelColor, String title) {
        this.decorView = decorView != null ? decorView
                : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        float density = context.getResources().getDisplayMetrics().density;
        root = new FrameLayout(context);
        root.setBackgroundColor(backgroundId);
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffffffff);
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(12 * density);
        TextView cancel = barText(context, "取消", cancelColor, padding);
        TextView titleView = barText(context, title, 0xff000000, padding);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = barText(context, "确定", submitColor, padding);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(clickView);
                dismiss();
            }
        });

        wheels = new LinearLayout(context);
        panel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView barText(Context context, String text, int color, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    WheelView addWheel(int textSize, int dividerColor, int textColorCenter, String label, boolean centerLabel) {
        WheelView wheel = new WheelView(wheels.getContext());
        wheel.setTextSize(textSize);
        wheel.setDividerColor(dividerColor);
        wheel.setTextColorCenter(textColorCenter);
        wheel.setLabel(label, centerLabel);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    abstract void returnData(View clickView);

    public void show() {
        if (!isShowing()) {
            decorView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    /**
     * Package-private here, so code outside this package cannot close the picker, while the
     * library's dismiss is public; the panel is also removed at once, with no slide-out animation
     * as in the library.
     */
    void dismiss() {
        if (isShowing()) {
            decorView.removeView(root);
        }
    }
}
