/*
 * Shows one page of posts downloaded as JSON from the URL in the launching Intent's "feedList"
 * extra, with its page number in the "page" extra. onCreate starts DownloadFilesTask, whose
 * background step runs parseJson and getJSONFromUrl to refill the static feedList. Its
 * onPostExecute then calls updateList on the UI thread to hide the progress bar and bind the list.
 * Menu choices and the next-page button never reload in place: they start a fresh FeedListActivity
 * with a new URL and finish this one. Because feedList is static, every instance and getfeedList
 * see whichever page was parsed last.
 */
package com.quamevel.tatameApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quamevel.tatameApp.model.FeedItem;
import com.quamevel.tatameApp.util.HTMLEncoder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.java.tatame.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FeedListActivity extends Activity implements AbsListView.OnScrollListener{
	
   private String padrao=null; 
   private ProgressBar progressbar = null;
   private ListView feedListView = null;
   /**
    * Static, so it outlives this instance. parseJson replaces it with a new list on every load,
    * and CustomListAdapter is handed this same list.
    */
   protected static ArrayList<FeedItem> feedList=null;
   private Button botao=null;
   private String url;
   private AdView ads;
   private Intent inte;
   /**
    * Current page number, parsed in onCreate and incremented by the next-page button before the
    * following URL is built.
    */
   private int page;
   
   
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "page" extra must be a decimal string; a missing or non-numeric value makes parseInt
		// throw, and onCreate fails.
		page=Integer.parseInt(getIntent().getStringExtra("page"));
		setContentView(R.layout.activity_posts_list);
		progressbar = (ProgressBar) findViewById(R.id.progressBar);
		progressbar.setVisibility(View.VISIBLE);
		url=getIntent().getStringExtra("feedList");
		try {
			// This only starts the download; parsing finishes later on a worker thread, and the
			// list appears when onPostExecute calls updateList.
			new DownloadFilesTask().execute(url);  
		}catch(Exception e){
			Toast.makeText(this, "Site Fora do Ar!", Toast.LENGTH_SHORT).show();
		}
		
		botao=(Button) findViewById(R.id.button22);
		setTitle("Menu");
		// A transparent drawable replaces the action bar icon, so only the title shows.
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		// The banner is built in code, added to the frame2 container, and sent a plain ad request.
		ads = new AdView(this);
		ads.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"); 
	    ads.setAdSize(AdSize.BANNER);
	    FrameLayout layout = (FrameLayout) findViewById(R.id.frame2); 
	    layout.addView(ads);
	    AdRequest adRequest = new AdRequest.Builder()
	    .build();
	    ads.loadAd(adRequest); 
	}

	
    /**
     * Converts density-independent pixels to pixels with the display metrics; at density 2.0, 8 dp
     * gives 16.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
	        boolean result = true;
	        // Each known item opens page 1 of one feed in a new FeedListActivity and finishes this
	        // one, so switching feeds does not stack activities; any other item goes to the
	        // superclass.
	        int id = item.getItemId();
	        if (id == R.id.inicio) {
	        	Log.i("MENU-ITEM", "Inicio");
	    		Intent i=new Intent(this, FeedListActivity.class);
	    		String feed="http://www.feed-portal.example/page/1/?json=1";
	    		i.putExtra("feedList", feed);
	    		i.putExtra("page", "1");
	    		this.startActivity(i);
	    		finish();
	        } else if (id == R.id.tecnicas) {
	        	Log.i("MENU-ITEM", "Tecnicas");
	        	Intent i=new Intent(this, FeedListActivity.class);
	    		String feed="http://www.feed-portal.example/tecnicas/page/1/?json=1";
	    		i.putExtra("feedList", feed);
	    		i.putExtra("page", "1");
	    		this.startActivity(i);
	    		finish();
	        }else if (id == R.id.finalizacoes) {
	        	Log.i("MENU-ITEM", "Finalizacoes");
	        	Intent i=new Intent(this, FeedListActivity.class);
	        	String feed="http://feed-portal.example/tecnicas/finalizacoes/page/1/?json=1";
	    		i.putExtra("feedList", feed);
	    		i.putExtra("page", "1");
	    		this.startActivity(i);
	    		finish();
	        }else if (id == R.id.quedas) {
	        	Log.i("MENU-ITEM", "Quedas");
	        	Intent i=new Intent(this, FeedListActivity.class);
	        	String feed="http://feed-portal.example/tecnicas/quedas/page/1/?json=1";
	    		i.putExtra("feedList", feed);
	    		i.putExtra("page", "1");
	    		this.startActivity(i);
	    		finish();
	        }else if (id == R.id.passagem) {
	        	Log.i("MENU-ITEM", "Passagem de Guarda");
	        	Intent i=new Intent(this, FeedListActivity.class);
	        	String feed="http://feed-portal.example/tecnicas/passagem-de-guarda/page/1/?json=1";
	    		i.putExtra("feedList", feed);
	    		i.putExtra("page", "1");
	    		this.startActivity(i);
	    		finish();
	        }else if (id == R.id.raspagem) {
	        	Log.i("MENU-ITEM", "Raspagens");
	        	Intent i=new Intent(this, FeedListActivity.class);
	        	String feed="http://feed-portal.example/tecnicas/raspagens/page/1/?json=1";
	    		i.putExtra("feedList", feed);
	    		i.putExtra("page", "1");
	    		this.startActivity(i);
	    		finish();
	        } else {
	            result = super.onOptionsItemSelected(item);
	        }
	        return result;
	    
	}
	
	
	/**
	 * Called from onPostExecute once feedList is filled; it reveals the list and the next-page
	 * button and wires the click handlers.
	 */
	public void updateList() {
		final boolean isTab = isTablet(this);
		
		feedListView = (ListView) findViewById(R.id.custom_list);
		progressbar.setVisibility(View.GONE);
		feedListView.setVisibility(View.VISIBLE);
		botao.setVisibility(View.VISIBLE);
		// One Intent is reused by the button listener, and each click overwrites its extras.
		inte = new Intent(this, FeedListActivity.class);
		
		botao.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				// Example: on page 1 of the tecnicas feed, a click sets page to 2 and opens
				// .../tecnicas/page/2/?json=1.
				page++;
				String feed=setPaginationUrl(page, url);
				inte.putExtra("feedList", feed);
				inte.putExtra("page", String.valueOf(page));
				Log.i("FEEDENVIAR", feed);
				startActivity(inte);
				// Finishing keeps only the newest page on the back stack.
				finish();
				Log.i("aggeee",""+page);
			}
		});
		
		getItensFeedList();
		Log.i("isTAB", ""+isTab);
		// The adapter gets the whole feedList, not the ten-item slice from getItensFeedList.
		feedListView.setAdapter(new CustomListAdapter(this, feedList, isTab));
		feedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, 
					View view, 
					int position, 
					long id) {
					// Opens the tapped post in FeedDetailsActivity, passing the FeedItem object
					// itself as the "feed" extra.
					FeedItem newsData = (FeedItem) feedListView.getItemAtPosition(position);
					Intent intent = new Intent(FeedListActivity.this, FeedDetailsActivity.class);
					intent.putExtra("feed", newsData);
					startActivity(intent);

				}
			});

			feedListView.setOnScrollListener(this);
		}
	
	
	public String setPaginationUrl(int page, String link){
		String p=Integer.toString(page);
		String li="http://feed-portal.example/page/1/?json=1";
		// This test needs "tecnicas/page", so subcategory URLs such as tecnicas/quedas/page/...
		// skip it and reach their own branches.
		if(link.contains("tecnicas/page")){
			if(page<71){
				if(url.contains("page/")){
				int ind=url.indexOf("/page/");
				li=url.substring(0, ind+6)+p+"/?json=1";
			}}		
		}else if(link.contains("finalizacoes/")){
			if(page<34){
				if(url.contains("page/")){
				int ind=url.indexOf("/page/");
				li=url.substring(0, ind+6)+p+"/?json=1";
			}}
		}else if(link.contains("quedas/")){
			if(page<3){	
				if(url.contains("page/")){			
				int ind=url.indexOf("/page/");
				li=url.substring(0, ind+6)+p+"/?json=1";
			}}
		}else if(link.contains("passagem-de-guarda/")){
			if(page<4){	
				if(url.contains("page/")){	
				int ind=url.indexOf("/page/");
				li=url.substring(0, ind+6)+p+"/?json=1";
			}}	
		}else if(link.contains("raspagens/")){
			if(page<13){	
				if(url.contains("page/")){	
				int ind=url.indexOf("/page/");
				li=url.substring(0, ind+6)+p+"/?json=1";
			}}		
		}else{
			if(page<89){
				if(url.contains("page/")){
				int ind=url.indexOf("/page/");
				li=url.substring(0, ind+6)+p+"/?json=1";
				}}		
		}

		return li;
	}
	
	
	/**
	 * Returns the posts whose categories text contains category as a substring, in feed order. It
	 * returns null, not an empty list, when feedList is empty.
	 */
	public ArrayList<FeedItem> getItensCategory(String category){
		ArrayList<FeedItem> items=new ArrayList<FeedItem>();
		if(feedList.isEmpty()){
			items=null;
		}else{
			for(int i=0;i<feedList.size();i++){
				
					if((feedList.get(i).getCategories()).contains(category))
						items.add(feedList.get(i));	
			}
		}
		return items;
	}
	
	
	/**
	 * Returns at most the first ten posts, or null when feedList is empty; a null feedList would
	 * throw.
	 */
	public ArrayList<FeedItem> getItensFeedList(){
		ArrayList<FeedItem> items=new ArrayList<FeedItem>();
		
		if(feedList.isEmpty()){
			items=null;
		}
		else{
			// at most the first 10 posts
			for(int i=0;i<10 && i<feedList.size();i++){
				items.add(feedList.get(i));
			}
		}
		return items;
	}
	
    /**
     * Cleans a JSON text field in three steps: it re-decodes the bytes as UTF-8, strips accents
     * with removeAcentos, then passes the result to HTMLEncoder.decode. Because accents are
     * stripped first, characters produced by decoding are kept.
     */
    public String convertToUTF(String text){
		byte[] ptext = text.getBytes(); 
		String value = "";
		try {
			value = new String(ptext, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		return HTMLEncoder.decode(removeAcentos(value));
	}
	
	@SuppressLint("NewApi")
	public String removeAcentos(String text) {
	    // NFD splits an accented letter into its base letter plus a combining mark, and the regex
	    // drops every non-ASCII char, so "ação" becomes "acao". Other non-ASCII symbols are
	    // removed outright.
	    return Normalizer.normalize(text, Normalizer.Form.NFD)
	                     .replaceAll("[^\\p{ASCII}]", "");
	}
	
	/**
	 * Sends an empty POST to url and returns the whole body with each line ended by "\n", or null
	 * on failure.
	 */
	public String getJSONFromUrl(String url) {
		StringBuilder sb = null;
	       InputStream is = null;
	       String json = null;

	       try{
	           DefaultHttpClient httpClient = new DefaultHttpClient();
	           HttpPost httpPost = new HttpPost(url);

	           HttpResponse httpResponse = httpClient.execute(httpPost);
	           HttpEntity httpEntity = httpResponse.getEntity();
	           is = httpEntity.getContent();           

	       }catch (UnsupportedEncodingException e){
	           e.printStackTrace();
	       }catch (ClientProtocolException e){
	           e.printStackTrace();
	       }catch (IOException e){
	           e.printStackTrace();
	       }
	       // If the request failed, is is still null, so the read below throws and the empty catch
	       // leaves json null; parseJson treats that as a failed download.
	       try{
	           // Bytes are decoded as ISO-8859-1, one char per byte, through an 8000-char buffer.
	           BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"),8000);
	           sb = new StringBuilder();
	           String line = null;
	           while ((line = reader.readLine()) != null){
	               sb.append(line + "\n");
	           }
	           is.close();
	           json = sb.toString();

	       }catch (Exception e){}
	       return json;
	}
	
	/**
	 * Fetches and parses the feed off the UI thread, then refreshes the screen on it; the String
	 * parameter is the feed URL.
	 */
	public class DownloadFilesTask extends AsyncTask<String, Integer, Void>{
		
		@Override
		protected Void doInBackground(String... params) {
			String url=params[0];
				parseJson(url);

		   return null;
		}
		
	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	        
	    }

		@Override
		protected void onPostExecute(Void result) {
					
			// Exceptions thrown by updateList are swallowed here.
			if(feedList!=null){
			    try {
			    	updateList();
			    }
				catch(Exception e){
					
				}
		
			}
	      }	
		
	}
	
	public static ArrayList<FeedItem> getfeedList(){
		return feedList;
	}
	
	/**
	 * True for large and xlarge screens, since the masked size bits are compared with
	 * SCREENLAYOUT_SIZE_LARGE.
	 */
	public static boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK)
	            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Runs on the task's worker thread.
	 */
	public void parseJson(String url){
		try {
			// Because the list is replaced first, the previous page's posts never carry into this
			// load.
			feedList= new ArrayList<FeedItem>();
			padrao="http://www.image-host.example/wp-content/uploads/2009/02/new-icon-50x50.jpg";

			String result = getJSONFromUrl(url);
			// download failed: keep the list empty
			if(result==null){
				return;
			}
			JSONObject jObj = new JSONObject(result);
			
			JSONArray json = jObj.getJSONArray("posts");
			Log.i("CONT",json.toString());

			int n = json.length();
			
			// A JSONException on any post ends the loop, keeping the posts already added.
			for (int i = 0; i < n; i++){

				JSONObject jo = json.getJSONObject(i); 

				String id = jo.getString("id");
				String title = convertToUTF(jo.getString("title"));
				String thumbnail = jo.getString("thumbnail");
				
				String categories = jo.getString("categories");
				String content = convertToUTF(jo.getString("content"));
								
				FeedItem item = new FeedItem();
				item.setCategories(categories);
				item.setContent(content);
				item.setId(id);
				item.setThumbnail(thumbnail);
				item.setTitle(title);
				// The thumbnail URL doubles as the attachment URL.
				item.setAttachmentUrl(thumbnail);
				
				feedList.add(item);					
			}				

		}catch (JSONException e){
		   e.printStackTrace();
		}		
  
	}

	/**
	 * Required by OnScrollListener, which updateList registers; both callbacks are empty.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}		

}
