/*
 * Lists the videos of one playlist, chosen by the "position" argument, with a banner ad above and
 * a "load more" button as the list footer. GetVideosAsync fetches one page from the YouTube Data
 * API playlistItems endpoint using playListId, maxResults and pageToken, appends the results to
 * videoAr and refreshes CustomVideosListAdapter, which reads videoAr directly. pageToken carries
 * paging state between runs: empty means the first page, each reply's nextPageToken replaces it,
 * and the footer is removed when a reply has none. Tapping a row opens PlayerActivity with that
 * video's id. GetPlaylistIdAsync instead looks up a channel's uploads playlist and then starts the
 * video fetch.
 */
package com.ralvelix.playlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvelix.webservices.HTTPGet;
import com.layar.tancep.ads.Ads;
import com.layar.tancep.util.Video;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import permis.codedelaroute.maroc.darija.ta3lim.R;

public class VideoListFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	private LinearLayout adsLayout;
	/**
	 * Shared by the adapter and the fetch tasks; it grows only in GetVideosAsync.onPostExecute and
	 * is emptied only by refresh, both on the UI thread.
	 */
	ArrayList<Video> videoAr = new ArrayList<Video>();
	private CustomVideosListAdapter customVideosListAdapter;
	ListView list;
	AdView ads;
	boolean loadingMore = false;
	private String playListId = "";
	boolean isConnect = true;
	Button btnLoadMore;
	Button btnRefresh;
	private String pageToken = "";
	/**
	 * Page size sent as maxResults; at 10, the first fetch plus three "load more" taps show up to
	 * 40 rows.
	 */
	private int maxResults = 10;
	private String[] channelIds;
	int position;
	static final String LOAD_FAILED = "Could not load the videos. Please try again.";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, container, false);

		channelIds = getActivity().getResources().getStringArray (R.array.channel_username);
		customVideosListAdapter = new CustomVideosListAdapter();
		list = (ListView) v.findViewById(R.id.list);
		list.setAdapter(customVideosListAdapter);
		list.setOnItemClickListener(this);

		btnRefresh = (Button) v.findViewById(R.id.btnRefresh);
		ads = new AdView(getActivity());
		ads.setAdUnitId(getString(R.string.admob_id));
		ads.setAdSize(AdSize.SMART_BANNER);
		
		// A missing argument falls back to 0, the first channel; a position past the end of
		// channel_username throws on the next line.
		position = getArguments().getInt("position", 0);
		
		// the channel entry at this position is used directly as the playlist id
		playListId = channelIds[position];
		
		Ads.loadAds(ads);
		adsLayout = (LinearLayout) v.findViewById(R.id.adsLayout);
		adsLayout.addView(ads);

		// Taps on this footer button go to its own listener, which starts a fetch with the current
		// pageToken and so requests the next page.
		btnLoadMore = new Button(getActivity());
		btnLoadMore.setBackgroundResource(R.drawable.btn_default_holo_light);
		btnLoadMore.setText(getString(R.string.load_more));
		list.addFooterView(btnLoadMore);

		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isConnect = true;
				new GetVideosAsync().execute();
			}
		});
		
		// Resetting the token and clearing the list together restarts paging from the first page;
		// clearing alone would append the next page. "Load more" comes back if the last page took it.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isConnect = true;
				pageToken="";
				videoAr.clear();
				if (list.getFooterViewsCount() == 0)
					list.addFooterView(btnLoadMore);
				new GetVideosAsync().execute();
				
			}
		});

		// The first fetch runs with pageToken empty, so the first page loads as soon as the view
		// is built.
		new GetVideosAsync().execute();

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private class CustomVideosListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return videoAr.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; onItemClick reads videoAr by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View currentView,
				ViewGroup parent) {

			// currentView is ignored and a new row is inflated on each call.
			View view = View.inflate(getActivity(), R.layout.row_video_list,
					null);
			ImageView imageThumbnail = (ImageView) view
					.findViewById(R.id.imgThumbnail);
			// The title goes into the view with id txtDuration and the publish time into txtTitle.
			TextView videoTitle = (TextView) view
					.findViewById(R.id.txtDuration);
			TextView publishedAt = (TextView) view.findViewById(R.id.txtTitle);
			String imageUrl = videoAr.get(position).thumbnail;
			// Rows with an empty thumbnail URL skip Picasso and keep whatever image the layout
			// sets.
			if (!imageUrl.equals("")) {
				Picasso.with(getActivity()).load(imageUrl)
						.into(imageThumbnail);
			}

			videoTitle.setText(videoAr.get(position).videoTitle);
			publishedAt.setText(videoAr.get(position).publishedAt);
			return view;

		}
	}

	/**
	 * Splits whole seconds into zero-padded hours:minutes:seconds; the divisions are done on int
	 * before widening, so each part is whole. For 3725: hours 3725/3600 = 1, minutes (3725 %
	 * 3600)/60 = 2, seconds 3725 % 60 = 5, giving "01:02:05"; a part of 10 or more is printed
	 * without padding, so 36000 gives "10:00:00".
	 */
	String secondToTime(int duration) {
		DecimalFormat df = new DecimalFormat("#.####");
		double hours = duration / 3600;
		double minutes = (duration % 3600) / 60;
		double seconds = duration % 60;
		String Hours;
		String Minutes;
		String Seconds;
		if (hours < 10 && hours > 0) {
			Hours = "0" + df.format(hours);
		} else if (hours == 0) {
			Hours = "00";
		} else {
			Hours = df.format(hours);
		}

		if (minutes < 10 && minutes > 0) {
			Minutes = "0" + df.format(minutes);
		} else if (minutes == 0) {
			Minutes = "00";
		} else {
			Minutes = df.format(minutes);
		}

		if (seconds < 10 && seconds > 0) {
			Seconds = "0" + df.format(seconds);
		} else if (seconds == 0) {
			Seconds = "00";
		} else {
			Seconds = df.format(seconds);
		}

		return Hours + ":" + Minutes + ":" + Seconds;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("clear cache", "clear cache");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header views, the clicked position equals the index in videoAr; the video id
		// travels as the "id" extra.
		startActivity(new Intent(getActivity(), PlayerActivity.class).putExtra(
				"id", videoAr.get(position).videoId));

	}

	class GetPlaylistIdAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Asks the channels endpoint for the content details of the channel in
			// R.string.channel_name_final, keyed with the app's API key.
			String url = "https://www.googleapis.com/youtube/v3/channels?part=contentDetails&id="
					+ getString(R.string.channel_name_final)
					+ "&key="
					+ getString(R.string.youtube_apikey);
			response = new HTTPGet().getHTTPResponse(url);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			try {

				// The first item's relatedPlaylists.uploads is taken; a reply with no items throws,
				// is told in a toast and leaves playListId unchanged.
				JSONObject responseJson = new JSONObject(response);
				JSONObject relatedPlaylists = responseJson
						.getJSONArray("items").getJSONObject(0)
						.getJSONObject("contentDetails")
						.getJSONObject("relatedPlaylists");
				playListId = relatedPlaylists.getString("uploads");
				System.out.println(playListId);
				// On success the video fetch is chained with the new id, while pageToken and
				// videoAr are left as they were.
				new GetVideosAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mProgressDialog.getContext(), LOAD_FAILED, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches one page of playlist items and appends it to videoAr; the dialog is dismissed on
	 * both success and parse failure, and a failure is told in a toast.
	 */
	class GetVideosAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// An empty pageToken makes the first request ask for the first page, and later runs
			// send the token saved from the previous reply.
			String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="
					+ playListId
					+ "&key="
					+ getString(R.string.youtube_apikey)
					+ "&maxResults="
					+ maxResults
					+ "&pageToken="
					+ pageToken;
			response = new HTTPGet().getHTTPResponse(url);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {

				JSONObject responseJson = new JSONObject(response);
				JSONArray itemsJSONArray = responseJson.getJSONArray("items");
				// The nextPageToken check runs once per item, so a reply with an empty items array
				// leaves pageToken and the footer unchanged.
				for (int i = 0; i < itemsJSONArray.length(); i++) {
					JSONObject snippetJsonObject = itemsJSONArray
							.getJSONObject(i).getJSONObject("snippet");
					String publishedAt = snippetJsonObject
							.getString("publishedAt");
					String title = snippetJsonObject.getString("title");
					String description = snippetJsonObject
							.getString("description");
					// The default-size thumbnail is used. A missing thumbnails, default or
					// resourceId field throws and sends the whole reply to the catch, but items
					// added before it stay in videoAr.
					String thumbnail = snippetJsonObject
							.getJSONObject("thumbnails")
							.getJSONObject("default").getString("url");
					String videoId = snippetJsonObject
							.getJSONObject("resourceId").getString("videoId");
					videoAr.add(new Video(videoId, title, description,
							publishedAt, thumbnail));
					// keep paging while the API reports another page, otherwise drop "load more"
					if (responseJson.has("nextPageToken")) {
						pageToken = responseJson.getString("nextPageToken");
					} else {
						// On the last page this branch runs for every item, and the count check
						// means only the first pass removes the footer.
						if (list.getFooterViewsCount() > 0)
							list.removeFooterView(btnLoadMore);
					}
				}

				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				customVideosListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				// The toast uses the dialog's context, and notifyDataSetChanged still runs so rows
				// appended before the failure appear.
				Toast.makeText(mProgressDialog.getContext(), LOAD_FAILED, Toast.LENGTH_LONG).show();
				customVideosListAdapter.notifyDataSetChanged();
			}
		}
	}
}
