package com.ralvelix.playlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Plays the video whose id comes in the "id" extra on its YouTube embed page.
 */
public class PlayerActivity extends SherlockActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// The YouTube embed player needs JavaScript to play.
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		// A missing "id" extra appends the text "null" to the address.
		webView.loadUrl("https://www.youtube.com/embed/"
				+ getIntent().getStringExtra("id"));
	}
}
