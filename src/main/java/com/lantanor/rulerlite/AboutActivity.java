/*
 * Inflates the about layout once on creation; the activity itself keeps no state and reacts to
 * nothing else.
 */
package com.lantanor.rulerlite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the web address and the licence address.
 */
public class AboutActivity extends Activity {

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
