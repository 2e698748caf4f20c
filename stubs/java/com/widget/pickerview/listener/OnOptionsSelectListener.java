/*
 * Stand-in for the picker library (see com.widget.pickerview.view.OptionsPickerView).
 */
package com.widget.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
