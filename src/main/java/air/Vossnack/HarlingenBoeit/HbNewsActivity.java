/*
 * Shows a news feed as a list and opens a tapped item as an HTML page in a WebView. On phones the
 * list screen and the browser screen swap in turn; on tablets one layout holds both side by side.
 * On start the list is filled from a backtick-joined string in SharedPreferences, and
 * RssParseHandler is then asked to fetch the feed. setlistadpt filters ad rows and
 * finalsetListadpt installs the adapter. onItemTapped fetches the article on a worker thread and
 * posts it to uiHandler, and initBrowserView wraps it with a raw-resource head, a stylesheet and
 * measured widths before loading it. isInBrowserMode, cachedHtml, cachedTitle and cachedLink go
 * through onSaveInstanceState, so a recreated activity reopens the same article.
 */
package air.Vossnack.HarlingenBoeit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class HbNewsActivity extends Activity {

	/**
	 * Set by initTabletView or initHomeView; onItemTapped and the tablet width calculation in
	 * initBrowserView read it.
	 */
	ListView hbList;
	/**
	 * Built in onCreate and opened by the ad branch of onItemTapped; stays null if the URL cannot
	 * be parsed.
	 */
	private URL AddCounterurl;

	RssReader rssreader;
	ImageView homebutton;
	ImageView agendabutton;
	ImageView mapsbutton;
	/**
	 * Holds "tablet", "list" or "browser"; onKeyDown and the phone agenda button branch on it.
	 */
	String currentView;
	/**
	 * Set true at the end of initBrowserView and false in initHomeView; it is saved across
	 * recreation and decides whether onResume shows the placeholder or the cached article, and
	 * whether onDestroy destroys the web view.
	 */
	boolean isInBrowserMode = false;
	ArrayList<RSSitem> chachedList;

	/**
	 * True from a tap until the article is shown; while true, the list-loading paths leave the
	 * loading indicator alone.
	 */
	boolean loadingpost = false;
	int lastScrollPos;
	WebView browserView;
	LinearLayout listLayout;
	LinearLayout browserLatyout;

	protected Dialog mSplashDialog;

	/**
	 * Starts empty, so onResume's length check fails until an article has been fetched or
	 * restored.
	 */
	String cachedHtml = "";
	String cachedTitle = "";
	String cachedLink = "";


	RssParseHandler parseThread = new RssParseHandler(this);

	/**
	 * Sentinel that getPostStyleSheet replaces with the raw stylesheet on first use.
	 */
	private String npostcss = "notloaded";

	/**
	 * True when state was restored in onCreate; stops finalsetListadpt from auto-opening the first
	 * item.
	 */
	public boolean resumedapp = false;
	/**
	 * Set once by onResume's layout listener; it also suppresses the auto-open and the display of
	 * a late ad result.
	 */
	boolean didlayout=false;
	/**
	 * First back press sets it and a second press while it is still true exits; resetExit clears
	 * it after the delay posted in onKeyDown.
	 */
	boolean shouldExit = false;

	Runnable resetExit = new Runnable() {
		@Override
		public void run() {
			shouldExit = false;
		}
	};

	ArrayList<RSSitem> ItemList;

	/**
	 * Joins each item's tostring with a backtick and drops the trailing one, e.g. items "a" and
	 * "b" give "a`b`" and then "a`b". The trim needs length above 2, so a single item "x" stays
	 * "x`". split then drops the trailing empty piece.
	 */
	public String newsListToString(ArrayList<RSSitem> list) {
		String retval = "";
		for (RSSitem cItem : list) {
			retval += cItem.tostring() + "`";

		}

		if (retval.length() > 2) {
			retval = retval.substring(0, retval.length() - 1);
		}

		return retval;

	}

	/**
	 * Splits on the backtick and builds one RSSitem per piece, so a backtick inside an item's text
	 * would break it into two entries. An empty string still yields one piece, which is why
	 * callers need size() > 1 before trusting the cache.
	 */
	public ArrayList<RSSitem> stringToNewsList(String in) {

		Log.d("TAG", "Attempting to restore str: " + in.length());

		ArrayList<RSSitem> retVal = new ArrayList<RSSitem>();

		String[] split = in.split("`");
		for (String cStr : split) {
			retVal.add(new RSSitem(cStr));
		}

		return retVal;
	}

	/**
	 * Stores the joined list under "newsList" in the private "NEWSSTORAGE" preferences; commit
	 * writes synchronously.
	 */
	public void saveListInDiskCache(ArrayList<RSSitem> iList) {
		SharedPreferences settings = getSharedPreferences(
				"NEWSSTORAGE", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		Log.d("TAG", "Attempting to save str: "
				+ newsListToString(iList).length());
		editor.putString("newsList", newsListToString(iList));

		editor.commit();
	}

	/**
	 * Returns the empty string when nothing has been saved yet.
	 */
	public String getSavedListFromCache() {
		SharedPreferences settings = getSharedPreferences(
				"NEWSSTORAGE", Context.MODE_PRIVATE);
		Log.d("TAG", "Got str from chache: " + settings.getString("newsList", "").length());
		return settings.getString("newsList", "");

	}

	 @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
		
		 
		 super.onCreate( savedInstanceState );
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			// Registered first so worker-thread callbacks and the phone back button reach this
			// instance.
			Statics.newsact=this;
			// The tablet branch builds its layout first and restores only flags and the cached
			// article here; onResume draws the article after layout, once the width is known.
			if (Statics.isTablet(this)) {
				initTabletView();

				if (savedInstanceState != null)
				{
								resumedapp=true;	
								isInBrowserMode=savedInstanceState.getBoolean("isbrowsermode");
								if (hbList.getAdapter() != null)
									((ArrayAdapter)hbList.getAdapter()).notifyDataSetChanged();

							if (savedInstanceState.getBoolean("isbrowsermode"))
							{
								cachedHtml=savedInstanceState.getString("cachedHT");
								cachedTitle=savedInstanceState.getString("cachedTitle");
								cachedLink=savedInstanceState.getString("cachedLink");

				             
							}
				}
					
				
				
				
				}
			
				
			
			else
			{
				// Phones rebuild the article screen straight from the saved HTML, title and link,
				// or fall back to the list.
				if (savedInstanceState != null)  
				{
					cachedLink=savedInstanceState.getString("cachedLink");
					
				if (savedInstanceState.getBoolean("isbrowsermode"))
				{
					
					
					cachedHtml=savedInstanceState.getString("cachedHT");
					resumedapp=true;

					initBrowserView(cachedHtml, new RSSitem(savedInstanceState.getString("cachedTitle"), savedInstanceState.getString("cachedLink") ));
				
				}
				else
				{
					initHomeView();
				}
				
				}
				else
				{
					
					initHomeView();
				}
			}
			
			try {
				AddCounterurl=new URL("http://adcounter.example/beheer/index.php?ctandroid");
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		

	    }

	 
	 @Override
	    public void onPause()
	    {
	        super.onPause();  // Always call the superclass method first
	       
	    }
	 
	 /**
	  * Icons dimmed to alpha 80 on click get full opacity back here.
	  */
	 @Override
	    public void onResume()
	    {
	        super.onResume();  // Always call the superclass method first
	        
	        if(homebutton!=null && agendabutton!=null)
	        {
	            homebutton.setAlpha(255);
	            agendabutton.setAlpha(255);
	         
	        }
	        if(Statics.isTablet(this))
	        {
	        
	        
	        // Without a restored article, the tablet pane shows the raw placeholder page.
	        if(!isInBrowserMode)
	        {
		    	 browserView = (WebView) findViewById(R.id.tabletwebview);
		    	 
		      	String placeholderhtml=readRawTextFile(this,  R.raw.placeholder);
		      	browserView.loadDataWithBaseURL("file:///android_asset/", "<html style=' width: "+browserView.getWidth()+"px'>"+placeholderhtml+"</html>", "text/html", "utf-8", null);
	        }
	        
	      else
	        {
	    	// Cached HTML of 20 characters or fewer is treated as absent.
	    	if(cachedHtml!=null && cachedHtml.length()>20){
	    	  	
	    	 browserView = (WebView) findViewById(R.id.tabletwebview);

             // Waits for the first layout so browserView.getWidth() returns a measured size; the
             // listener removes itself and didlayout guards against repeat calls.
             browserView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                 @Override
                 public void onGlobalLayout() {
                     // ensure that we only process once just in case
                     // the listener gets called multiple times
                     browserView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                     if (didlayout == false) {
                         didlayout = true;
                    	 
             	    	
 		    	 Display display = HbNewsActivity.this.getWindowManager().getDefaultDisplay(); 
				    DisplayMetrics outMetrics = new DisplayMetrics ();
				    display.getMetrics(outMetrics);
				    // Converts pixels to density-independent units, e.g. a width of 800 px at
				    // density 2.0 becomes a 400.0px page width.
				    initBrowserView("<html style='width:"+((browserView.getWidth())/outMetrics.density)+"px !important;'>"+cachedHtml+"</html>", new RSSitem(cachedTitle, cachedLink));
                     }
                 }
    });
	        }
	        }
	        
	    }
	    }
	 
	/**
	 * Builds the tablet layout: the maps and agenda icons dim, start their activity and finish
	 * this one. The web view is configured once here, since setupBrowser reuses it on tablets. The
	 * list is filled from the disk cache before the feed refresh.
	 */
	public void initTabletView()
	{
	setContentView(R.layout.tabletview);
	
	mapsbutton=(ImageView)findViewById(R.id.tabletmapsicon);
	mapsbutton.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {
			mapsbutton.setAlpha(80);

			Intent myIntent = new Intent(HbNewsActivity.this, HbMapsActivity.class);	           
			    startActivity(myIntent);
				finish();
		}
	 });
	
	
	
	browserView=(WebView)findViewById(R.id.tabletwebview);

    browserView.getSettings().setJavaScriptEnabled(true);
	browserView.getSettings().setLoadsImagesAutomatically(true);
	browserView.getSettings().setAllowFileAccess(true);
	browserView.getSettings().setPluginsEnabled(true);
	browserView.setWebChromeClient(new WebChromeClient());

    browserView.setWebViewClient(new HbWebviewClient());
	
    currentView="tablet";
    
    agendabutton=(ImageView)findViewById(R.id.tabletagendaicon);

    agendabutton.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  agendabutton.setAlpha(80);

			  Intent myIntent = new Intent(HbNewsActivity.this, HbAgendaActivity.class);	           
			    startActivity(myIntent);

				finish();
		  }
	 });
    
    
	hbList = (ListView)findViewById(R.id.tabletmapslist);
	
	ArrayList<RSSitem> currentchachedList = stringToNewsList(getSavedListFromCache());
	// Needs more than one entry because an empty cache still parses to one item.
	if (currentchachedList != null && currentchachedList.size()>1) {
		// Show the cached list first, then refresh it from the feed

		setlistadpt(currentchachedList);
		Log.e("TAGA", "Set list from diskcache..");

		
		parseThread.invokeParse("http://www.newsportal.example/nieuws-rss/RSS",hbList);

	} else {

		// When no cache is usable, the loading indicator shows until finalsetListadpt runs, unless
		// an article load is already showing it.
		if (loadingpost == false) {
			findViewById(R.id.loadingindicator).setVisibility(View.VISIBLE);
		}

		parseThread.invokeParse("http://www.newsportal.example/nieuws-rss/RSS",hbList);

	}
	}
		
	/**
	 * Reads the resource line by line and appends '\n' after every line, including the last. On an
	 * IOException it returns whatever was read so far.
	 */
	public String readRawTextFile(Context ctx, int resId) {
	    InputStream inputStream = ctx.getResources().openRawResource(resId);

	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    BufferedReader buffreader = new BufferedReader(inputreader);
	    String line;
	    StringBuilder text = new StringBuilder();
	                                       
	    try {
	        while (( line = buffreader.readLine()) != null) {
	            text.append(line);
	            text.append('\n');
	        }
	        buffreader.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return text.toString();
	}
	
	/**
	 * Loads the stylesheet once and wraps it in a style tag; initBrowserView then fills in its
	 * "!RESOWIDTH!" marker.
	 */
	public String getPostStyleSheet() {
	    if (npostcss.equalsIgnoreCase("notloaded")) {
	        npostcss = readRawTextFile(getApplicationContext(), R.raw.poststylesheet);
	    }
	    
	    return "<style type=\"text/css\">" + npostcss + "</style>";
	}
	
	 /**
	  * Keys match those read back in onCreate.
	  */
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	      super.onSaveInstanceState(outState);
	      
	      outState.putBoolean("isbrowsermode", isInBrowserMode);
	      
	      outState.putString("cachedHT", cachedHtml);
	      outState.putString("cachedTitle", cachedTitle);
	      outState.putString("cachedLink", cachedLink);
	    }
	
	
	/**
	 * Returns to the phone list screen: JavaScript is switched off on the old web view before the
	 * content view replaces it, then the list and icons are rebound.
	 */
	private void initHomeView() {
				

		isInBrowserMode=false;
		cachedLink="";
		
		if (browserView != null && browserView.getSettings()!=null) {
			 browserView.getSettings().setJavaScriptEnabled(false);
		}
		
		setContentView(R.layout.hbnewsview);
		

		hbList = (ListView)findViewById(R.id.listView1);
		
	mapsbutton=(ImageView)findViewById(R.id.mapsiconiv);

	
   	 
	 	mapsbutton.setOnClickListener(new OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  mapsbutton.setAlpha(80);

				  Intent myIntent = new Intent(HbNewsActivity.this, HbMapsActivity.class);	           
				    startActivity(myIntent);
					finish();

			  }
		 });
	 	
	 	agendabutton=(ImageView)findViewById(R.id.tabletagendaicon);
        agendabutton.setAlpha(255);

		// Navigation happens only while currentView is "list", which is set just below once the
		// listeners are in place.
		agendabutton.setOnClickListener(new OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  if (currentView.equalsIgnoreCase("list")) {
					  
					agendabutton.setAlpha(100);

				    Intent myIntent = new Intent(HbNewsActivity.this, HbAgendaActivity.class);	           
				    startActivity(myIntent);
					finish();
				}
				  
				  

			  }
		 });
		
		 currentView="list";

		hbList = (ListView)findViewById(R.id.listView1);
		
		// Same cache-then-refresh sequence as the tablet layout.
		ArrayList<RSSitem> currentchachedList = stringToNewsList(getSavedListFromCache());
		if (currentchachedList != null && currentchachedList.size()>1) {
			// Show the cached list first, then refresh it from the feed

			setlistadpt(currentchachedList);
			Log.e("TAGA", "Set list from diskcache..");

			
			parseThread.invokeParse("http://www.newsportal.example/nieuws-rss/rss",hbList);

		} else {

			if (loadingpost == false) {
				findViewById(R.id.loadingindicator).setVisibility(View.VISIBLE);
			}

			parseThread.invokeParse("http://www.newsportal.example/nieuws-rss/rss",hbList);

		}
		
		
	}
	
	/**
	 * Copies the items into a fresh HbListAdapter, installs it and keeps the list. After 1000 ms a
	 * tablet opens the first item, unless state was restored or the layout listener already ran.
	 * Phones hide the loading indicator, and any exception from that lookup is ignored.
	 */
	public void finalsetListadpt(ArrayList<RSSitem> itemList) {
		HbListAdapter tmp = new HbListAdapter(getApplicationContext(), R.id.titletext);
		for (RSSitem citem2 : itemList) {
			tmp.add(citem2);
		}

		
			hbList.setAdapter(tmp);
		
		

		
		chachedList = itemList;
		
		// On tablets, open the first item once the list has been shown
		uiHandler.postDelayed(new Runnable() {
			 
	        @Override
	        public void run() {
	        		// Requires at least two rows before the first is opened.
	        		if(hbList.getCount()>1 && hbList.getItemAtPosition(0)!=null)
	        		{
	        			if(Statics.isTablet(HbNewsActivity.this)&&resumedapp==false && didlayout==false)
	        			{
	        				onItemTapped((RSSitem) hbList.getItemAtPosition(0));
	        			}
	        			
	        		}
	        	   
	        }
	    }, 1000);
		
		
		
		if(!Statics.isTablet(this))
		{

			try {

		findViewById(R.id.loadingindicator).setVisibility(View.INVISIBLE);
			}
			catch(Exception ex)
			{
				
			}
		}
	
	}
	
	 /**
	  * Created with the activity on the main thread, so worker threads post UI work through it.
	  */
	 final Handler uiHandler = new Handler();
	 
	/**
	 * Drops every item of type "add" when fewer than three ads are loaded in
	 * AddList.addCollection, e.g. two ads leave no ad rows. With three or more, the list passes
	 * through unchanged.
	 */
	public void setlistadpt(final ArrayList<RSSitem> itemList) {
		
		
		final ArrayList<RSSitem> finalitemList= new ArrayList<RSSitem>();
			 
			 
			 // Leave the ads out of the list when there are too few of them
			 if(AddList.addCollection.size()<3)
			 {
				 
				 for (RSSitem citem : itemList) {
						if(!citem.type.equalsIgnoreCase("add"))
						{
							finalitemList.add(citem);
						}
					}
				 finalsetListadpt(finalitemList);
			 }
			 else
			 {
				 finalsetListadpt(itemList);
			 }
			
				
			
		
	}
	
	 @Override
	 public void onAttachedToWindow() {
	        super.onAttachedToWindow();
	        
	        this.getWindow().setFormat(PixelFormat.RGBA_8888);
	 }
	 

	 
	 /**
	  * On tablets, a first back press shows a toast and sets shouldExit, and a second press within
	  * 1 s finishes and ends the process. Each press reposts resetExit, so the window restarts
	  * from the latest press. On the phone list the window is 2 s. On the phone article screen,
	  * back destroys the web view and rebuilds the list. Every key returns false, reporting the
	  * event as not handled.
	  */
	 @Override
	 public boolean onKeyDown( int keyCode, KeyEvent event )
	 {
	 
	 if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		 {
		 if(Statics.isTablet(this))
		 {
			 uiHandler.removeCallbacks(resetExit);
			 uiHandler.postDelayed(resetExit, 1000);
				if (shouldExit) { 
					finish();
	 			    System.exit(0);
				} else { 
					Toast toast = Toast.makeText(getApplicationContext(), "Druk nogmaals op terug om af te sluiten", Toast.LENGTH_SHORT);
					toast.show();
					shouldExit = true;
				}
		 }
if(currentView.equalsIgnoreCase("list"))
         {
			 uiHandler.removeCallbacks(resetExit);
			 uiHandler.postDelayed(resetExit, 2 * 1000);
				if (shouldExit) { 
					finish();
	 			    System.exit(0);
				} else { 
					Toast toast = Toast.makeText(getApplicationContext(), "Druk nogmaals op terug om af te sluiten", Toast.LENGTH_SHORT);
					toast.show();
					shouldExit = true;
				}
 		}
 		else
 		{
         if(!Statics.isTablet(this))
     	{
 		 
        browserView=(WebView)findViewById(R.id.webview);
 		browserView.destroy();

        
        initHomeView();
    	}
 		
 		}
		 }
		 return false;
	 }
	
	 /**
	  * The null check makes repeated calls harmless.
	  */
	 protected void removeSplashScreen()
	    {
	    	
	    	if ( mSplashDialog != null )
	    	{
	    		mSplashDialog.dismiss();
	    		mSplashDialog = null;
	    	}
	    }
	    
	    /**
	     * Shows a non-cancelable splash dialog and dismisses it after 1000 ms.
	     */
	    protected void showSplashScreen()
	    {
	    	mSplashDialog = new Dialog( this );
	    	mSplashDialog.setContentView( R.layout.splashscreen );
	    	mSplashDialog.setCancelable( false );
	    	mSplashDialog.show();
	    	
	    	final Handler handler = new Handler(); 
	    	handler.postDelayed(new Runnable() { 
	    	      @Override 
	    	      public void run() { 
	    	    	  removeSplashScreen();
	    	      } 
	    	 }, 1000);
	    	
	    }
	    
	    /**
	     * Tablets reuse the web view set up in initTabletView. Phones swap in the browser layout
	     * and configure a new web view, whose home and back buttons return to the list. The share
	     * button sends the item's link, with qname as the subject.
	     */
	    private void setupBrowser(final RSSitem item)
	    {
		if (Statics.isTablet(this)) {
			
			browserView = (WebView) findViewById(R.id.tabletwebview);
		} else
			{
			setContentView(R.layout.browserview);

			browserView = (WebView) findViewById(R.id.webview);

			browserView.getSettings().setJavaScriptEnabled(true);
			browserView.getSettings().setLoadsImagesAutomatically(true);
			browserView.getSettings().setAllowFileAccess(true);
			browserView.getSettings().setPluginsEnabled(true);

			browserView.setWebChromeClient(new WebChromeClient());
			browserView.setWebViewClient(new HbWebviewClient());
						
			homebutton = (ImageView) findViewById(R.id.tabletmapviewhbicon);
			homebutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 initHomeView();
				}
			});
			
			ImageButton backBut=(ImageButton)findViewById(R.id.backbutbrowserview);
			backBut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 Statics.newsact.initHomeView();
				}
			});
			
			ImageButton shareBut=(ImageButton)findViewById(R.id.shareButton);
			shareBut.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = item.link;
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.qname);
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent, "Delen via"));
				}
			});
			
			
			
		}
	    }
	    
	    /**
	     * Adds inline styles to two known class attributes, then reads the posthead raw resource
	     * byte by byte. Its markers are filled with the link and a width. The result is wrapped
	     * with the stylesheet, the content and a script that hides a gallery shadow element.
	     */
	    private void initBrowserView(String htContent, final RSSitem item) {
	    	
	    	setupBrowser(item);
	    	
	String s = htContent.replaceAll( 
	         "<div class=\"openingstijden\">", "<div class=\"openingstijden\" style='clear:both !important;'>");
	    
	s = s.replaceAll("class=\"adres\"", "class=\"adres\" style=\"width:150% !important;\"");
		
		currentView = "browser";
		browserView.setEnabled(true);

	InputStream inputStream = getResources().openRawResource(R.raw.posthead);

	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

	try {
	    int i = inputStream.read();
	    while (i != -1) {
	        byteArrayOutputStream.write(i);
	        i = inputStream.read();
	    }
	    inputStream.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}



	String head = byteArrayOutputStream.toString();
  

	Display display = getWindowManager().getDefaultDisplay(); 
    DisplayMetrics outMetrics = new DisplayMetrics ();
    display.getMetrics(outMetrics);

		String HBstyle=getPostStyleSheet();
		
		

		// replaceAll treats '$' and '\' in the replacement text specially, so the link is inserted
		// as a regex replacement string.
		head = head.replaceAll("!#ADDURLHERE#!", item.link);
		
		setupBrowser(item);
		
		if(Statics.isTablet(this))
		{
			// Tablet width is the web view minus the list in density units, e.g. (1280 - 480) /
			// 2.0 gives 400.0.
			head = head.replaceAll("!#screenw#!", ""+((browserView.getWidth()- hbList.getWidth())/outMetrics.density)+"");
			HBstyle = HBstyle.replaceAll("!RESOWIDTH!", ""+((browserView.getWidth()- hbList.getWidth())/outMetrics.density)+"");

		}
		else
		{
			head = head.replaceAll("!#screenw#!", ""+(browserView.getWidth())+"");
			HBstyle = HBstyle.replaceAll("!RESOWIDTH!", ""+(browserView.getWidth())+"");

		}


		
		String postSctript="<script type=\"text/javascript\">$(\"#plonetruegallery-dropshadow\").css(\"display\", \"none\");"+
		                   " $(\"#plonetruegallery-dropshadow\").css(\"height\", \"0px\");</script>";
		
		String dispht="";
		 
	if(Statics.isTablet(this))
	{
		dispht ="<html style='width: "+(browserView.getWidth()) +"px; background-image:none !important;'><head>"+ head + HBstyle +"</head><body onload='onloaded();' style='margin-left:"+304+"px; margin-top:"+54+"px;'><div id='maincontainer'>"+s+"</div>"+postSctript+"</body></html>";
		
	}
	else
	{
		// Phone pages use the screen width in density units, e.g. 720 px at density 2.0 gives
		// 360.0.
		dispht ="<html style='width: "+(outMetrics.widthPixels)/outMetrics.density +"px; background-image:none !important;'><head>"+ head + HBstyle +"</head><body onload='onloaded();'><div id='maincontainer'>"+s+"</div>"+postSctript+"</body></html>";
		
	}
		if (item.onsite=="yes")
		{
			final String finalhtml=dispht;
		try
		{
		// The item's link is the base URL, so relative references in the composed page resolve
		// against the article's address.
		browserView.loadDataWithBaseURL(item.link, dispht, "text/html", "utf-8", null);
		}
		catch(Exception ex)
		{
			// Keep retrying until the web view accepts the content
			uiHandler.postDelayed(new Runnable() {
				 
	            @Override
	            public void run() {
	            	try
		    		{
	            	    browserView.loadDataWithBaseURL(item.link, finalhtml, "text/html", "utf-8", null);

		    		}
		    		catch(Exception ex)
		    		{
		    			 uiHandler.postDelayed(this, 500);

		    		}
	            }
	        }, 500);

		}
		
		}
		else
		{
			// Other items load their link directly, and the composed page is not used.
			browserView.loadUrl(item.link);
		}
		// Set only after loading starts, so a state save from this point records browser mode.
		isInBrowserMode=true;
		
		Log.d("ASD", "Finished restoreasd");

	}
  
	 /**
	  * Returns an inline style block plus a postHeader div. "Nieuwsbericht" items use the link's
	  * image_large and image_thumb paths, and "Agendaitem" items use leadImage_large and
	  * leadImage_thumb. Any other type keeps the fallback text. Type and link pass through
	  * Statics.stripstring first.
	  */
	 public String generateHeader(RSSitem item){
		
		 
		 Display display = getWindowManager().getDefaultDisplay(); 
		    DisplayMetrics outMetrics = new DisplayMetrics ();
		    display.getMetrics(outMetrics);
		    
		 String returnS="Kon geen header genereren..";
		 
			String StyleString="<style>" 
					+"html{ padding-bottom: 45px !important; }" 
					+"#postbody{padding-left:1px; }" 
					+".postHeader .date{color: #ffffff; background-image: url(''); display: block;" 
					+ " position:relative;"
					+" bottom:15px; -webkit-border-top-left-radius: 4px;" 
					+" font-size: 9px;  padding-top:4px padding-left:4px;"
					+" color:#FFFFFF; "
					+"font-weight:bold;}"

					+".postHeader{-webkit-box-shadow:0px 0px 10px 0px #777777;"
					+"min-height: 80px;"
					+" height: 80px;"
					+" margin-left: -4px !important;"
					+" margin-bottom: 5px;"
					+" display: block;"
					+" width:100%;"
					+" background: #1e5799;"
					+" background: -webkit-linear-gradient(left bottom, rgb(16,126,163)"
					+" , rgb(77,206,255) );"
					 
					+ " color:#ffffff;}"

					+".postHeader .title{clear:right;"
					+"max-width: 60%;"
					+"height:100%; "

					+"float: left;"
					+"display: block;"
					+"padding: 2px;"
					+"margin-left: 4px;"
					+"clear:right; }"

					+".postHeader .dataurl{"
					+"float: left;}"

					+".postHeader .addimg{"
					+"border: 1px solid white;"
					+"float: left;"
					+"width: 75px;"
					+"height: 75px; "
					+"margin:2px; "
					+"z-index: 100;"
					+ "}</style>";
		 
			 if(Statics.stripstring(item.type).equalsIgnoreCase("Nieuwsbericht"))
			 {
				  returnS="<a href='"+Statics.stripstring(item.link)+"/image_large'><div class='addimg' style=\"background: url('"+Statics.stripstring(item.link)+"/image_thumb');\"></div></a>"
							+ "<div class='title'>"+item.qname+"</div>" 
						+"<div class='date'></div>"
						+"</div><h4 style='padding-left:5px;'>" + item.descripton + "</h4>";
			 }
			 
			 if(Statics.stripstring(item.type).equalsIgnoreCase("Agendaitem"))
			 {
				 returnS= "<a href='"+Statics.stripstring(item.link)+"/leadImage_large'>"
				 		+ "<div class='addimg' style=\"background: url('"+Statics.stripstring(item.link)+"/leadImage_thumb');\"></div>"
				 				+ "</a><div class='title'>"+item.qname+"</div><div class='date'></div></div><h4 style='padding-left:5px;'>" + item.descripton + "</h4></html>";
				 
			 }
		 
		 	String Header ="<div class='postHeader'>"+returnS+"</div>";
		 return StyleString+Header;
	 }
	 
