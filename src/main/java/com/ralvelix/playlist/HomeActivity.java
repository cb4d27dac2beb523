/*
 * Hosts the main screen: the action bar shows a drop-down list of channel names instead of a
 * title, and each pick swaps in a fresh VideoListFragment that is told the picked position. The
 * options menu offers sharing a store link as plain text, opening the store page, and an about
 * screen. selectedItem and videoListFrag only record the latest pick.
 */
package com.ralvelix.playlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import permis.codedelaroute.maroc.darija.ta3lim.R;

public class HomeActivity extends SherlockFragmentActivity implements
		ActionBar.OnNavigationListener {

	int selectedItem;
	ActionBar actionbar;
	VideoListFragment videoListFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Spinner entries come from R.array.channel_name, and a pick's index is passed to
		// VideoListFragment, which reads the same index from R.array.channel_username, so the two
		// arrays must keep the same order and length.
		ArrayAdapter<CharSequence> list = ArrayAdapter
				.createFromResource(getSupportActionBar().getThemedContext(),
						R.array.channel_name,
						com.actionbarsherlock.R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(com.actionbarsherlock.R.layout.sherlock_spinner_dropdown_item);

		// The title is hidden so the list-navigation spinner takes its place, and this activity
		// receives each pick through onNavigationItemSelected.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the three menu items handled here count as handled; any other id goes to the
		// superclass, and its answer is returned.
		boolean handled = true;
		switch (item.getItemId()) {

		case R.id.menuShare:

			Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
			iShare.setType("text/plain");
			iShare.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.subject));
			iShare.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.message) + " "
							+ getString(R.string.gplay_web_url));
			// The chooser offers every app that accepts ACTION_SEND of text/plain; the text is the
			// message, a space, then the web store URL.
			startActivity(Intent.createChooser(iShare,
					getString(R.string.share_via)));

			break;
		case R.id.menuRate:

			Intent iRate = new Intent(Intent.ACTION_VIEW);
			iRate.setData(Uri.parse(getString(R.string.gplay_url)));
			startActivity(iRate);

			break;
		case R.id.menuAbout:

			Intent iAbout = new Intent(this, AboutActivity.class);
			startActivity(iAbout);

			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;

	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		selectedItem = itemPosition;
		
	    videoListFrag = new VideoListFragment();

		Bundle args = new Bundle();
		args.putInt("position", itemPosition);
		videoListFrag.setArguments(args);
		
		// replace drops whatever fragment sat in content_frame, so switching channels starts a new
		// list with empty paging state instead of reusing the old one.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content_frame, videoListFrag, "VIDEO_LIST_FRAGMENT").commit();

		return true;
	}

}
