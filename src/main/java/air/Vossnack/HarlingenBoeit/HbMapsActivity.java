/*
 * Shows a map of points around a fixed centre, a side list that slides over the map with
 * categories or points, and a popup web view with the page of a chosen point. Once the action bar
 * is first laid out, a background thread builds markers and categories from raw strings kept in
 * shared preferences and posts onDataReady to the UI thread. onDataReady then starts a second
 * thread that downloads the same data, rebuilds the lists when the lengths differ, stores the raw
 * strings and posts onDataReady again when the markers changed. Worker threads publish whole new
 * lists through volatile fields instead of editing the old ones. Tapping an info window opens the
 * popup and a thread that fetches, trims and wraps the page HTML before posting it to the web
 * view.
 */
package air.Vossnack.HarlingenBoeit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import uk.co.senab.bitmapcache.BitmapLruCache;

@SuppressLint({ "WorldReadableFiles", "SetJavaScriptEnabled" })
public class HbMapsActivity extends FragmentActivity {

	// Centre of every camera position this screen sets: the intro animation, the tilted view and
	// the restored view.
	static final LatLng HARLINGEN = new LatLng(53.172121, 5.416181);
    static final LatLng KIEL = new LatLng(53.528, 10.927);
	
    RelativeLayout actionbar1;
	ImageView toggleListButton;
	// Created once in postMapinit when the action bar first lays out. The slide animations and
	// their listeners move the list only by changing its left margin, so they need this object set
	// first.
	RelativeLayout.LayoutParams ListlayoutParams;
	RelativeLayout.LayoutParams ActionBar1layoutParams;
	// Top margin of the list, so the list starts just below the action bar.
	int actionBarHeight;
	ListView catList;
	TextView kaartitleText;
	PopupWindow browserPopup;
	// Display size in pixels; the list height is its y minus the action bar height.
	Point Screensize;
    ViewStub mapViewContainer;
    GoogleMap mapView;	
    WebView browserView;
    // Point shown in the popup. initBrowserView sets it and closeBrowserPopup clears it; its url
    // is saved with the instance state so the popup can be reopened.
    MapsAddWrapper selectedAdd;
    // Latest worker started for a fill or a popup load; onDataReady waits on it before it starts
    // the internet fill.
    Thread backThread;
    
    // the cache!
    private BitmapLruCache iconDiskCache;
    
    // Load from either cache or internet
    // (filled on a background thread, then handed over whole)
    volatile ArrayList<MapsAddWrapper>Adds = new ArrayList<MapsAddWrapper>();
    // Built with Adds in the same order, one options object per point, and replaced together with
    // it.
    volatile ArrayList<MarkerOptions>markersoptions = new ArrayList<MarkerOptions>();
    // Markers now on the map. They are rebuilt from markersoptions each time markers are shown,
    // and only on the UI thread.
    ArrayList<Marker>markers = new ArrayList<Marker>();
    volatile ArrayList<MapsCatWrapper> categories = new ArrayList<MapsCatWrapper>();
    
    // Created while the activity is built on the main thread, so every runnable posted here runs
    // on the UI thread.
    final Handler uiHandler = new Handler();
    
    // Indicates if data from internet has been loaded
    boolean initedfrominternet = false;
    
    // Strings for download
    String RawMarkerCollectionString = "";
    // Raw download text: records split by "::", fields by "~". Both strings go into the saved
    // instance state.
    String RawCategoryCollectionString = "";
    
    // Flags for list status , camera move state etc..
    boolean menuisVisible = false;
    boolean animating = false;
    // True once the intro camera animation has finished; it is saved so a recreated activity skips
    // the intro.
    boolean animatedCamera = false;    
    boolean ispopupopen = false; 
    
    // String that saves last clicked Add when saving state
     String lastitle = "";
     // URL of the point whose popup was open when state was saved; onDataReady reopens the popup
     // for it after the data arrives.
     String caddUrl = "";

    // Style sheet and script from raw resources, joined in the cache fill; afterHtmlDownload puts
    // it in the page head.
    String head;
 
 	@Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
                 
         // A restored activity skips the intro animation and the internet refresh, and uses the
         // stored data only.
         if(savedInstanceState != null){
        	    animatedCamera = savedInstanceState.getBoolean("animatedCamera");
        	    initedfrominternet = true;
        	}

         // Initialises the maps library so that the camera and icon factories can be used before
         // the map is ready.
         try { MapsInitializer.initialize(this); 
         } catch (GooglePlayServicesNotAvailableException e) { e.printStackTrace(); }
           
         Statics.mapsAct = this;
         // Must come before setContentView, because window features can't be requested after
         // content is set.
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         Statics.disableStrictMode();                  
         setContentView(R.layout.tabletmapview);
         
         File cacheLocation;

         // Check if external storage is available, to avoid using space on main device storage
         String state = Environment.getExternalStorageState();
         // Icons are cached on external storage when it is mounted, and in the app files folder
         // otherwise.
         if (Environment.MEDIA_MOUNTED.equals(state)) {
             // Get external storage (SD card)
             cacheLocation = new File(Environment.getExternalStorageDirectory() + "/hbBitmapCache");
         } else {
             // Get internal storage
             cacheLocation = new File(this.getFilesDir() + "/hbBitmapCache");
         }

         // Create the cache directory (will only do its work if it doesn't already exist)
         cacheLocation.mkdirs();

         // Icon cache keyed by icon URL: a memory layer sized from the heap and a disk layer in
         // the folder chosen above.
         BitmapLruCache.Builder builder = new BitmapLruCache.Builder(this);
         // Enable memory cache, sized from the heap
         builder.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize();
         
         // Enable disk cache and set location
         builder.setDiskCacheEnabled(true).setDiskCacheLocation(cacheLocation);

