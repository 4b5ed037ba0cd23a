package com.torvato.hiddencamera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells how to put the camera widgets on the home screen.
 */
public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
	}
}
