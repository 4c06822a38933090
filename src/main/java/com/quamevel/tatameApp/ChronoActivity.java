/*
 * Runs a match scoreboard around a countdown clock whose length in milliseconds arrives as the
 * "duracao" string extra. Taps on the clock step the field decision through start, pause and
 * resume. A CountDownTimer cannot be resumed, so pausing cancels the running MyCount, and resuming
 * builds a new one from the remaining time s1 that onTick keeps recording. Score, advantage and
 * penalty counts live only as the text of their views, so each tap parses the current text and
 * writes back the changed number. When the countdown ends, MyCount plays a sound through
 * audioPlayer and shows 00:00.
 */
package com.quamevel.tatameApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.java.tatame.R;

@SuppressLint("NewApi")
public class ChronoActivity extends Activity implements OnClickListener {

	private TextView placar1;
	private TextView placar2;
	
	private TextView downPlay1;
	private TextView upPlay1;
	private TextView downPlay2;
	private TextView upPlay2;
	
	private TextView adv1;
	private TextView adv2;
	
	private TextView pen1;
	private TextView pen2;
	
	private TextView time;
	
	/**
	 * Replaced by a new instance on every resume, so pause, back and onDestroy always cancel the
	 * timer that is currently running.
	 */
	private MyCount counter;
	
	private long duracao;
	
	/**
	 * Remaining milliseconds as of the last tick. Pause shows it and resume restarts from it, so
	 * time since that tick is not counted: pausing 400 ms after a tick that reported 45000 resumes
	 * from 45000.
	 */
	private long s1;
	
	/**
	 * Kept so the previous player can be released before a new sound plays and when the activity
	 * is destroyed.
	 */
	private MediaPlayer mp;
    
