/*
 * Checks the duration chooser. A loading dialog opens at start and closes after 3 seconds. Five
 * buttons each start ChronoActivity with the match length in milliseconds, as a string extra, and
 * finish the chooser.
 */
package com.quamevel.tatameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.java.tatame.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NumberActivityTest {

	@Test
	public void carregaEAbreOPlacarComADuracaoDeCadaBotao() {
		NumberActivity activity = Robolectric.setupActivity(NumberActivity.class);
		Dialog carregando = ShadowDialog.getLatestDialog();
		assertTrue(carregando.isShowing());
		// The dialog is still open at 2900 ms and closed after 100 ms more, so the dismissal is
		// due at exactly 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(carregando.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(carregando.isShowing());

		int[] botoes = {R.id.button1t5, R.id.button2t6, R.id.button3t7, R.id.button4t8, R.id.button5t10};
		// Milliseconds for each button in order: 300000 is 5 minutes for button1t5, up to 600000,
		// which is 10 minutes for button5t10.
		String[] duracoes = {"300000", "360000", "420000", "480000", "600000"};
		for (int b = 0; b < botoes.length; b++) {
			// A fresh chooser is built for every button, because each click finishes the one it
			// was made on.
			activity = Robolectric.setupActivity(NumberActivity.class);
			activity.findViewById(botoes[b]).performClick();
			Intent placar = shadowOf(activity).getNextStartedActivity();
			assertEquals(ChronoActivity.class.getName(), placar.getComponent().getClassName());
			assertEquals(duracoes[b], placar.getStringExtra("duracao"));
			assertTrue(activity.isFinishing());
		}
	}
}
