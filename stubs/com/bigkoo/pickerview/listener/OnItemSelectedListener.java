// Stand-in for Android-PickerView 2.x's OnItemSelectedListener (com.bigkoo:pickerview, not served):
// told which item a WheelView settled on after the user moved it.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