	/**
	 * Clock state: 0 means never started, 1 running, 2 paused.
	 */
	private int decision=0;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chrono);
		
		Intent i = getIntent();
		// Long.parseLong throws NumberFormatException if the extra is missing or not a plain
		// integer, which ends onCreate.
		this.duracao = Long.parseLong(i.getStringExtra("duracao"));
		placar1 = (TextView)findViewById(R.id.placar1);
		placar2 = (TextView)findViewById(R.id.placar2);
		
		upPlay1 = (TextView)findViewById(R.id.setPlayeru1);
		downPlay1 = (TextView)findViewById(R.id.setPlayerd1);
		upPlay1.setOnClickListener(this);
		downPlay1.setOnClickListener(this);
		
		upPlay2 = (TextView)findViewById(R.id.setPlayeru2);
		downPlay2 = (TextView)findViewById(R.id.setPlayerd2);
		upPlay2.setOnClickListener(this);
		downPlay2.setOnClickListener(this);
		
		adv1 = (TextView)findViewById(R.id.adv1);
		adv2 = (TextView)findViewById(R.id.adv2);
		pen1 = (TextView)findViewById(R.id.pen1);
		pen2 = (TextView)findViewById(R.id.pen2);
		
		time = (TextView) findViewById(R.id.myTime);
		// Ticks once per second. The timer is only built here and starts on the first tap on the
		// clock.
		counter = new MyCount(duracao, 1000);
		// Shows the full duration before any tick happens.
		convertTextInit(duracao);
		time.setOnClickListener(this);
		adv1.setOnClickListener(this);
		adv2.setOnClickListener(this);
		pen1.setOnClickListener(this);
		pen2.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Moves from 0 to 1 on the first tap, then alternates between 1 and 2, so the clock never
		// returns to the never-started state.
		if(v.getId() == R.id.myTime){
			if(decision == 0){
				counter.start();
				decision = 1;
			}
			else if(decision==1){
				decision = 2;
				counter.onPause1();
			}
			else if(decision==2){
				// onResume1 swaps the counter field for a fresh timer, so state 1 then refers to
				// that new instance.
				counter.onResume1();
				decision = 1;
			}
		}
		else if(v.getId() == R.id.adv1){
			// The view text is the only store of the count, so it must hold an integer or parseInt
			// throws; there is no upper limit.
			int advAtual = Integer.parseInt(adv1.getText().toString());
			advAtual++;
			adv1.setText(String.valueOf(advAtual));
		}
		else if(v.getId() == R.id.adv2){
			int advAtual = Integer.parseInt(adv2.getText().toString());
			advAtual++;
			adv2.setText(String.valueOf(advAtual));
		}
		else if(v.getId() == R.id.pen1){
			int advAtual = Integer.parseInt(pen1.getText().toString());
			advAtual++;
			pen1.setText(String.valueOf(advAtual));
		}
		else if(v.getId() == R.id.pen2){
			int advAtual = Integer.parseInt(pen2.getText().toString());
			advAtual++;
			pen2.setText(String.valueOf(advAtual));
		}
		else if(v.getId() == R.id.setPlayeru1){
			int ptsAtual = Integer.parseInt(placar1.getText().toString());
			ptsAtual++;
			placar1.setText(String.valueOf(ptsAtual));
		}
		else if(v.getId() == R.id.setPlayerd1){
			// The down buttons have no lower bound, so a score can be shown below zero.
			int ptsAtual = Integer.parseInt(placar1.getText().toString());
			ptsAtual--;
			placar1.setText(String.valueOf(ptsAtual));
		}
		else if(v.getId() == R.id.setPlayeru2){
			int ptsAtual = Integer.parseInt(placar2.getText().toString());
			ptsAtual++;
			placar2.setText(String.valueOf(ptsAtual));
		}
		else if(v.getId() == R.id.setPlayerd2){
			int ptsAtual = Integer.parseInt(placar2.getText().toString());
			ptsAtual--;
			placar2.setText(String.valueOf(ptsAtual));
		}
		
	}

	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            // Cancels before finishing so no tick or onFinish sound runs against a closing
	            // screen.
	            counter.cancel();
	            ChronoActivity.this.finish();
	        }

	        return super.onKeyDown(keyCode, event);
	    }
	 
	@Override
	protected void onDestroy() {
		counter.cancel();
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}
	 
	 /**
	  * Formats milliseconds as mm:ss in whole seconds, and the modulo drops hours. For example,
	  * 300000 gives 300 s and 05:00, while 3700000 gives 3700 s, then 100 s, and 01:40.
	  */
	 public void convertTextInit(final long millis) {
	        Integer milisec = new Double(millis).intValue();
	        Integer cd_secs = milisec / 1000;
	        Integer minutes = (cd_secs % 3600) / 60;
	        Integer seconds = (cd_secs % 3600) % 60;
	        String minutesStr, secondsStr;
	        minutesStr = String.format("%02d", minutes);
	        secondsStr = String.format("%02d", seconds);
	        time.setText(minutesStr + ":" + secondsStr);
	    }
	 
	 /**
	  * Releases any earlier player and creates a new one for the raw sound resource. It then
	  * raises the music stream to its maximum with no flags and starts playback; any exception is
	  * only printed.
	  */
	 public void audioPlayer(){
	        //set up MediaPlayer    
	        if (mp != null) {
	        	mp.release();
	        }
	        mp = MediaPlayer.create(this, R.raw.apitodefutebol);

	        try {
	        	  AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	        	  am.setStreamVolume(
	        	    AudioManager.STREAM_MUSIC, 
	        	    am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
	        	    0);
	        	  mp.start();
	          	} catch (Exception e){
	          		e.printStackTrace();
	          	}

	    }
	 public class MyCount extends CountDownTimer {

	        public MyCount(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);
	        }
	        /**
	         * Builds and starts a new timer from s1 and stores it in the outer counter field,
	         * leaving the instance this is called on cancelled.
	         */
	        public void onResume1() { 
	        	counter = new MyCount(s1,1000);
	            counter.start();

	        }
	        /**
	         * Cancels the current timer and redraws the last recorded remaining time, so the
	         * display matches what resume will restart from.
	         */
	        public void onPause1() {

	            counter.cancel();
	            counter.vaicancel(s1);
	        } 
	        @Override
	        public void onFinish() {
	        	audioPlayer();
	            time.setText("00:00");
	        }

	        public void vaicancel(long mileis){
	            Integer milisec = new Double(mileis).intValue();
	            Integer cd_secs = milisec / 1000;
	            Integer minutes = (cd_secs % 3600) / 60;
	            Integer seconds = (cd_secs % 3600) % 60;
	            String minutesStr, secondsStr;
	            minutesStr = String.format("%02d", minutes);
	            secondsStr = String.format("%02d", seconds);
	            time.setText(minutesStr + ":" + secondsStr);
	        }
	        @Override
	        public void onTick(long millisUntilFinished) {

	            Integer milisec = new Double(millisUntilFinished).intValue();
	            Integer cd_secs = milisec / 1000;
	            Integer minutes = (cd_secs % 3600) / 60;
	            Integer seconds = (cd_secs % 3600) % 60;
	            String minutesStr, secondsStr;
	            minutesStr = String.format("%02d", minutes);
	            secondsStr = String.format("%02d", seconds);
	            time.setText(minutesStr + ":" + secondsStr);
	            s1 = millisUntilFinished;

	        }
	    }
}
