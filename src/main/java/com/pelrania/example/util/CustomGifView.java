package com.pelrania.example.util;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The turning loading sign shown while the banner pictures load.
 */
public class CustomGifView extends ProgressBar {

	public CustomGifView(Context context) {
		super(context);
		// Indeterminate, so it spins with no progress value to feed.
		setIndeterminate(true);
	}
}