/**
 * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
 * unchecked.
 */
public static String forURL(String aURLFragment){
    String result = null;
    try {
      result = URLEncoder.encode(aURLFragment, "UTF-8");
    }
    catch (UnsupportedEncodingException ex){
      throw new RuntimeException("UTF-8 not supported", ex);
    }
    return result;
  }
	 
	 @TargetApi(Build.VERSION_CODES.FROYO)
		public void EnablePlugins(WebView wv)
		{
			browserView.getSettings().setPluginState(WebSettings.PluginState.ON);
			browserView.getSettings().setPluginsEnabled(true);
		}
	 public void preparehtcontent(){
		 
	 }
	 
	 
	 /**
	  * Records title and link for state saving and shows the loading indicator. Non-ad items get
	  * their header built on the UI thread. A worker thread then fetches the body only when
	  * htcontent is shorter than 25 characters, so a second tap reuses the stored content. On an
	  * IOException or IllegalStateException nothing is shown and the indicator stays visible.
	  */
	 public void onItemTapped(final RSSitem item)
	 
	 {
		
	
		 lastScrollPos=hbList.getScrollY();
		 cachedTitle=item.qname;

		 cachedLink=item.link;
		 
		findViewById(R.id.loadingindicator).setVisibility(View.VISIBLE);

		 loadingpost=true;
		 
		 
	
		 if (!item.type.equalsIgnoreCase("add"))
		 {
		
		 final String Header=generateHeader(item);

		
if(item.link!="")
		 {	
				new Thread(new Runnable() {
					
						   public void run() {
			
				 
				  try {
	
					  if(item.htcontent.length()<25){
						  item.htcontent=HtmlParser.getHTContentFromUrl(URLDecoder.decode(item.link));
                         }
					final String newsBody= Header + item.htcontent.replaceAll("(?<!/)resolveuid", "http://www.newsportal.example/resolveuid");
					 uiHandler.post(new Runnable() {
				          public void run() {
				        	  if(Statics.newsact!=null)
				        	  {
				        		  if(Statics.newsact.findViewById(R.id.loadingindicator)!=null)
				        		  {
				        			  Statics.newsact.findViewById(R.id.loadingindicator).setVisibility(View.INVISIBLE);
					            		  loadingpost=false;  
				        		  }

				        	  }
				        	
							 initBrowserView(newsBody, item);
				           }
				      });
					 // Stored on the worker thread after the display has been posted, so
					 // onSaveInstanceState can save it.
					 cachedHtml=newsBody;
					
					
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				    					   
				   }
						   }).start();
				
		 }
		 }
		 else
		 { 
			 // Ads are fetched as full pages; for portal links only the part between the content
			 // div and the viewlet-below-content-body div is kept. The ad counter URL is then
			 // requested.
			 new Thread(new Runnable() {
					
				   public void run() {
						
				String addHTML="Even laden, een moment..";
			
				try {
										addHTML=HtmlParser.getHtmlFromUrl(item.link);
						
				if(item.link.contains("newsportal.example"))
				{
					addHTML = addHTML.split("<div id=\"content\">")[1].split("<div id=\"viewlet-below-content-body\">")[0];
				}
						
						// Count the ad view on the server
						URLConnection con = AddCounterurl.openConnection();
						// The counter request waits at most 3 s for data; the stream is closed
						// unread, since the request itself registers the view.
						con.setReadTimeout(3*1000);

						con.getInputStream().close();
						
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				    // Runs even when the fetch failed, in which case the waiting message is what
				    // gets stored and shown.
				    addHTML = HtmlParser.decodeHTML(addHTML);
			item.htcontent=addHTML;
			final String finalhtml=addHTML;
				
				
				 uiHandler.post(new Runnable() {
			          public void run() {
				 		
		        	  if(Statics.newsact!=null && Statics.newsact.findViewById(R.id.loadingindicator)!=null)
		        	  {
			        	 Statics.newsact.findViewById(R.id.loadingindicator).setVisibility(View.INVISIBLE); 
		            	  loadingpost=false;
		        	  }
				         
		        	  // The ad is shown only while didlayout is false, i.e. before onResume's
		        	  // layout listener has run.
		        	  if(!didlayout){
				 		initBrowserView(finalhtml, item);
		        	  }
			          }
			     });
			 cachedHtml=addHTML;
				
			   }
					   }).start();
			 
			 
		 }
		
		
	 }
	  @Override
	    public void onDestroy() {
	        super.onDestroy();

	        // The web view is destroyed only outside browser mode. A null or failing browserView
	        // is caught and just logged.
	        if(isInBrowserMode==false)
			{
	        	try
	        	{
	        	browserView.destroy();
	        	}
	        	catch(Exception ex)
	        	{
	        		 Log.e("Fail", "Failed to delete webview.");

	        	}
			}
	    }
	 
	 
}
