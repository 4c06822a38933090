/*
 * Shows one feed item passed as the Serializable "feed" extra: its title, the embedded video from
 * its HTML content inside a WebView, and a banner ad. preencheVideo cuts or rewrites the iframe
 * markup so the player fills the width. It keeps that markup in flagUtil and the player address in
 * videoUrl, and a WebChromeClient hands full-screen requests to LandActivity with that address.
 * Back and the category menu items stop the web view, delete the app cache directory and finish.
 * The menu items first open FeedListActivity on page 1 of a category feed.
 */
package com.quamevel.tatameApp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quamevel.tatameApp.model.FeedItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.java.tatame.R;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class FeedDetailsActivity extends Activity {

	private WebView wv;
	private TextView title;
	private FeedItem feed;
	private ArrayList<FeedItem> feedList;
	/**
	 * Player address taken from the iframe src and sent to LandActivity when full screen is
	 * requested.
	 */
	private String videoUrl;
	/**
	 * Rewritten iframe markup without the page wrapper, reloaded into the web view when full
	 * screen is requested.
	 */
	private String flagUtil = "";
	private AdView ads;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent i = getIntent();

		// The extra must be present; a null feed makes getTitle throw and onCreate fails.
		feed = (FeedItem) i.getSerializableExtra("feed");

		setContentView(R.layout.activity_video_feed);
		title = (TextView) findViewById(R.id.title2);
		title.setText(feed.getTitle());
		preencheVideo();

		// Read after the video is set up; getItensCategory depends on it being non-null.
		feedList = FeedListActivity.getfeedList();
		setTitle("Menu");
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// The banner is built in code and added to the frame layout before its request is loaded.
		ads = new AdView(this);
		ads.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		ads.setAdSize(AdSize.BANNER);
		FrameLayout layout = (FrameLayout) findViewById(R.id.frame);
		layout.addView(ads);
		AdRequest adRequest = new AdRequest.Builder().build();
		ads.loadAd(adRequest);

	}

	@Override
	public void onDestroy() {
		// Frees the banner together with the activity.
		if (ads != null) {
			ads.destroy();
		}
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void preencheVideo() {
		wv = (WebView) findViewById(R.id.webViewVideo);
		try {
			String src = "";
			String videoLink = "";

			// The two markers choose the branch. Content without an image is taken whole as the
			// player markup, and content with both an image and an iframe is cut down to its
			// iframe.
			boolean temVideo = feed.getContent().contains("<iframe src=");
			boolean temImagem = feed.getContent().contains("<img class=");

			if (!temImagem) {
				/*
				 * <iframe frameborder="0" allowfullscreen width="842"
				 * height="474" src=
				 * "//player.vimeo.com/video/87168809?title=0&amp;byline=0&amp;portrait=0"
				 * scrolling="no"></iframe>
				 */
				int indA = feed.getContent().indexOf("src=") + 5;
				// indA points just past src=" and the width and height indexes just past the
				// opening quote of their values, so width="842" puts indB on the 8.
				int indB = feed.getContent().indexOf("width=") + 7;
				int indC = feed.getContent().indexOf("height=") + 8;
				// "https:" goes in at indA and moves what comes after it
				if (indB > indA) {
					indB += 6;
				}
				if (indC > indA) {
					indC += 6;
				}

				// The protocol-relative src value, which starts with //, becomes an https address.
				src = feed.getContent().substring(0, indA)
						+ "https:"
						+ feed.getContent().substring(indA,
								feed.getContent().length());
				// Replaces the three characters at indB with 100%, so 842 becomes 100%; the height
				// value then gets 85% at a position found the same way.
				src = src.substring(0, indB)
						+ "100%"
						+ src.substring(indB + 3, src.length());
				src = src.substring(0, indC + 1)
						+ "85%"
						+ src.substring(indC + 4, src.length());
				// The src value up to its closing quote, read from the unmodified content, with
				// https: in front.
				videoLink = "https:"
						+ feed.getContent().substring(indA, feed.getContent().indexOf("\"", indA));
			} else {
				// Content with an image but no iframe leaves src and videoLink empty, so an empty
				// centered div is loaded.
				if (temImagem && temVideo) {
					int indIframe = feed.getContent().indexOf("<iframe");
					// Adds 9, the length of </iframe>, so the closing tag stays in the cut.
					int indFinal = feed.getContent().indexOf("</iframe>") + 9;
					src = feed.getContent().substring(indIframe, indFinal);
					// Fixed offsets past width= and height= choose where 100% and 85% are written
					// in this fragment.
					int indApos = src.indexOf("width=") + 12;
					int widthH = src.indexOf("height=") + 13;
					int indApos2 = src.indexOf("src=") + 5;
					// This branch prefixes the player address with http: rather than https:.
					videoLink = "http:"
							+ src.substring(indApos2, src.indexOf("\"", indApos2));
					src = src.substring(0, indApos2) + "http:"
							+ src.substring(indApos2, src.length());
					src = src.substring(0, indApos) + "100%"
							+ src.substring(indApos + 3, src.length());
					src = src.substring(0, widthH + 1) + "85%"
							+ src.substring(widthH + 4, src.length());

				}
			}

			videoUrl = videoLink;
			Log.i("URL", videoUrl);
			Log.i("HREF", src);
			String html = "<html><body><div align=\"center\">" + src
					+ "</div></body></html>";
			flagUtil = src;
			wv.getSettings().setJavaScriptEnabled(true);
			// Only for API 7 or lower:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				wv.getSettings().setPluginsEnabled(true);
			}
			// API 8 and above
			else {
				wv.getSettings().setPluginState(
						WebSettings.PluginState.ON);
			}
			wv.getSettings().setSupportMultipleWindows(false);
			wv.getSettings().setSupportZoom(false);
			wv.setVerticalScrollBarEnabled(false);
			wv.setHorizontalScrollBarEnabled(false);
			wv.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);
			// The cache is bypassed, so each load fetches the player again.
			wv.getSettings()
					.setCacheMode(WebSettings.LOAD_NO_CACHE);

			final Activity activity = this;

			WebChromeClient mWebChromeClient = new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {

					activity.setTitle("Loading...");
					// Activity.setProgress takes 0 to 10000, so the 0 to 100 value is multiplied
					// by 100.
					activity.setProgress(progress * 100);

					// The title shows Loading... until progress reaches 100, then returns to Menu.
					if (progress == 100) {
						activity.setTitle("Menu");
					}
				}

				@Override
				public void onShowCustomView(View view,
						WebChromeClient.CustomViewCallback callback) {

					// A full-screen request is not shown here. Instead the web view is stopped and
					// reloaded with the bare iframe markup, and LandActivity is started with the
					// player address. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
					// existing LandActivity in the task.
					Intent intent = new Intent(FeedDetailsActivity.this,
							LandActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("video", videoUrl);
					wv.stopLoading();
					wv.loadData(flagUtil, "text/html", "UTF-8");
					startActivity(intent);

				}

			};
			wv.setWebChromeClient(mWebChromeClient);
			wv.loadData(html, "text/html", "UTF-8");
		} catch (Exception e) {
			// Any failure, such as a substring out of range when a marker is missing, is only
			// printed, and the web view stays without content.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The web view is cleared and stopped and the cache directory deleted before the
			// activity finishes; the key still goes to the default handling.
			wv.loadUrl("");
			wv.stopLoading();
			try {
				trimCache(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FeedDetailsActivity.this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		boolean returnValue;

		// Every category item repeats the same steps with its own feed address: open the list on
		// page 1, clear and stop the web view, delete the cache, then finish.
		if (id == R.id.inicio) {
			Log.i("MENU-ITEM", "Inicio");
			Intent intent = new Intent(this, FeedListActivity.class);
			String url = "http://www.jiujitsu-videos.example/page/1/?json=1";
			intent.putExtra("feedList", url);
			intent.putExtra("page", "1");
			startActivity(intent);
			wv.loadUrl("");
			wv.stopLoading();
			try {
				trimCache(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FeedDetailsActivity.this.finish();
			returnValue = true;

		} else if (id == R.id.tecnicas) {
			Log.i("MENU-ITEM", "Tecnicas");
			Intent intent = new Intent(this, FeedListActivity.class);
			String url = "http://www.jiujitsu-videos.example/tecnicas/page/1/?json=1";
			intent.putExtra("feedList", url);
			intent.putExtra("page", "1");
			startActivity(intent);
			wv.loadUrl("");
			wv.stopLoading();
			try {
				trimCache(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FeedDetailsActivity.this.finish();
			returnValue = true;

		} else if (id == R.id.finalizacoes) {
			Log.i("MENU-ITEM", "Finalizacoes");
			Intent intent = new Intent(this, FeedListActivity.class);
			String url = "http://jiujitsu-videos.example/tecnicas/finalizacoes/page/1/?json=1";
			intent.putExtra("feedList", url);
			intent.putExtra("page", "1");
			startActivity(intent);
			wv.loadUrl("");
			wv.stopLoading();
			try {
				trimCache(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FeedDetailsActivity.this.finish();
			returnValue = true;

		}
		else if (id == R.id.quedas) {
			Log.i("MENU-ITEM", "Quedas");
			Intent intent = new Intent(this, FeedListActivity.class);
			String url = "http://jiujitsu-videos.example/tecnicas/quedas/page/1/?json=1";
			intent.putExtra("feedList", url);
			intent.putExtra("page", "1");
			startActivity(intent);
			wv.loadUrl("");
			wv.stopLoading();
			try {
				trimCache(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FeedDetailsActivity.this.finish();
			returnValue = true;

		} else if (id == R.id.passagem) {
			Log.i("MENU-ITEM", "Passagem de Guarda");
			Intent intent = new Intent(this, FeedListActivity.class);
			String url = "http://jiujitsu-videos.example/tecnicas/passagem-de-guarda/page/1/?json=1";
			intent.putExtra("feedList", url);
			intent.putExtra("page", "1");
			startActivity(intent);
			wv.loadUrl("");
			wv.stopLoading();
			try {
				trimCache(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FeedDetailsActivity.this.finish();
			returnValue = true;

		} else if (id == R.id.raspagem) {
			Log.i("MENU-ITEM", "Raspagens");
			Intent intent = new Intent(this, FeedListActivity.class);
			String url = "http://jiujitsu-videos.example/tecnicas/raspagens/page/1/?json=1";
			intent.putExtra("feedList", url);
			intent.putExtra("page", "1");
			startActivity(intent);
			wv.loadUrl("");
			wv.stopLoading();
			try {
				trimCache(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FeedDetailsActivity.this.finish();
			returnValue = true;

		} else {
			// Unknown items go to the superclass.
			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}

	/**
	 * Deletes the whole cache directory, not just its contents; any exception is ignored.
	 */
	public void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
	 * rest in place. A plain file skips the loop and is deleted directly.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean sucess = deleteDir(new File(dir, children[i]));
				if (!sucess) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Returns null when feedList is empty. Otherwise it returns a new list, possibly empty, of the
	 * items whose categories contain the given string, in feedList order.
	 */
	public ArrayList<FeedItem> getItensCategory(String category) {
		ArrayList<FeedItem> items = new ArrayList<FeedItem>();

		if (feedList.isEmpty()) {
			items = null;
		} else {

			for (int i = 0; i < feedList.size(); i++) {
				if (feedList.get(i).getCategories().contains(category)) {
					items.add(feedList.get(i));
				}
			}
		}

		return items;
	}
}
