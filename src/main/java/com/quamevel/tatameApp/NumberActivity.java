/*
 * Lets the user pick a timer length: each of five buttons starts ChronoActivity with a "duracao"
 * extra, given in milliseconds as a string, then finishes this screen. A loading dialog covers the
 * screen for three seconds while a banner ad loads, after which podeDesenhar is set.
 */
package com.quamevel.tatameApp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.java.tatame.R;

public class NumberActivity extends Activity implements View.OnClickListener {
	private Button btnten,btnfive,btnsix,btnseven,btneight;
	private Intent i;
	private ProgressDialog progressBar;
	/**
	 * Becomes true once the three-second delay in onCreate ends.
	 */
	private boolean podeDesenhar=false;
	private AdView ads;//publicidade
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number);	
		showLoadingDialog();
		//-----PUBLICIDADE-------
		ads = new AdView(this);
		ads.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    ads.setAdSize(AdSize.BANNER);
	    FrameLayout layout = (FrameLayout) findViewById(R.id.bannerTimer);
	    layout.addView(ads);
	    // addTestDevice makes emulators receive test ads.
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .build();
	    ads.loadAd(adRequest);
	    //-----PUBLICIDADE-------
	    Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	              dismissLoadingDialog();
	              podeDesenhar=true;
	         } 
	    }, 3000); 

		btnten=(Button) findViewById(R.id.button5t10);
		btnsix=(Button) findViewById(R.id.button2t6);
		btnfive=(Button) findViewById(R.id.button1t5);
		btnseven=(Button) findViewById(R.id.button3t7);
		btneight=(Button) findViewById(R.id.button4t8);
		btnten.setOnClickListener(this);
		btnfive.setOnClickListener(this);
		btnsix.setOnClickListener(this);
		btnseven.setOnClickListener(this);
		btneight.setOnClickListener(this);
	}
	
	
	@Override
	protected void onDestroy() {
		// Releases the banner before the activity is torn down.
		if (ads != null) {
			ads.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Creates the dialog on the first call and reuses it on later calls.
	 */
	public void showLoadingDialog() {
		if (progressBar == null) {
			progressBar = new ProgressDialog(NumberActivity.this);
			progressBar.setTitle("Carregando...");
			progressBar.setMessage("Aguarde ...");
		}

		progressBar.show();
	}
	
	public void dismissLoadingDialog() {
		// Checking isShowing turns extra calls into no-ops.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}
	
	public void desenhaBotoes(){
		
	}
	
	

	@Override
	public void onClick(View v) {
		// Durations are minutes times 60000: 300000 is 5, 360000 is 6, 420000 is 7, 480000 is 8
		// and 600000 is 10 minutes, matching the digits after "t" in each button id.
		if(v.getId()==R.id.button1t5){
		    i=new Intent(this, ChronoActivity.class);
		    i.putExtra("duracao", "300000");
		    startActivity(i);
		    finish();
		}else if(v.getId()==R.id.button2t6){
		    i=new Intent(this, ChronoActivity.class);
		    i.putExtra("duracao", "360000");
		    startActivity(i);
		    finish();
		}else if(v.getId()==R.id.button5t10){
		    i=new Intent(this, ChronoActivity.class);
		    i.putExtra("duracao", "600000");
		    startActivity(i);
		    finish();
		}else if(v.getId()==R.id.button3t7){
		    i=new Intent(this, ChronoActivity.class);
		    i.putExtra("duracao", "420000");
		    startActivity(i);
		    finish();
		}else if(v.getId()==R.id.button4t8){
		    i=new Intent(this, ChronoActivity.class);
		    i.putExtra("duracao", "480000");
		    startActivity(i);
		    finish();
		}
		
	}

}
