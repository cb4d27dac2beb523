package com.ralvelix.playlist;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import permis.codedelaroute.maroc.darija.ta3lim.R;
import youtube.YouTubeStandIn;

/**
 * The app's start in its host (README: not part of the test run). Starts the YouTube stand-in and
 * the manifest's launcher activity, lets the splash open the next screen, and prints the home
 * screen: the channel list with the selected one, each row's two texts and the "load more" footer.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		HttpsServer youtube = YouTubeStandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Resolves the manifest's first launcher activity instead of naming the splash class.
		launcher.setClassName(app, app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
		Activity splash = open(launcher);
		Intent next;
		// Polls until the splash starts its next screen; this never ends if it never does.
		while ((next = shadowOf(splash).getNextStartedActivity()) == null)
			idle();
		Activity home = open(next);
		// Idles at least once, then keeps idling until the loading dialog has closed.
		do
			idle();
		while (ShadowDialog.getLatestDialog().isShowing());

		Spinner channels = AppTest.find(home.getWindow().getDecorView(), Spinner.class);
		for (int i = 0; i < channels.getCount(); i++)
			System.out.println((i == channels.getSelectedItemPosition() ? "[x] " : "[ ] ") + channels.getItemAtPosition(i));
		ListView list = AppTest.find(home.findViewById(R.id.content_frame), ListView.class);
		// The footer is left out of the rows.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.txtDuration)).getText() + "  |  "
					+ ((TextView) row.findViewById(R.id.txtTitle)).getText());
		}
		System.out.println(list.getFooterViewsCount() > 0 ? "[" + home.getString(R.string.load_more) + "]" : "(no more)");
		youtube.stop(0);
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		// The intent must name its component; a null component throws here.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	static void idle() throws InterruptedException {
		// The sleep gives work on other threads time to finish before the main looper delivers it.
		Thread.sleep(100);
		shadowOf(getMainLooper()).idle();
	}
}
