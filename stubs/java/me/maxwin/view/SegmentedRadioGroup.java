// Stand-in for the vendored me.maxwin.view.SegmentedRadioGroup: a RadioGroup whose buttons act as the segments of
// one control (one checked at a time, reported to the group's OnCheckedChangeListener).
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
