/*
 * Shows a splash screen with a progress bar while an interstitial ad is requested, then opens
 * HomeActivity and closes itself. The ad shows itself as soon as it loads, independently of the
 * timer. The timer is the Loading task, which raises the progress by 30 once per second and starts
 * HomeActivity when it finishes.
 */
package com.ralvelix.playlist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import permis.codedelaroute.maroc.darija.ta3lim.R;

public class SplashActivity extends SherlockActivity {

	ProgressBar prgLoading;
	int progress = 0;
	/**
	 * Both fields are static and shared, and showinterstitial() posts to handler and calls
	 * interstitial, so it depends on onCreate having created and configured the ad first.
	 */
	public static Handler handler = new Handler();
	private static InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.intrs_id));
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (interstitial.isLoaded()) {
					// The ad is shown from the load callback itself, so it can appear over the
					// splash or after HomeActivity has started, depending on how fast it loads.
					interstitial.show();
				}
			}
		});
		showinterstitial();

		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		prgLoading.setProgress(progress);

		new Loading().execute();
	}

	public static void showinterstitial() {
		Runnable loadAd = new Runnable() {

			@Override
			public void run() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		};
		handler.post(loadAd);
	}

	public class Loading extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// From 0 the progress runs 30, 60, 90, 120, so the loop ends after four one-second
			// sleeps; an interrupted sleep skips that step's increment and the loop sleeps again.
			while (progress < 100) {
				try {
					Thread.sleep(1000);
					progress += 30;
					prgLoading.setProgress(progress);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent i = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(i);
			// finish() takes the splash off the back stack, so Back from HomeActivity does not
			// return here.
			finish();
		}

	}
}
