/*
 * Checks the start screen. The manifest's launcher intent must name EscolhaActivity, its two
 * buttons must start the feed list at page 1 and the duration chooser, its info menu item must
 * show the credits dialog, and back must finish it.
 */
package com.quamevel.tatameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.java.tatame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EscolhaActivityTest {

	@Test
	public void launcherAbreVideosCronometroECreditos() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric resolves this from the app's manifest, so the assertion below fails if the
		// launcher entry moves to another activity.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(EscolhaActivity.class.getName(), launcher.getComponent().getClassName());
		EscolhaActivity activity = Robolectric.buildActivity(EscolhaActivity.class, launcher).setup().get();

		activity.findViewById(R.id.buttonAssitir).performClick();
		Intent feed = shadowOf(activity).getNextStartedActivity();
		assertEquals(FeedListActivity.class.getName(), feed.getComponent().getClassName());
		// The page number is sent twice: once inside the URL path and once as the separate string
		// extra "page".
		assertEquals("http://www.jiujitsu-videos.example/page/1/?json=1", feed.getStringExtra("feedList"));
		assertEquals("1", feed.getStringExtra("page"));

		activity.findViewById(R.id.buttonCronometro).performClick();
		assertEquals(NumberActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// clickMenuItem calls the activity's menu handling directly, without opening the options
		// menu.
		shadowOf(activity).clickMenuItem(R.id.itemInfo);
		AlertDialog creditos = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(creditos.isShowing());
		assertEquals("Creditos", shadowOf(creditos).getTitle());
		assertEquals(R.drawable.iconinfoperson, shadowOf(creditos).getIconId());

		// onKeyDown is called directly rather than through dispatch, so only the activity's own
		// back handling is exercised.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
