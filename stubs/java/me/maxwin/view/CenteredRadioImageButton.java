// Stand-in for the vendored me.maxwin.view.CenteredRadioImageButton: a RadioButton used as one segment of a
// SegmentedRadioGroup.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CenteredRadioImageButton extends RadioButton {

	public CenteredRadioImageButton(Context context) {
		super(context);
	}

	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
