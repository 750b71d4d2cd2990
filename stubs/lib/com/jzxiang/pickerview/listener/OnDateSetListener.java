// Stand-in for the unpublished variant of the TimePickerDialog library (com.jzxiang.pickerview): the pick callback.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
