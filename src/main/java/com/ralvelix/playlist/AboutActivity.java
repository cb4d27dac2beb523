/*
 * Shows the activity_about layout as the about screen, with no state, menus or other logic of its
 * own.
 */
package com.ralvelix.playlist;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import permis.codedelaroute.maroc.darija.ta3lim.R;

public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
