/*
 * Plays the URL in the "video" extra, with "?fs=1" appended, in a landscape full-screen WebView
 * with JavaScript and plugins enabled. It closes when back is pressed or when the player requests
 * its own full-screen view.
 */
package com.quamevel.tatameApp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.java.tatame.R;

public class LandActivity extends Activity {
	WebView fullweb, mWebView;
	String videoURL = "";
	@Override

	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		setContentView(R.layout.activity_land);    
		videoURL = getIntent().getStringExtra("video")+"?fs=1";

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mWebView = (WebView) findViewById(R.id.fullwebview);

		// Below Froyo only the boolean plugin switch exists; later versions use PluginState.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			mWebView.getSettings().setPluginsEnabled(true);
		} else {
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		mWebView.getSettings().setJavaScriptEnabled(true);

		// leave the screen when the player asks for a custom full-screen view
		mWebView.setWebChromeClient(new WebChromeClient() { 
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				finish();
			}
		});


		mWebView.loadUrl(videoURL);
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	// Back blanks the page and halts loading before closing, and the key event still
	    	// reaches the superclass.
	    	mWebView.loadUrl("");
			mWebView.stopLoading();
			finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
