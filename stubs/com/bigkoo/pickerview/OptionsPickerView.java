// Stand-in for Android-PickerView 2.x's OptionsPickerView (com.bigkoo:pickerview, not served): one
// to three linked wheels (the second lists the entries under the first's pick, the third those
// under the second's); 确定 reports the three indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    private OptionsPickerView(Builder builder) {
        super(builder.context, null, builder.backgroundId, builder.titleBgColor, builder.submitColor,
                builder.cancelColor, builder.title);
        listener = builder.listener;
        wheel1 = addWheel(builder.contentTextSize, builder.dividerColor, builder.textColorCenter, builder.labels[0],
                builder.centerLabel);
        wheel2 = addWheel(builder.contentTextSize, builder.dividerColor, builder.textColorCenter, builder.labels[1],
                builder.centerLabel);
        wheel3 = addWheel(builder.contentTextSize, builder.dividerColor, builder.textColorCenter, builder.labels[2],
                builder.centerLabel);
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillWheel2(0);
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillWheel3(0);
            }
        });
        setPicker(Collections.<T>emptyList(), null, null);
        // The builder's options are applied while every wheel is still empty, so clamp turns each
        // into 0 (option1 = 2 gives max(0, min(2, -1)) = 0), and each later setPicker only keeps
        // the current zeros; unlike the library, whose setPicker reapplies the builder's options,
        // a preset selection never shows in this stub.
        setSelectOptions(builder.option1, builder.option2, builder.option3);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheel1.setAdapter(new ListAdapter<>(options1Items));
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setSelectOptions(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem());
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentItem(clamp(option1, wheel1));
        fillWheel2(option2);
        wheel3.setCurrentItem(clamp(option3, wheel3));
    }

    private void fillWheel2(int option2) {
        List<T> items = options2Items == null || options2Items.size() <= wheel1.getCurrentItem() ? null
                : options2Items.get(wheel1.getCurrentItem());
        wheel2.setAdapter(new ListAdapter<>(items == null ? Collections.<T>emptyList() : items));
        wheel2.setCurrentItem(clamp(option2, wheel2));
        fillWheel3(0);
    }

    private void fillWheel3(int option3) {
        List<List<T>> under1 = options3Items == null || options3Items.size() <= wheel1.getCurrentItem() ? null
                : options3Items.get(wheel1.getCurrentItem());
        List<T> items = under1 == null || under1.size() <= wheel2.getCurrentItem() ? null
                : under1.get(wheel2.getCurrentItem());
        wheel3.setAdapter(new ListAdapter<>(items == null ? Collections.<T>emptyList() : items));
        wheel3.setCurrentItem(clamp(option3, wheel3));
    }

    private static int clamp(int option, WheelView wheel) {
        return Math.max(0, Math.min(option, wheel.getAdapter().getItemsCount() - 1));
    }

    @Override
    void returnData(View clickView) {
        listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(),
                clickView);
    }

    private static class ListAdapter<T> implements WheelAdapter<T> {
        private final List<T> items;

        ListAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public T getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(T o) {
            return items.indexOf(o);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int contentTextSize = 18;
        private int dividerColor = 0xffd5d5d5;
        private int textColorCenter = 0xff2a2a2a;
        private int titleBgColor = 0xfff5f5f5;
        private int submitColor = 0xff057dff;
        private int cancelColor = 0xff057dff;
        private int backgroundId = 0x60000000;
        private String title = "";
        private String[] labels = {"", "", ""};
        private boolean centerLabel = true;
        private int option1, option2, option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setBackgroundId(int color) {
            backgroundId = color;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels = new String[]{label1, label2, label3};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            return setSelectOptions(option1, 0, 0);
        }

        public Builder setSelectOptions(int option1, int option2) {
            return setSelectOptions(option1, option2, 0);
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
