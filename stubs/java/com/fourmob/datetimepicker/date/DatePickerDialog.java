// Stand-in for the datetimepicker library's DatePickerDialog (com.fourmob.datetimepicker.date): a support-v4
// DialogFragment showing the framework DatePicker; OK hands the chosen year, month (0-based) and day to the listener.
package com.fourmob.datetimepicker.date;

import java.util.Calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {

	public static interface OnDateSetListener {
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
	}

	private OnDateSetListener mListener;
	private int mMinYear = 1900;
	private int mMaxYear = 2100;

	/**
	 * The vibrate argument is ignored here, while the library's newInstance keeps it and vibrates
	 * on each change when it is true.
	 */
	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", month);
		args.putInt("day", day);
		dialog.setArguments(args);
		dialog.mListener = listener;
		return dialog;
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		mListener = listener;
	}

	/** The library vibrates on each change when asked; this stand-in gives no haptic feedback. */
	public void setVibrate(boolean vibrate) {
	}

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final DatePicker picker = new DatePicker(getActivity());
		Calendar min = Calendar.getInstance();
		min.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
		Calendar max = Calendar.getInstance();
		max.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
		picker.setMinDate(min.getTimeInMillis());
		picker.setMaxDate(max.getTimeInMillis());
		Bundle args = getArguments();
		picker.updateDate(args.getInt("year"), args.getInt("month"), args.getInt("day"));
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
