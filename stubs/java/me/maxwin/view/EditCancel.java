// Stand-in for the vendored me.maxwin.view.EditCancel: an edit field with a clear button beside it; the button
// shows while there is text and empties the field when tapped.
package me.maxwin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class EditCancel extends LinearLayout {

	private final EditText mEdit;
	private final ImageButton mClear;

	public EditCancel(Context context) {
		this(context, null);
	}

	public EditCancel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mEdit = new EditText(context);
		mEdit.setSingleLine(true);
		addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mClear = new ImageButton(context);
		mClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		mClear.setBackgroundDrawable(null);
		mClear.setVisibility(View.GONE);
		addView(mClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mEdit.setText("");
			}
		});
		mEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				mClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public String getText() {
		return mEdit.getText().toString();
	}

	public void setText(String text) {
		mEdit.setText(text);
	}

	public void setHint(String hint) {
		mEdit.setHint(hint);
	}

	/** Sets the field's input type, e.g. text, phone or password. */
	public void setEditextType(int inputType) {
		mEdit.setInputType(inputType);
	}
}
