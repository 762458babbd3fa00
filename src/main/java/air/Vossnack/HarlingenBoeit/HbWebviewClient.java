/*
 * Intercepts every link the WebView would follow and loads a generated page instead, which shows
 * the target inside an iframe sized from the screen's pixel metrics. The other two methods have
 * empty bodies.
 */
package air.Vossnack.HarlingenBoeit;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HbWebviewClient extends WebViewClient {
	
	public void onfinishedDownloading( String html, String baseurl, WebView view ) {
		
	}
	
	
	public void onPageFinished(final WebView view, final String url) {
		
	}
	
	@Override 
	  public boolean shouldOverrideUrlLoading( WebView view, String url )
	  {
		  Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		  DisplayMetrics metrics = new DisplayMetrics();
		  display.getMetrics(metrics);
		  
		  // The iframe is the screen width minus 310 px and the screen height minus 60 px; for
		  // example, a 1280x800 screen gives 970x740.
		  int iframewidth = metrics.widthPixels - 310;
		  int iframeheight = metrics.heightPixels - 60;
		  
		  String data;
		   	
	    	// Show the requested page inside an iframe that fits the screen
	    	data = "<html><head></head><body><iframe border='no' src= '" + TextUtils.htmlEncode(url) + "' style='margin-left:296; margin-top:46; margin-bottom:-40px; border:0px solid black !important; width:" + iframewidth + "px; height:" + iframeheight + "px;'" + "></iframe></body></html>";
	    	
	    	
	    	// The URL is HTML-encoded so its quotes cannot end the src attribute early. Returning
	    	// true tells the WebView that the navigation was handled, so only this iframe page is
	    	// shown.
	    	view.loadDataWithBaseURL( null, data, "text/html", "utf-8", null );
	    	
		  return true;
	  }

}