         iconDiskCache = builder.build();
    }
	
 	@Override
 	public void onResume(){
 		super.onResume();
 		// Rebuilds the map wiring and the loading list on every resume, which also schedules a new
 		// cache fill once the action bar lays out.
 		initMapView();
 	}
	
 	// Linear, case-insensitive search on the point URL; returns null when no point matches, for
 	// example before Adds is filled.
 	public MapsAddWrapper getAddWrapperByUrl(String url){
 		Log.e("TAG", "getting by url size: " + Adds.size());
 		
 		for(MapsAddWrapper cWrapper: Adds){
 			if(cWrapper.url.equalsIgnoreCase(url)){
 				return cWrapper;
 			}
 		}
 		
 		return null;
 	}
 	
    // onDestroy() : Remove all views from the root layout
	@Override
    public void onDestroy()
    {
        // Removes all views from the root layout before the activity is torn down.
        RelativeLayout frmAds = (RelativeLayout) findViewById( R.id.mapsrootlayout);
        frmAds.removeAllViews();
        super.onDestroy();
    }
	
    public void onPause() {
        super.onPause();
        if (backThread!=null){
	        	// the fill goes on; onDataReady leaves a map that has gone
	        	if (browserPopup != null)
	        		browserPopup.dismiss();
        }
    }
    
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putBoolean("animatedCamera", animatedCamera);
		// The popup URL is written only when a point is selected, so on restore the caddurl key
		// can be missing and caddUrl then becomes null.
		savedInstanceState.putBoolean("ispopupopen", ispopupopen);
		savedInstanceState.putString("lasttitle",lastitle);
		savedInstanceState.putString("RAWCATS", RawCategoryCollectionString);
		savedInstanceState.putString("RAWMARKERS", RawMarkerCollectionString);
		
		if (selectedAdd!= null)
			savedInstanceState.putString("caddurl", selectedAdd.url);
	}


	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.

		Log.e ("tag", "restore..");
		animatedCamera = savedInstanceState.getBoolean("animatedCamera");
		RawMarkerCollectionString = savedInstanceState.getString("RAWMARKERS");
		ispopupopen = savedInstanceState.getBoolean("ispopupopen");
		lastitle = savedInstanceState.getString("lasttitle");
		RawCategoryCollectionString = savedInstanceState.getString("RAWCATS");
		// caddUrl may be null here; onDataReady checks for that before it reopens a popup.
		caddUrl = savedInstanceState.getString("caddurl");
	}
	
	
    @SuppressLint("NewApi")
	public void initMapView(){
    	
    	// The map comes from the fragment in the layout; every later camera, marker and listener
    	// call in this class uses mapView.
    	mapView = ((SupportMapFragment) getSupportFragmentManager()
    		    .findFragmentById(R.id.tabletmapfragment)).getMap();
    	
    	ImageView agendaButton = (ImageView)findViewById( R.id.tabletagendaicon);
     	agendaButton.setOnClickListener(new View.OnClickListener()	{
    		
    		   public void onClick(View arg0) {
    			    
    			    // Dims the icon to alpha 80 of 255 as touch feedback before the screen
    			    // switches.
    			    agendaButton.setAlpha(80);
    			    
       		    	 // Opens the agenda screen and finishes this one, so back doesn't return to
       		    	 // the map.
       		    	 Intent myIntent = new Intent(HbMapsActivity.this, HbAgendaActivity.class);
      		    	 HbMapsActivity.this.startActivity(myIntent);
      		    	 HbMapsActivity.this.finish();
    		   }
    	});
       
    	ImageView newsiconright = (ImageView)findViewById( R.id.mapsnewsiconright);
       	newsiconright.setOnClickListener(new View.OnClickListener()	{
      		
      		   public void onClick(View arg0) {
      			    newsiconright.setAlpha(80);
       		    	 Intent myIntent = new Intent(HbMapsActivity.this, HbNewsActivity.class);
      		    	 HbMapsActivity.this.startActivity(myIntent);
      		    	 HbMapsActivity.this.finish();
      		   }
      	});
       
       	final ImageView hbicon = (ImageView)findViewById( R.id.tabletmapviewhbicon);
    	hbicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hbicon.setAlpha(80);
				
       		    	 // The logo icon leads to the news screen, like the news icon does.
       		    	 Intent myIntent = new Intent(HbMapsActivity.this, HbNewsActivity.class);
      		    	 HbMapsActivity.this.startActivity(myIntent);
      		    	 HbMapsActivity.this.finish();
				
			}
		});
    	
     	kaartitleText = (TextView)findViewById(R.id.titleText);
    	
    	toggleListButton = (ImageView)findViewById(R.id.tabletmapslisttoggle);
    	toggleListButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				
				// One button toggles the list, using menuisVisible to pick the direction.
				if (!menuisVisible)
					AnimateListin();
				else
					AnimateListOut();
			}
    	});
     
	     CameraPosition campos = new CameraPosition.Builder()
	    		.target(HARLINGEN)      // Sets the center of the map
	    		.zoom(13)                   // Sets the zoom
	    		.build();  					// Creates a CameraPosition from the builder

	     // Intro: jump to zoom 1, animate to zoom 13, then move to zoom 16 tilted 40 degrees.
	     if ( !animatedCamera){

	     	mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(HARLINGEN, 1));
	    	mapView.animateCamera(CameraUpdateFactory.newCameraPosition(campos), new GoogleMap.CancelableCallback(){

				@Override
				public void onCancel() {
				    // If the intro is cancelled, the tilted view is set without animation after
				    // 250 ms, and animatedCamera stays false, so the next resume plays the intro
				    // again.
				    CameraPosition tiltedcampos = new CameraPosition.Builder()
				    .target(HARLINGEN)      // Sets the center of the map
				    .zoom(16)                   // Sets the zoom
				    .tilt(40)
				    .build();  					// Creates a CameraPosition from the builder
	
				     uiHandler.postDelayed(new Runnable() { 
						
						
						@Override
						public void run() {
					     mapView.moveCamera(CameraUpdateFactory.newCameraPosition(tiltedcampos));
					     
						}
					}, 250);
				}
	
				@Override
				public void onFinish() {
				    CameraPosition tiltedcampos = new CameraPosition.Builder()
				    .target(HARLINGEN)      // Sets the center of the map
				    .zoom(16)                   // Sets the zoom
				    .tilt(40)
				    .build();  					// Creates a CameraPosition from the builder
	
				     mapView.animateCamera(CameraUpdateFactory.newCameraPosition(tiltedcampos));
	
				     // Marked only after the first stage finishes, so rotation from here on
				     // restores the tilted view without animation.
				     animatedCamera = true;
	
				}
	    		});
	    	
	     } else {
		    CameraPosition tiltedcampos = new CameraPosition.Builder()
		    .target(HARLINGEN)      // Sets the center of the map
		    .zoom(16)                   // Sets the zoom
		    .tilt(40)
		    .build();  					// Creates a CameraPosition from the builder

	     // A restored activity jumps straight to the tilted view.
	     mapView.moveCamera(CameraUpdateFactory.newCameraPosition(tiltedcampos));

	     }
    	
    	mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
    		
			@Override
			public void onMapClick(LatLng arg0) {

				// Tapping the map closes the list when it is open.
				if (menuisVisible)
					AnimateListOut();
				
			}});
    	
    	mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){

			@Override
			public void onInfoWindowClick(Marker marker) {

				// The popup opens at once with placeholder text; the page content arrives later
				// from the worker.
				initBrowserPopup();
				
				// Finds the point by marker title, case-insensitive, taking the first match. If no
				// point matches, cadd is null and DownloadHTML does nothing, so the popup keeps
				// its placeholder.
				final MapsAddWrapper cadd =getAddFromTitle(marker.getTitle());
				
				 // initBrowserView starts its own worker, so this thread only sets selectedAdd and
				 // spawns that worker.
				 backThread = new Thread(new Runnable(){

						public void run(){
									initBrowserView(cadd );
					    }
					});
		         
				  backThread.start();
				
				
			}});
    	
    	catList = (ListView) findViewById(R.id.tabletmapslist);

         // Draws the list in software on API 11 and later.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
         catList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            
    	catList.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean retVal = false;
				
				// The first touch on the hidden list slides it in and consumes the event. Binding
				// the same adapter again rebuilds the rows.
				if (event.getAction() == MotionEvent.ACTION_DOWN && !menuisVisible){
					
					retVal = true;
					
					AnimateListin();
					catList.setAdapter(catList.getAdapter());
					
				}
				
				
				return retVal;
			}
    	});
    	
    	// A placeholder row, "Laden..", stays until ShowCatList binds the real categories.
    	HbMapsListAdapter tmp = new HbMapsListAdapter(getApplicationContext(), R.id.hbmapslistitemtext);
    	
    	MapsCatWrapper tmpcat = new MapsCatWrapper();
    	tmpcat.title = "Laden..";
    	tmp.add(tmpcat );
    	catList.setAdapter(tmp);
    	
    	// postMapinit starts the data load after layout, once list sizes are known.
    	postMapinit();
    	
    	// Hidden again by onDataReady once markers and categories are shown.
    	findViewById(R.id.mapviewprogbar).setVisibility(View.VISIBLE);
    	
    	
    }
    
    public void startMarkerFill(){
         
		 // The cache fill runs off the UI thread because an icon missing from the cache is
		 // downloaded inside the loop.
		 backThread = new Thread(new Runnable(){
				
				public void run(){


					Log.e ("TAGA", "FROMCACHE!");
					fillMarkerArrayFromCache();
			    }
			});

		 backThread.start();}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	 super.onTouchEvent(event);
    
    	 // Touches that no child view takes close the list; the event is never consumed.
    	 if (menuisVisible){
    	 
    		 AnimateListOut(); 
    		 catList.setAdapter(catList.getAdapter());
    	 }

    	 return false;
    	 }
    
    private MapsAddWrapper getAddFromTitle(String title){
    	
    	
    	// Case-insensitive title match, returning the first hit. Adds is shuffled in place by the
    	// list adapters, so with duplicate titles the hit can vary.
    	for (MapsAddWrapper cAdd: Adds){
    		
    		if (cAdd.title.equalsIgnoreCase(title)){
    			return cAdd;
    		}
    		
    	}
    	
    	
    	return null;
    }
    
	public void postMapinit(){
		
		 	Screensize = new Point();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			Screensize .y = metrics.heightPixels;
			Screensize .x = metrics.widthPixels;
	    	
	        ListView theapplistview = (ListView) findViewById(R.id.tabletmapslist);
	        ViewTreeObserver listObserver = theapplistview.getViewTreeObserver();
	        // Runs on every layout of the list. While the list is hidden it moves the left margin
	        // to minus the list width, for example -400, so the list stays just off screen.
	        listObserver.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){

	        public void onGlobalLayout(){
	        	
	        	if(!menuisVisible){
		        	
		        	
		        	ListlayoutParams.setMargins((catList.getWidth() * -1), actionBarHeight, 0, 0);
		        	catList.setLayoutParams(ListlayoutParams);
		        	
		     }
	        
	        
	        }
	        });
	        
	        RelativeLayout actionbar1 = (RelativeLayout) findViewById(R.id.tabletactionbar2);
	        ViewTreeObserver ABto = actionbar1.getViewTreeObserver();
	        ABto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){
		     
	        // Global layout fires many times, and this flag limits the setup below to the first
	        // pass.
	        boolean inited = false;

	        public void onGlobalLayout(){
			
	        if (!inited) {
	        	
	        	
				actionBarHeight = findViewById(R.id.tabletactionbar2).getHeight();

				// The list is 400 px wide and as tall as the screen below the bar, for example
				// 1280 - 80 = 1200 px.
				ListlayoutParams = new RelativeLayout.LayoutParams(400,Screensize .y - actionBarHeight);

	        	// The left margin starts at 0, and the hidden-list listener then pushes the list
	        	// off screen on the next layout.
	        	ListlayoutParams.setMargins(0, actionBarHeight, 0, 0);
				catList.setLayoutParams(ListlayoutParams);
				
				// Posted rather than called, so the fill starts after this layout pass ends.
				uiHandler.post(new Runnable(){

	
						public void run(){
							startMarkerFill();
							
					    }});
				
				inited = true;
			
			}
	        }
	        });


	}

	
