/*
 * Groups static helpers shared by the activities: references to the activities and the parse
 * thread, tablet detection, bitmap alpha changes, string joining and stripping, date ranges for
 * today, a week and a month, parsing of space-separated date strings, and view animations. Only
 * the static fields hold state; screenWidth and screenHeigth start at 0 and set the pivot of
 * scaleInAnimation.
 */
package air.Vossnack.HarlingenBoeit;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.StrictMode;
import android.view.Display;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.Date;

public class Statics {
	static Display display;
	public static HbNewsActivity newsact;
	public static HbAgendaActivity agendaAct;
	public static HbMapsActivity mapsAct;
	 static int screenWidth = 0;
	 static int screenHeigth = 0;
	public static ParseThread parsehand;
	public static boolean isTablet(Context context) {
	    // Large and extra-large screen layouts both count as tablets; normal and small ones do
	    // not.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
	
	public static Bitmap adjustOpacity(Bitmap bitmap, int opacity)
	{
	    // A bitmap that is not mutable is copied and the copy changed; a mutable one is changed in
	    // place and returned.
	    Bitmap mutableBitmap = bitmap.isMutable()
	                           ? bitmap
	                           : bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    Canvas canvas = new Canvas(mutableBitmap);
	    // Only the low 8 bits of opacity are used, e.g. 0x180 gives alpha 0x80, which the image's
	    // own alpha is scaled by.
	    int colour = (opacity & 0xFF) << 24;
	    // DST_IN ignores the colour's RGB channels, so only its alpha byte matters.
	    canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
	    return mutableBitmap;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	public static void disableStrictMode()
	{
		// permitAll turns off every thread policy check for the calling thread, including the one
		// against network access on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
	
    /**
     * Returns a copy in which each visible pixel's alpha is bitwise ANDed with alpha, e.g. pixel
     * alpha 0xFF with alpha 0x80 gives 0x80, but 0x7F with 0x80 gives 0; the input bitmap is not
     * changed.
     */
    public static Bitmap changeAlpha(Bitmap bm, int alpha)
    {
        int color = 0;
        int mc = 0;
        int newcolor = 0;

       int w=bm.getWidth();

       int h=bm.getHeight();

       Bitmap retval = bm.copy(Bitmap.Config.ARGB_8888, true);

       for(int x = 0; x< w; ++x)
       {
         for(int y=0; y<h; ++y)
         {
            color=bm.getPixel(x, y);

              int srcalpha = (color >> 24) & 0xff;
              // fully transparent pixels are left unchanged
              if(srcalpha != 0)
              {
              mc=(alpha<<24)|0x00FFFFFF;
  
              newcolor=color&mc;
  
              retval.setPixel(x, y, newcolor);
            }
         }
       }
       return retval;
      
    }
	/**
	 * Puts delim only between elements: ["a","b"] with "," gives "a,b", and an empty list gives
	 * "".
	 */
	public static String implode(ArrayList<String> ary, String delim) {
	    String out = "";
	    for(int i=0; i<ary.size(); i++) {
	        if(i!=0) { out += delim; }
	        out += ary.get(i);
	    }
	    return out;
	}
	public static String stripstring(String input)
	{
		// Each regular expression here is a single literal character, so all spaces, newlines,
		// carriage returns and tabs are removed.
		String r = input.replaceAll(" ", "");
		r = r.replaceAll("\n", "");
		r = r.replaceAll("\r", "");
		r = r.replaceAll("\t", "");
		return r;
	}
	
	 static Date[] getWeek()
	 {
		// Returns now and the same time seven days later; setDate rolls over month ends, e.g. the
		// 28th of a 30-day month plus 7 becomes the 5th of the next month.
		Date[] dates = {new Date(), new Date()};
		dates[1] .setDate(dates[1].getDate()+7);
		return dates;
	 }
	  static Date[] getToday()
	  {
	 		Date[] dates = {new Date(), new Date()};
	 		dates[0].setHours(0);
	 		// Hour 24 rolls over to the next day's midnight, so the range runs from today's
	 		// 00:00:00 to tomorrow's 00:00:00; milliseconds are not cleared.
	 		dates[1].setHours(24);
	 		for (Date date : dates) {
	 			date.setMinutes(0);
	 			date.setSeconds(0);
	 		}
	 		return dates;
	  }
	  static Date[] getMonth()
	  {
	 		Date[] dates = {new Date(), new Date()};
	 		dates[0].setHours(0);
	 		// Day 0 moves the start to the last day of the previous month at hour 0, with the
	 		// current minutes and seconds kept; the end is one month on with only the hour zeroed.
	 		dates[0].setDate(0);
	 		dates[1].setHours(0);
	 		dates[1].setMonth(dates[1].getMonth()+1);
	 		return dates;
	  }
	  static Date[] getToday(int i)
	  {
	 		// Shifts both ends by i days, then spans midnight to the next midnight as getToday
	 		// does, but keeps the current minutes and seconds.
	 		Date[] dates = {new Date(), new Date()};
	 		dates[0].setDate(dates[0].getDate()+i);
	 		dates[1].setDate(dates[1].getDate()+i);
	 		dates[0].setHours(0);
	 		dates[1].setHours(24);
	 		return dates;
	  }
	 static String getTimefromRaw(String raw)
	 {
		// Takes the fifth space-separated token and keeps its first two colon-separated parts,
		// e.g. "Day, DD Mon YYYY HH:MM:SS zone" gives "HH:MM"; fewer than five tokens or no colon
		// throws ArrayIndexOutOfBoundsException.
		String out = raw.split(" ")[4]; 
		return out.split(":")[0]+ ":" + out.split(":")[1];   
	 }
	 
	 static int getMonthInt(String s)
	 {
		 // Matching ignores case, so "JAN" and "Jan" both give 1.
		 int monthInt = 0;
		 // The month is the third space-separated part; an unknown name returns 0.
		 if (s.split(" ")[2].equalsIgnoreCase("jan"))
			 monthInt = 1;
		 else if (s.split(" ")[2].equalsIgnoreCase("feb"))
			 monthInt = 2;
		 else if (s.split(" ")[2].equalsIgnoreCase("mar"))
			 monthInt = 3;
		 else if (s.split(" ")[2].equalsIgnoreCase("apr"))
			 monthInt = 4;
		 else if (s.split(" ")[2].equalsIgnoreCase("may"))
			 monthInt = 5;
		 else if (s.split(" ")[2].equalsIgnoreCase("jun"))
			 monthInt = 6;
		 else if (s.split(" ")[2].equalsIgnoreCase("jul"))
			 monthInt = 7;
		 else if (s.split(" ")[2].equalsIgnoreCase("aug"))
			 monthInt = 8;
		 else if (s.split(" ")[2].equalsIgnoreCase("sep"))
			 monthInt = 9;
		 else if (s.split(" ")[2].equalsIgnoreCase("oct"))
			 monthInt = 10;
		 else if (s.split(" ")[2].equalsIgnoreCase("nov"))
			 monthInt = 11;
		 else if (s.split(" ")[2].equalsIgnoreCase("dec"))
			 monthInt = 12;
		 return monthInt;
	 }


	 protected static Animation scaleInAnimation() {

	     // The pivot is the screen centre in absolute pixels; while both sizes are 0 the view
	     // grows from its top-left corner.
	     Animation scaleIn = new ScaleAnimation(0, 1, 0, 1,Statics.screenWidth/2,Statics.screenHeigth/2);
	     scaleIn.setDuration(1000);
	     scaleIn.setInterpolator(new BounceInterpolator());
	     return scaleIn;
	 }

	 protected static Animation outToLeftAnimation() {
	     // Slides from its place to one parent width left over 700 ms; inFromLeftAnimation mirrors
	     // it, entering from one width left in 500 ms.
	     Animation outtoLeft = new TranslateAnimation(
	             Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,
	             -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	             Animation.RELATIVE_TO_PARENT,  0.0f
	     );
	     outtoLeft.setDuration(700);
	     outtoLeft.setInterpolator(new BounceInterpolator());
	     return outtoLeft;
	 }

	 protected static Animation inFromLeftAnimation() {
	     Animation inFromLeft = new TranslateAnimation(
	     		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,
	             0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	             Animation.RELATIVE_TO_PARENT,  0.0f
	     );
	     inFromLeft.setDuration(500);
	     inFromLeft.setInterpolator(new AccelerateInterpolator());
	     return inFromLeft;
	 }
	 
	 protected static Animation stayAnimation() {
	     // Start and end are both offset by twice the parent's width and height, so the view holds
	     // that offset without moving for 700 ms.
	     Animation stay = new TranslateAnimation(
	     		Animation.RELATIVE_TO_PARENT,  2.0f, Animation.RELATIVE_TO_PARENT,
	             2.0f, Animation.RELATIVE_TO_PARENT, 2.0f,
	             Animation.RELATIVE_TO_PARENT,  2.0f
	     );
	     stay.setDuration(700);
	     stay.setInterpolator(new AccelerateInterpolator());
	     return stay;
	 }

	 protected static Animation outToRightAnimation() {
	     // Moves one parent width right over 500 ms, speeding up as it goes.
	     Animation outtoRight = new TranslateAnimation(
	     		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,
	             1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	             Animation.RELATIVE_TO_PARENT,  0.0f
	     );
	     outtoRight.setDuration(500);
	     outtoRight.setInterpolator(new AccelerateInterpolator());
	     return outtoRight;
	 }
}
