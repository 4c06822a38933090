/*
 * Shows the entry screen with two buttons: one opens FeedListActivity on the first page of the
 * general video feed, the other opens NumberActivity. An options menu item shows a credits dialog,
 * and the back key finishes the screen.
 */
package com.quamevel.tatameApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.java.tatame.R;

@SuppressLint("NewApi")
public class EscolhaActivity extends Activity implements OnClickListener {

	private Button btnAssistir;
	private Button btnCrono;
	
	/**
	 * Reused for whichever button was tapped last; each click builds a new intent.
	 */
	private Intent intent;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_escolha);
		
		
		
		btnAssistir = (Button)findViewById(R.id.buttonAssitir);
		btnCrono = (Button)findViewById(R.id.buttonCronometro);
		btnAssistir.setOnClickListener(this);
		btnCrono.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.buttonAssitir ){
			intent = new Intent(this, FeedListActivity.class);
		    // The list screen gets the feed address, which asks for JSON. It also gets the page
		    // number as the string "1", not as an int.
		    String url = "http://www.jiujitsu-videos.example/page/1/?json=1";
		    intent.putExtra("feedList",url);
	        intent.putExtra("page","1");
		    startActivity(intent);
		}
		else if(v.getId() == R.id.buttonCronometro){
			intent = new Intent(this, NumberActivity.class);
            startActivity(intent);
		}
	}
	
	/**
	 * Finishes on back and still passes the key on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	EscolhaActivity.this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Getting the menu inflater from the activity...
		MenuInflater inflater = getMenuInflater();

		// Inflating the menu that is passed as an argument...
		inflater.inflate(R.menu.escolha, menu);

		// Indicating that the menu has sucessfullyu been created.
		return true;

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnValue;

		// Only itemInfo is handled here; any other item goes to the superclass.
		switch (item.getItemId()) {

		case R.id.itemInfo:
			printInfo();
			returnValue = true;
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;

		}

		return returnValue;
	}
	
	/**
	 * Builds the dialog first, then sets its title, message and icon before showing it.
	 */
	private void printInfo(){
		AlertDialog alertDialog = new AlertDialog.Builder(EscolhaActivity.this).create();
        alertDialog.setTitle("Creditos");
        alertDialog.setMessage("Este Aplicativo foi desenvolvido por @NomeDoAutor");
        alertDialog.setIcon(R.drawable.iconinfoperson);
        alertDialog.show();
	}

}
