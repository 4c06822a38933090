/*
 * Robolectric tests of ChronoActivity, the clock and scoreboard screen. Each test opens it the way
 * the app does: it clicks a NumberActivity duration button and builds ChronoActivity from the
 * intent that click started. The main looper's clock is advanced by hand, so timing assertions
 * compare exact seconds.
 */
package com.quamevel.tatameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.java.tatame.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChronoActivityTest {

	private ChronoActivity activity;

	/**
	 * Going through NumberActivity gives ChronoActivity the same "duracao" extra the app would
	 * pass, instead of a hand-written intent.
	 */
	private void abre(int botao) {
		NumberActivity escolha = Robolectric.setupActivity(NumberActivity.class);
		escolha.findViewById(botao).performClick();
		activity = Robolectric.buildActivity(ChronoActivity.class,
				shadowOf(escolha).getNextStartedActivity()).setup().get();
	}

	private String texto(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void toca(int id, int vezes) {
		for (int i = 0; i < vezes; i++) {
			activity.findViewById(id).performClick();
		}
	}

	/**
	 * Runs every message posted to the main looper that falls due within the given span, which is
	 * how the clock's ticks advance.
	 */
	private void passa(int segundos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
	}

	@Test
	public void relogioPausaRetomaEApitaNoFim() {
		abre(R.id.button1t5);
		// The shadow player needs media info for this resource's data source before it can play
		// it. The MediaInfo here is 1000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ activity.getPackageName() + "/" + R.raw.apitodefutebol), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<MediaPlayer> apitos = new ArrayList<MediaPlayer>();
		// Collects each MediaPlayer the activity creates, so the test can see whether a whistle
		// was made and whether it plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> apitos.add(player));
		assertEquals("05:00", texto(R.id.myTime));

		// Trace: a tap starts the clock, and after 10 s it shows 04:50. A second tap pauses it, so
		// 30 s change nothing. A third tap resumes it, and 200 s later it shows 4:50 − 3:20 =
		// 01:30.
		toca(R.id.myTime, 1);
		passa(10);
		assertEquals("04:50", texto(R.id.myTime));
		toca(R.id.myTime, 1);
		passa(30);
		assertEquals("04:50", texto(R.id.myTime));
		toca(R.id.myTime, 1);
		passa(200);
		assertEquals("01:30", texto(R.id.myTime));
		assertTrue(apitos.isEmpty());
		// The remaining 90 s reach 00:00. Only then is the whistle created, and it must be
		// playing.
		passa(90);
		assertEquals("00:00", texto(R.id.myTime));
		assertTrue(apitos.get(0).isPlaying());
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The test expects the music stream set to its maximum when the whistle sounds.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void pontosVantagensPunicoesEVoltar() {
		abre(R.id.button5t10);
		assertEquals("10:00", texto(R.id.myTime));
		// Three taps on setPlayeru1 and one on setPlayerd1 give 3 − 1 = 2. One tap on setPlayerd2
		// takes player 2 from 0 to −1, so a score may go below zero.
		toca(R.id.setPlayeru1, 3);
		toca(R.id.setPlayerd1, 1);
		toca(R.id.setPlayerd2, 1);
		toca(R.id.adv1, 2);
		toca(R.id.pen2, 1);
		assertEquals("2", texto(R.id.placar1));
		assertEquals("-1", texto(R.id.placar2));
		assertEquals("2", texto(R.id.adv1));
		assertEquals("0", texto(R.id.adv2));
		assertEquals("0", texto(R.id.pen1));
		assertEquals("1", texto(R.id.pen2));

		// The clock is running when back is pressed. After 5 more seconds it still shows 10:00, so
		// leaving the screen stops the countdown.
		toca(R.id.myTime, 1);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		passa(5);
		assertEquals("10:00", texto(R.id.myTime));
	}
}
