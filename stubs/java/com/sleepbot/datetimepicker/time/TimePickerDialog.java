// Stand-in for the datetimepicker library's TimePickerDialog (com.sleepbot.datetimepicker.time): a support-v4
// DialogFragment showing the framework TimePicker; OK hands the chosen hour and minute to the listener.
package com.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {

	public static interface OnTimeSetListener {
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private OnTimeSetListener mListener;

	public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
		TimePickerDialog dialog = new TimePickerDialog();
		Bundle args = new Bundle();
		args.putInt("hour", hourOfDay);
		args.putInt("minute", minute);
		args.putBoolean("is24Hour", is24HourMode);
		dialog.setArguments(args);
		dialog.mListener = listener;
		return dialog;
	}

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		mListener = listener;
	}

	/** The library vibrates on each change when asked; this stand-in gives no haptic feedback. */
	public void setVibrate(boolean vibrate) {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final RadialPickerLayout layout = new RadialPickerLayout(getActivity(), args.getInt("hour"), args.getInt("minute"),
				args.getBoolean("is24Hour"));
		return new AlertDialog.Builder(getActivity())
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onTimeSet(layout, layout.picker.getHour(), layout.picker.getMinute());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
