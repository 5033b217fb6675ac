// Stand-in for the datetimepicker library's RadialPickerLayout (com.sleepbot.datetimepicker.time): the picking
// view of a TimePickerDialog, here a frame holding the framework TimePicker.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout {

	final TimePicker picker;

	RadialPickerLayout(Context context, int hour, int minute, boolean is24Hour) {
		super(context);
		picker = new TimePicker(context);
		picker.setIs24HourView(is24Hour);
		picker.setHour(hour);
		picker.setMinute(minute);
		addView(picker);
	}
}