public  boolean onKeyDown(int keyCode, KeyEvent event)
{
	Intent myIntent;
	
	// Back closes the popup first, then the list, and otherwise goes to the news screen; the key
	// is always consumed.
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK )
	{

		if (ispopupopen){
			
			Log.e("SHOULD KILL POPUP", "SHOULD KILL POPUP");
			
			closeBrowserPopup();
			
		} else if (menuisVisible){
			
			AnimateListOut();
			
		} else {
		
			 myIntent = new Intent( HbMapsActivity.this, HbNewsActivity.class);
		   	 HbMapsActivity.this.startActivity(myIntent);
		   	 HbMapsActivity.this.finish();
		}
		
		return true;
	}
	
	return super.onKeyDown(keyCode, event);

}

public void AnimateListin(){

	if (!animating){
	
	toggleListButton.setImageResource(R.drawable.implode_button);
	
	// The animation runs from the current left margin, for example -400 when hidden, to 0.
	int startpos = ListlayoutParams.leftMargin;
	kaartitleText.setText("Lijst");
	

	int endpos = 0;
	
	// The margin is changed here but applied only by MyAnimationInListener when the slide ends.
	ListlayoutParams.setMargins(0, actionBarHeight, 0, 0);
	
	TranslateAnimation animation = new TranslateAnimation( startpos, endpos, 0, 0);
	// The toggle button moves by the list width, and on end its left margin is set to that width,
	// so it sits at the list's right edge.
	TranslateAnimation Buttonanimation = new TranslateAnimation( 0, ListlayoutParams.width, 0, 0);
	Buttonanimation.setDuration(200);
	Buttonanimation.setAnimationListener(new Animation.AnimationListener(){

		@Override
		public void onAnimationEnd(Animation arg0) {
		       RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toggleListButton.getLayoutParams();
		        lp.setMargins(ListlayoutParams.width, 0, 0, 0);
		
		        toggleListButton.setLayoutParams(lp);
			
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

			
		}

		@Override
		public void onAnimationStart(Animation arg0) {

			
		}});
	
	animation.setDuration(200);
	animation.setFillAfter(false);
	animation.setAnimationListener(new MyAnimationInListener());
	
	toggleListButton.startAnimation(Buttonanimation);
	catList.startAnimation(animation);
	
	// Set when the slide starts, not when it ends, so a quick second tap already slides the list
	// out.
	menuisVisible = true;
			
		}
		
}
	
