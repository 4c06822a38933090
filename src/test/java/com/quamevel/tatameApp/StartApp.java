/*
 * Builds whatever activity the manifest's launch intent names, rather than a fixed class, and runs
 * it through setup(). It then walks the window's view tree depth-first. It prints a line with the
 * title and class, then every visible TextView's class and text, indented two spaces.
 */
package com.quamevel.tatameApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import feedstub.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: the manifest's launcher activity, with the
 * stub feed server running, and prints what the first screen shows. Not part of the test run;
 * README has its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server must run before setup() so the first screen's feed request gets answered. The
		// finally block frees port 80 even when setup throws.
		FeedServer.start("stubs/feed/posts.tsv", 80);
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// asSubclass throws a ClassCastException if the launcher names a class that is not an
			// Activity.
			Class<? extends Activity> classe = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(classe, launcher).setup().get();
			System.out.println("[" + activity.getTitle() + "] " + classe.getSimpleName());
			mostra(activity.getWindow().getDecorView());
		} finally {
			FeedServer.stop();
		}
	}

	private static void mostra(View view) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Button and EditText extend TextView, so their labels and contents are printed too.
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				mostra(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
