package com.ralvelix.playlist;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import permis.codedelaroute.maroc.darija.ta3lim.R;
import youtube.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * setUp installs this as AsyncTask's executor, so queued loads wait for runTasks instead of
	 * running on their own thread.
	 */
	PausedExecutorService tasks = new PausedExecutorService();
	HttpsServer youtube;
	HomeActivity home;

	@Before
	public void setUp() throws Exception {
		youtube = YouTubeStandIn.start();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	@After
	public void tearDown() {
		youtube.stop(0);
	}

	void runTasks() {
		// Order matters: the tasks run first, and their results are posted to the main looper,
		// which the idle then delivers.
		tasks.runAll();
		shadowOf(getMainLooper()).idle();
	}

	VideoListFragment openHome() {
		// setup() takes the activity through create, start and resume; runTasks then lets its
		// first page load.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		runTasks();
		return shownList();
	}

	VideoListFragment shownList() {
		// Looked up on each call because picking a channel puts a new fragment in content_frame.
		return (VideoListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	View row(VideoListFragment fragment, int position) {
		// A null convertView makes the adapter build a new row, so this also works for positions
		// not laid out on screen.
		return fragment.list.getAdapter().getView(position, null, fragment.list);
	}

	String title(VideoListFragment fragment, int position) {
		// The title text sits in txtDuration, while txtTitle holds the publish stamp, as
		// listShowsTheFirstPageWithBanner checks.
		return ((TextView) row(fragment, position).findViewById(R.id.txtDuration)).getText().toString();
	}

	int rows(VideoListFragment fragment) {
		// getCount includes footers such as the load-more button; for example, 10 items plus one
		// footer give 11, and this returns 10.
		return fragment.list.getCount() - fragment.list.getFooterViewsCount();
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Depth-first, checking a view before its children, so the first match in tree order wins;
		// gives null when nothing matches.
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	Intent menu(int id) {
		openHome();
		shadowOf(home).clickMenuItem(id);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void splashShowsTheInterstitialAndOpensHome() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		runTasks();
		Field ad = SplashActivity.class.getDeclaredField("interstitial");
		ad.setAccessible(true);
		// get(null) reads the field as a static one; setAccessible lets the test reach it despite
		// its access modifier.
		assertTrue(((InterstitialAd) ad.get(null)).shown);
		assertTrue(splash.progress > 100);
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void pickingAChannelListsItsPlaylist() {
		VideoListFragment first = openHome();
		Spinner channels = find(home.getWindow().getDecorView(), Spinner.class);
		String[] names = home.getResources().getStringArray(R.array.channel_name);
		assertEquals(names.length, channels.getCount());
		assertEquals(names[1], channels.getItemAtPosition(1).toString());
		// Passing false skips the animation; the idle lets the selection listener run before
		// runTasks loads the chosen playlist.
		channels.setSelection(1, false);
		shadowOf(getMainLooper()).idle();
		runTasks();
		VideoListFragment picked = shownList();
		assertTrue(picked != first);
		assertEquals(1, picked.position);
		assertEquals(3, rows(picked));
		assertEquals("Exam 1", title(picked, 0));
	}

	@Test
	public void listShowsTheFirstPageWithBanner() {
		VideoListFragment list = openHome();
		assertEquals(10, rows(list));
		View row = row(list, 1);
		assertEquals("Lesson 2", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());
		assertEquals("2024-01-02T10:00:00Z", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		// an empty thumbnail address keeps the layout's default image
		assertNotNull(((ImageView) row.findViewById(R.id.imgThumbnail)).getDrawable());
		assertTrue(((ViewGroup) list.getView().findViewById(R.id.adsLayout)).getChildAt(0) instanceof AdView);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loadMoreAppendsPagesUntilTheLast() {
		VideoListFragment list = openHome();
		list.btnLoadMore.performClick();
		runTasks();
		assertEquals(12, rows(list));
		assertEquals("Lesson 11", title(list, 10));
		// The load-more footer is removed once the last page has come in.
		assertEquals(0, list.list.getFooterViewsCount());
	}

	@Test
	public void refreshReloadsTheFirstPageOnly() {
		VideoListFragment list = openHome();
		list.btnLoadMore.performClick();
		runTasks();
		list.btnRefresh.performClick();
		runTasks();
		assertEquals(10, rows(list));
		assertEquals("Lesson 1", title(list, 0));
		// Refresh drops the appended page and puts the load-more footer back.
		assertEquals(1, list.list.getFooterViewsCount());
	}

	@Test
	public void tapOnARowPlaysItsVideo() {
		VideoListFragment list = openHome();
		// Position 2 is the third row; the id argument 0 is not what the test checks.
		list.list.performItemClick(row(list, 2), 2, 0);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals("les03", play.getStringExtra("id"));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		// The WebView is the activity's whole content view, so it is the first child of
		// android.R.id.content.
		WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/les03", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareSendsTheMessageWithTheStoreAddress() {
		// The share item starts a chooser, and the send intent itself travels as the chooser's
		// EXTRA_INTENT extra.
		Intent send = menu(R.id.menuShare).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(home.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(home.getString(R.string.message) + " " + home.getString(R.string.gplay_web_url),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateViewsTheStoreAddress() {
		Intent rate = menu(R.id.menuRate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(home.getString(R.string.gplay_url), rate.getDataString());
	}

	@Test
	public void aboutOpensAboutActivity() {
		assertEquals(AboutActivity.class.getName(), menu(R.id.menuAbout).getComponent().getClassName());
	}

	@Test
	public void unreadableAnswerClosesTheDialogAndKeepsTheList() {
		VideoListFragment list = openHome();
		youtube.stop(0);
		list.btnLoadMore.performClick();
		runTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, rows(list));
		assertNotNull(ShadowToast.getLatestToast());
	}
}