public void AnimateListOut(){

	if (!animating){

	toggleListButton.setImageResource(R.drawable.expand_button);

	int startpos = ListlayoutParams.leftMargin;

	Log.e("TAGA", catList.getWidth() + " @ " + startpos);
	
	// Slides from the current margin to minus the list width; MyAnimationOutListener applies that
	// margin at the end.
	TranslateAnimation animation = new TranslateAnimation( startpos, (catList.getWidth() * -1), 0, 0);

	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toggleListButton.getLayoutParams();
    // The button returns to the left edge at once, without animation.
    lp.setMargins(0, 0, 0, 0);
    
    toggleListButton.setLayoutParams(lp);
	

	animation.setDuration(200);
	animation.setFillAfter(false);
	animation.setAnimationListener(new MyAnimationOutListener());

	catList.startAnimation(animation);
	
	menuisVisible = false;
			
		}
		
}
	
	
	    /** Keeps the list in its shown position once the slide-in ends. */
	private class MyAnimationInListener implements Animation.AnimationListener {
	        public void onAnimationEnd(Animation animation)
	        {
	        	ListlayoutParams.setMargins(0, actionBarHeight, 0, 0);
	        	
	        	catList.setLayoutParams(ListlayoutParams); 
	        }
	        public void onAnimationRepeat(Animation animation) {}
	        public void onAnimationStart(Animation animation) {
	        	
	        }
	}
	    /** Moves the list off screen and restores the map title once the slide-out ends. */
	private class MyAnimationOutListener implements Animation.AnimationListener {
	        public void onAnimationEnd(Animation animation)
	        {
	        	ListlayoutParams.setMargins((catList.getWidth() * -1), actionBarHeight, 0, 0);
	        	
	        	catList.setLayoutParams(ListlayoutParams); 
	        	
	        	kaartitleText.setText("Kaart");
	        }
	        public void onAnimationRepeat(Animation animation) {}
	        public void onAnimationStart(Animation animation) {
	        	
	        }
	}

	
	private void downloadMarkerData(){

		URL markerurl = null;
		
		try {
			markerurl = new URL("http://maps-data.example/beheer/maps/markers.dat");
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		}
		// Cleared before each call, so the marker file is always downloaded again.
		RawMarkerCollectionString = "";
				
		if (RawMarkerCollectionString == ""){
			
			 try {
		            URLConnection con = markerurl.openConnection();
		            con.setReadTimeout(10000);
		            
		            BufferedReader in = new BufferedReader(
		                                        new InputStreamReader(
		                                        con.getInputStream(),"utf-8"));
		            String inputLine;
		  
		            try {
		                // Lines are joined with no separator, so the record format relies on "::"
		                // and "~" and not on line breaks.
		                while ((inputLine = in.readLine()) != null)   
		                    RawMarkerCollectionString+=inputLine;
		            } finally {
		                in.close();
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		            // On a read failure the partly read text is kept and a toast is shown.
		            onDataFailed();
		        }

			
			
		} 
			
	}
	
	private void downloadCatData(){

		
		URL markerurl = null;
		
		try {
			markerurl = new URL("http://maps-data.example/beheer/maps/cat.dat");
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		}

		
		if (RawCategoryCollectionString == ""){

			 try {
		            URLConnection con = markerurl.openConnection();
		            con.setReadTimeout(10000);
		            
		            BufferedReader in = new BufferedReader(
		                                        new InputStreamReader(
		                                        con.getInputStream(),"utf-8"));
		            String inputLine;
		  
		            try {
		                while ((inputLine = in.readLine()) != null)   
		                	RawCategoryCollectionString+=inputLine;
		            } finally {
		                in.close();
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		            onDataFailed();
		        }
			
			 // Removes one fixed record, the "Geen" category with its icon, so it never shows in
			 // the category list.
			 RawCategoryCollectionString = RawCategoryCollectionString.replace("Geen~http://maps-data.example/beheer/maps/uploadedcaticons/MapMarkerBubbleChartreuseicon.png::", "");
			
		} 
			
	}
	
	public void onDataFailed(){
		
		// Can be called from any worker, because the toast is shown on the UI thread.
		runOnUiThread(new Runnable() {
			  public void run() {
			
			Context context = getApplicationContext();
			CharSequence text = "Er is een probleem met je internetverbinding!";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			}});
	}
	
	private void fillMarkerArrayFromCache(){
		
		Log.v("LOLOL", "Starting fill from cache..");

		// Restore preferences
		SharedPreferences settings = getSharedPreferences("MARKERSTORAGE", MODE_PRIVATE);
 	
		// With nothing stored, the empty string splits into one empty record that has fewer than 7
		// fields, so the lists end up empty.
		String cachedMarkers = settings.getString("rawmarkerstring", "");
		Log.e("LOL", "Rawstrsize: " + cachedMarkers.length());
		
		String cachedCats = settings.getString("rawcatstring", "");
		Log.e("LOL", "RawCatsize: " + cachedCats.length());
		
		ArrayList<MapsAddWrapper> newAdds = new ArrayList<MapsAddWrapper>();
		ArrayList<MarkerOptions> newMarkersoptions = new ArrayList<MarkerOptions>();

		for (String cRawMarker: cachedMarkers.split("::")) {
			
			// Fields: 0 title, 1 category, optionally "catSsScat2", 2 page link, 3 image URL, 4
			// latitude, 5 longitude, 6 icon URL. Records with fewer fields are skipped.
			String[] markerData = cRawMarker.split("~");

			if (markerData.length >= 7){
				// Strips every backslash from the title.
				markerData[0] = markerData[0].replaceAll("\\\\","");
				MarkerOptions cOpts = new MarkerOptions();
				
				String cTitle;
				String cCat;
				String cCat2;
				String cLink;
				String cImg;
				String cLat;
				String cLong;
				String cicon;
				

				
				cTitle = markerData[0];

 				if (markerData[1].contains("SsS")){
					cCat = markerData[1].split("SsS")[0];
					cCat2 = markerData[1].split("SsS")[1];
					// A second category of "Geen" counts as none; for example, "ShopSsSGeen" gives
					// cat "Shop" and cat2 "".
					if (cCat2.equalsIgnoreCase("Geen"))
						cCat2 = "";
					
				} else {
					cCat = markerData[1];
					cCat2 = "";
				}
				
 				cLink = markerData[2];
 				cImg = markerData[3];
 				cLat = markerData[4];
 				cLong = markerData[5];
 				cicon = markerData[6];

	 			// A latitude or longitude that is not a number throws here, and nothing in this
	 			// method catches it.
	 			LatLng position = new LatLng(Double.parseDouble(cLat), Double.parseDouble(cLong));
	
	 			Bitmap bmImg = null;
	 			
	 			// The icon is read from the disk cache when it is there; otherwise it is
	 			// downloaded and stored. Any failure leaves bmImg null, and the marker keeps the
	 			// default icon.
	 			if (iconDiskCache.containsInDiskCache(cicon)){
	 				bmImg =  iconDiskCache.get(cicon).getBitmap();
	 				
	 			} else {
		 				try {
		     			    HttpURLConnection conn = (HttpURLConnection)new URL(cicon).openConnection();
		     			    conn.setDoInput(true);
		     			    conn.connect();
		     			    InputStream is = conn.getInputStream();
		     			    
		     			       
		     				bmImg = BitmapFactory.decodeStream(is);
		     				is.close();

		     				iconDiskCache.put(cicon, bmImg);
		     		
		     			    } catch (Exception e) {
		     			      e.printStackTrace();
		     			}
	 			}
	 				
	 			cOpts.title(cTitle).snippet("Tik hier")
	 		    .position(position);
	 			
	 			if (bmImg != null)
	 				cOpts.icon(BitmapDescriptorFactory.fromBitmap(bmImg));
	
	 			MapsAddWrapper cAdd = new MapsAddWrapper();
	 			cAdd.title = cTitle;
	 			cAdd.cat = cCat;
	 			cAdd.cat2 = cCat2;
				cAdd.url = cLink; 
				cAdd.imgurl = cImg;
				cAdd.lat = cLat;
				cAdd.lng = cLong;
	
				newAdds.add(cAdd);
	 			newMarkersoptions.add(cOpts);
		 		
 			}

		}
		// New lists replace the old ones whole, so the UI thread never sees a half-built list.
		Adds = newAdds;
		markersoptions = newMarkersoptions;
		  
		  ArrayList<MapsCatWrapper> newCategories = new ArrayList<MapsCatWrapper>();
        
		  for (String cRawCat: cachedCats.split("::")){
	        	
	      	 String[] catData = cRawCat.split("~");
	      	 if (catData.length >= 2 ){
	             String cTitle;
	             String cImg;
	             MapsCatWrapper tmp = new MapsCatWrapper();
	             
	    		 cTitle = catData[0];
		    		
	    		 cImg = catData[1];

	             
	             tmp.title = cTitle;
	             tmp.img = cImg;
	             newCategories.add(tmp);
	        
	         }
	        } 
		  categories = newCategories;
		  
		  // Reads both raw resources byte by byte; toString then decodes them with the platform
		  // default charset.
		  InputStream inputStreamScript = getResources().openRawResource(R.raw.posthead);
		  ByteArrayOutputStream byteArrayOutputStreamScript = new ByteArrayOutputStream();
		  
		  try {
		   int ctr = inputStreamScript.read();
		   while(ctr != -1) {
		    byteArrayOutputStreamScript.write(ctr);
		    ctr = inputStreamScript.read();
		   }
		   inputStreamScript.close();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		  
		  InputStream inputStreamStyle = getResources().openRawResource(R.raw.poststylesheet);
		  ByteArrayOutputStream byteArrayOutputStreamStyle = new ByteArrayOutputStream();
		  
		  try {
		   int ctr = inputStreamStyle.read();
		   while(ctr != -1) {
		    byteArrayOutputStreamStyle.write(ctr);
		    ctr = inputStreamStyle.read();
		   
		   }
		   inputStreamStyle.close();
		  } catch (IOException e) {
		   e.printStackTrace();
 		}
		  
		  // The style goes first in a style tag, and the script text follows unchanged.
		  this.head = "<style>" + byteArrayOutputStreamStyle.toString() + "</style>" + byteArrayOutputStreamScript.toString();

		  uiHandler.post(new Runnable(){

	 			public void run(){
	 				onDataReady();
	 		    }
	 		});
		  
		  Log.e("FILLED FROM", "FILLED FROM CACHE");
	}
	
	private void fillMarkerArray(){
		
		Log.v("debug", "Starting fill from internet..");

		Log.e("TAG", "Start downloading marker data..");
		downloadMarkerData();
		
		Log.e("TAG", "Start downloading cat data..");
		downloadCatData();
		
		boolean refreshedData = true;
		
		// Restore preferences
		SharedPreferences settings = getSharedPreferences("MARKERSTORAGE", MODE_PRIVATE);
		
		String cachedMarkers = settings.getString("rawmarkerstring", "");
		String cachedCats = settings.getString("rawcatstring", "");
		
		// Markers are rebuilt only when the downloaded length differs from the stored one and the
		// download is not empty. For example, stored and new texts of 5000 characters each count
		// as the same, even if their content differs.
		if ((cachedMarkers.length() != RawMarkerCollectionString.length()) && RawMarkerCollectionString.length() != 0){
			
			ArrayList<MapsAddWrapper> newAdds = new ArrayList<MapsAddWrapper>();
			ArrayList<MarkerOptions> newMarkersoptions = new ArrayList<MarkerOptions>();
			
			for (String cRawMarker: RawMarkerCollectionString.split("::")) {
				
				String[] markerData = cRawMarker.split("~");

				if (markerData.length >= 7){
					

					markerData[0] = markerData[0].replaceAll("\\\\","");
					MarkerOptions cOpts = new MarkerOptions();
					
					String cTitle;
					String cCat;
					String cCat2;
					String cLink;
					String cImg;
					String cLat;
					String cLong;
					String cicon;
					

					
					cTitle = markerData[0];

	 				if (markerData[1].contains("SsS")){
						cCat = markerData[1].split("SsS")[0];
						cCat2 = markerData[1].split("SsS")[1];
						if (cCat2.equalsIgnoreCase("Geen"))
							cCat2 = "";
						
					} else {
						cCat = markerData[1];
						cCat2 = "";
					}
					
	 				cLink = markerData[2];
	 				cImg = markerData[3];
	 				cLat = markerData[4];
	 				cLong = markerData[5];
	 				cicon = markerData[6];
	
		 			LatLng position = new LatLng(Double.parseDouble(cLat), Double.parseDouble(cLong));
		
		 			Bitmap bmImg = null;
		 			
		 			// Checks both the memory and the disk layer, unlike the cache fill.
		 			if (	iconDiskCache.contains(cicon)){
		 				bmImg =  iconDiskCache.get(cicon).getBitmap();
		 				
		 			} else {
		 					Log.e ("tAG", "Downloading");
		 				try {
		     			    HttpURLConnection conn = (HttpURLConnection)new URL(cicon).openConnection();
		     			    conn.setDoInput(true);
		     			    conn.connect();
		     			    InputStream is = conn.getInputStream();
		     			    
		     			       
		     				bmImg = BitmapFactory.decodeStream(is);
		     				is.close();
		     			    
		     			    } catch (Exception e) {
		     			      e.printStackTrace();
		     			}
		 			}
		 				
		 				// Only icons wider than 20 px are cached; smaller ones are still used on
		 				// the marker but are downloaded again next time.
		 				if (bmImg != null && bmImg.getWidth() > 20){
		 					iconDiskCache.put(cicon, bmImg);
		 					
		 				}	 			

		 			cOpts.title(cTitle).snippet("Tik hier")
		 		    .position(position);
		 			
		 			if (bmImg != null)
		 				cOpts.icon(BitmapDescriptorFactory.fromBitmap(bmImg));
		
		 			MapsAddWrapper cAdd = new MapsAddWrapper();
		 			cAdd.title = cTitle;
		 			cAdd.cat = cCat;
		 			cAdd.cat2 = cCat2;
					cAdd.url = cLink; 
					cAdd.imgurl = cImg;
					cAdd.lat = cLat;
					cAdd.lng = cLong;
		
					newAdds.add(cAdd);
		 			newMarkersoptions.add(cOpts);
			 		
	 			}

			}
			Adds = newAdds;
			markersoptions = newMarkersoptions;
			  
			  
			 
		}else {
			 
			 Log.e("Tag", "Not refreshing markers, same..");
			 refreshedData = false;
		 }
		
		
		 // Same length rule as the markers; changed categories are shown at once through
		 // ShowCatList.
		 if (cachedCats.length() != RawCategoryCollectionString.length() && RawCategoryCollectionString.length() != 0){
			 
			  ArrayList<MapsCatWrapper> newCategories = new ArrayList<MapsCatWrapper>();
	        
			  for (String cRawCat: RawCategoryCollectionString.split("::")){
		        	
		      	 String[] catData = cRawCat.split("~");
		      	 if (catData.length >= 2 ){
		             String cTitle;
		             String cImg;
		             MapsCatWrapper tmp = new MapsCatWrapper();
		             
		    		 cTitle = catData[0];
			    		
		    		 cImg = catData[1];

		             
		             tmp.title = cTitle;
		             tmp.img = cImg;
		             newCategories.add(tmp);
		        
		         }
		        }
			  categories = newCategories;
			 
		       uiHandler.post(new Runnable(){
		    		 
		    		 public void run(){
		    			 
		    			ShowCatList();
		    		 }});
			 
		 } else {
			 
			 Log.e("Tag", "Not refreshing Cats, same..");
		 }
		 
		 // Stores both raw strings, so the next start fills from them.
		 if (RawMarkerCollectionString != "" && RawCategoryCollectionString != ""){
	
			  SharedPreferences.Editor editor = settings.edit();
		      editor.putString("rawmarkerstring", RawMarkerCollectionString);
		      editor.putString("rawcatstring", RawCategoryCollectionString);
		      
		      editor.commit();
	 	  }
		 
		 // When markers were unchanged, onDataReady is not posted and the cache-built markers
		 // stay. Setting the flag before posting stops onDataReady from starting another download.
		 if (refreshedData){
		
			 initedfrominternet = true;
			 uiHandler.post(new Runnable(){

	 			public void run(){
	 				
	 				onDataReady();

	 		    }
	 		});
		
		 }
	 }
	
	private void onDataReady(){
		
		// Does nothing while the activity is finishing or being recreated for a configuration
		// change.
		if (isFinishing() || getChangingConfigurations() != 0)
			return;
		addMarkersToMap();
		ShowCatList();
		
		findViewById(R.id.mapviewprogbar).setVisibility(View.INVISIBLE);
		
		// Reopens the popup that was open before the state was saved, once Adds can resolve its
		// URL.
		if (caddUrl !="" && browserPopup == null && caddUrl!= null){
			Log.e("tag", "restorePopup: " + caddUrl);
			initBrowserPopup();
			initBrowserView(getAddWrapperByUrl(caddUrl));		
		}
		
	 if (!initedfrominternet ){
		
		 // Blocks the UI thread until the previous worker ends; the cache worker has little left
		 // to do after it posts this.
		 if ( backThread.isAlive()){
				try {
					backThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		
		 backThread = new Thread(new Runnable(){
				public void run(){
							fillMarkerArray();

					    }
					});

		 backThread.start();
		 
	 }

	}
	
	public void addMarkersToMap(){
		
		// clear removes every marker from the map, so the marker list is emptied with it.
		mapView.clear();
		markers.clear();
		
		for (MarkerOptions cMarker: markersoptions){
			markers.add(mapView.addMarker(cMarker));
		}
		
	}
	
	public void addMarkersToMap(String cat){
		
		if (cat == "Alles")
			addMarkersToMap();
		else {
		
			// Shows only points whose first or second category matches, case-insensitive, by
			// pairing each such point with the options of the same title; the work grows with
			// points times options.
			mapView.clear();
			markers.clear();
	
			for (MapsAddWrapper cAdd: Adds){
				
				if (cAdd.cat.equalsIgnoreCase(cat) || cAdd.cat2.equalsIgnoreCase(cat)){
					for (MarkerOptions cMarker: markersoptions){
					
						if (cMarker.getTitle() == cAdd.title ){
	
							markers.add(mapView.addMarker(cMarker));
						}
						
					}
				}	
			}
		}
	}
	
	private ArrayAdapter<MapsCatWrapper> getCatListAdaper(){
		
		
    	// A fresh adapter on each call, filled from the current categories list.
    	HbMapsListAdapter tmp = new HbMapsListAdapter(getApplicationContext(), R.id.hbmapslistitemtext);
    	
		for (MapsCatWrapper cCat: categories){
			tmp.add(cCat);
		}

    		return tmp;
	}
	
	private ArrayAdapter<MapsAddWrapper> getAddListAdaper(){
		
		
    	HbMapsAddAdapter tmp = new HbMapsAddAdapter(getApplicationContext(), R.id.titletext);
    	MapsAddWrapper backdummy = new MapsAddWrapper();
	    backdummy.title = "Terug";

	    Collections.shuffle(Adds);

		tmp.add(backdummy);
		for (MapsAddWrapper cAdd: Adds){
			tmp.add(cAdd);
		}

		return tmp;
	}
	

	private ArrayAdapter<MapsAddWrapper> getAddListAdaper(String icat){
		
    	HbMapsAddAdapter tmp = new HbMapsAddAdapter(getApplicationContext(), R.id.titletext);
    	MapsAddWrapper backdummy = new MapsAddWrapper();
	    // The first row is a "Terug" entry with only a title.
	    backdummy.title = "Terug";

	    // Shuffles the shared Adds list in place, which also changes the order that the title and
	    // URL searches walk.
	    Collections.shuffle(Adds);
	    
		tmp.add(backdummy);
		
		for (MapsAddWrapper cAdd: Adds){
			
			if ((cAdd.cat.split("SsS")).length > 1){
				
				if (cAdd.cat.split("SsS")[0].equalsIgnoreCase(icat)){
					tmp.add(cAdd);
				}else if(cAdd.cat.split("SsS")[1].equalsIgnoreCase(icat)){
					tmp.add(cAdd);
				}
				
			} else {
				if (cAdd.cat.equalsIgnoreCase(icat))
					tmp.add(cAdd);
				if(cAdd.cat2.equalsIgnoreCase(icat))
					tmp.add(cAdd);
			}

		}

		return tmp;
	}
	
	public void ShowAddList(String cat){
		
		// The background switches with the list content: plain colour for points, the chrome
		// drawable for categories.
		catList.setBackgroundResource(R.color.textcolor);
		
		catList.setAdapter(getAddListAdaper(cat));
	}
	
	public void ShowCatList(){
		
		catList.setBackgroundResource(R.drawable.bluechrome);

		// Showing the categories also brings back all markers, undoing any category filter.
		addMarkersToMap();
		catList.setAdapter(getCatListAdaper());
		
	}

	/*Gets your current location from Maps*/
	private LatLng getMyLocation(){
		
		LatLng lng = null;
		
		if (mapView != null){
			
			mapView.setMyLocationEnabled(true);
			
			Location myLoc = mapView.getMyLocation();
			
			lng = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
	    	
		} 
		
		return lng;
				
	}

	  public void closeBrowserPopup(){
			// Clearing caddUrl and selectedAdd stops a later restore from reopening this popup.
			// This needs an open popup, because browserPopup is dismissed and then nulled.
			caddUrl = "";
			selectedAdd = null;
	    	browserView.getSettings().setJavaScriptEnabled(false);
	    	ispopupopen = false;
	    	browserPopup.dismiss();
	    	browserPopup = null;

	    	
	    }
	
	@SuppressLint("NewApi")
	public void initBrowserPopup(){
		
		// Only one popup exists at a time; an earlier one is dismissed first.
		if (browserPopup != null){
			browserPopup.dismiss();
			browserPopup = null;
		}
		
		LayoutInflater inflater = (LayoutInflater) HbMapsActivity
				.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.browserpopup, null);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Tablets get a popup at most 800 px wide and 25 px shorter than the screen; phones get
        // the full screen.
        if (Statics.isTablet(HbMapsActivity.this)){
        	int cWidth;
        	if (metrics.widthPixels < 800)
        		cWidth = metrics.widthPixels;
        	
        	else
        		cWidth = 800;
        	
        	browserPopup = new PopupWindow( layout,cWidth, metrics.heightPixels - 25, true);
        } else{
        	browserPopup = new PopupWindow( layout, metrics.widthPixels, metrics.heightPixels, true);
        
        }
        	
        browserPopup.setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss a popup window.
        browserPopup.setBackgroundDrawable(new BitmapDrawable());
		
		ispopupopen = true;

		browserView = (WebView)layout.findViewById(R.id.browserpopupwebview);

		Button cancelButton = (Button) layout.findViewById(R.id.browserpopupclosebutton);
		Button onMapButton = (Button) layout.findViewById(R.id.opkaartbutton);
		Button navigateButton = (Button) layout.findViewById(R.id.browserpopupnavigatebut);
		
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				HbMapsActivity.this.closeBrowserPopup();
				
			}});
		
		onMapButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {

				// Finds the marker of the selected point by title, opens its info window, zooms to
				// 17 on the point's coordinates, then closes the list and the popup.
				for (Marker cMarker:markers ){
					if (cMarker.getTitle().equalsIgnoreCase(selectedAdd.title)){
						cMarker.showInfoWindow();
						mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(Double.parseDouble(selectedAdd.lat ), Double.parseDouble(selectedAdd.lng )),17));
						
						AnimateListOut();
					}
				}
				
				HbMapsActivity.this.closeBrowserPopup();
				
				
			}});
		
		navigateButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				 // Opens a Google Maps directions link with the point's latitude and longitude as
				 // destination.
				 Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, 
						    Uri.parse("http://maps.google.com/?daddr=" + selectedAdd.lat + "," + selectedAdd.lng));
		   	     startActivity(myIntent);
		   	     
		   	  HbMapsActivity.this.closeBrowserPopup();
				
			}});

	      browserView.getSettings().setJavaScriptEnabled(true);

	      
	      browserView.setWebChromeClient(new WebChromeClient());          
	    	
	      // Placeholder text that stays until afterHtmlDownload loads the page.
	      browserView.loadData("Even laden, een moment..","text/html", "utf-8");
	    	

	    	browserPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

	
		
	}
	
	public void DownloadHTML(MapsAddWrapper item){
	
		Log.e("TAGA", "STARTED DOWNLOAD");
		
	  	 String addHTML = "Niets";
	  	 
	  	 if (item!= null){
	  		 
		  	 // Content shorter than 100 characters counts as not yet fetched. A failed fetch
		  	 // stores "Niets", which is short, so the next open tries again.
		  	 if (item.htcontent.length() < 100){
		  		
				try {
					
					
					addHTML = HtmlParser.getHtmlFromUrl(item.url);
					
					// Keeps only the part after the content div, up to the related-items div or
					// else the below-content div. Pages without both marker divs get onsite "no"
					// and are later loaded by URL.
					if (addHTML.contains("<div id=\"content\">") && addHTML.contains( "<div id=\"viewlet-below-content\">")){
						
						if (addHTML.contains( "<div class=\"relatedItems\">")){
							addHTML = addHTML.split("<div id=\"content\">")[1]
									.split("<div class=\"relatedItems\">")[0];
						} else {
							addHTML = addHTML.split("<div id=\"content\">")[1]
									.split("<div id=\"viewlet-below-content\">")[0];
				
							
						}
						
					} else{
						item.onsite = "no";
					}
					
				} catch (IllegalStateException e1) {
					
					e1.printStackTrace();
					
					onDataFailed();
					
				} catch (IOException e1) {
					
					e1.printStackTrace();
					onDataFailed();
					
				}
				
	         // Decodes entities and adds inline styles to the opening-hours and address blocks.
	         addHTML = (HtmlParser.decodeHTML(addHTML)  
	        		 .replaceAll("<div class=\"openingstijden\">", "<div class=\"openingstijden\" style='clear:both !important;'>")
	        		 .replaceAll("class=\"adres\"", "class=\"adres\" style=\"width:150% !important;\""));
				
				item.htcontent = addHTML;
			    
		  	 }
		
		  	// Runs on the worker thread; afterHtmlDownload itself posts to the UI thread.
		  	afterHtmlDownload( item );
	  	 }
	}
	

	public void afterHtmlDownload( MapsAddWrapper item ) {

		String htContent = item.htcontent;
		String chead = this.head;
	
		Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);

		String widthString = "";
		String postSctript = "<script type=\"text/javascript\">$(\"#plonetruegallery-dropshadow\").css(\"display\", \"none\"); $(\"#plonetruegallery-dropshadow\").css(\"height\", \"0px\");</script>";
				
				// Width in CSS pixels: the view width divided by density, minus 5. For example, an
				// 800 px view at density 2 gives 395.0px, since the division is in float.
				if (Statics.isTablet(HbMapsActivity.this))
					widthString = ((browserView.getWidth() / metrics.density) - 5 ) + "px";
				
				else 
					widthString = ((metrics.widthPixels / metrics.density) -5) + "px";
				
		// Fills the head placeholders with the page URL and the width number, without its px
		// suffix.
		chead = chead.replaceAll("!#ADDURLHERE#!", item.url);
		
		chead = chead.replaceAll("!#screenw#!",( "" + widthString.replaceAll("px", "")));
		chead = chead.replace("!RESOWIDTH!", "" + (widthString.replaceAll("px", "")));
		
		final String dispht = "<html style='width: " 
	    		+ widthString 
	    		+ " !important; padding: 3px; padding-bottom:50px; background-image:none !important;'><head>" + chead +"</head><body onload='onloaded();'> <div id='maincontainer'>"
	    		+ htContent + "</div>" + postSctript + "</body></html>";
		
		Log.e("TAG", "Finished downloading in backthread");
		
		uiHandler.post(new Runnable(){
			public void run(){
				  
				// When onsite is yes, the built HTML is shown with the point URL as base for
				// relative links; otherwise the page URL itself is loaded.
				if (item.onsite == "yes") {
					browserView.loadDataWithBaseURL(item.url, dispht, "text/html", "utf-8", null);

					 // Moves every later touch back to the x of the press, so horizontal drags
					 // don't scroll. Returning false lets the web view still handle the event.
					 browserView.setOnTouchListener(new View.OnTouchListener() {
						    float m_downX;

						    @Override
						    public boolean onTouch(View v, MotionEvent event) {
						        switch (event.getAction())
						        {
						            case MotionEvent.ACTION_DOWN:
						                //save x
						                m_downX = event.getX();
						                break;

						            case MotionEvent.ACTION_MOVE:
						            case MotionEvent.ACTION_CANCEL:
						            case MotionEvent.ACTION_UP:
						               
						                    event.setLocation(m_downX, event.getY());//restore x
						                break;
						        }

						        return false;
						    }
						});
				} else {
					
					browserView.loadUrl(item.url);
					
				}

			}});

	}
	
	public void initBrowserView(final MapsAddWrapper item){
		
		// Set on the calling thread, which can be a worker or the UI thread, before the download
		// starts.
		selectedAdd = item;
		
		 Thread worker = new Thread(new Runnable(){

				public void run(){
							DownloadHTML(item);
			    }
			});
         
		 worker.start();



	}

	public void onAnimationRepeat(Animation arg0) {

		
	}

	public void onAnimationStart(Animation arg0) {

		
	}

	
}
