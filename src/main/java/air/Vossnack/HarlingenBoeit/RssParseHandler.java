/*
 * Loads news items on a background thread and passes them to the activity's list. invokeParse
 * waits for any earlier parse thread to end, then starts a new thread that calls
 * RssReader.getData. getData in this class loads a feed with the horrorss RssParser, copies each
 * entry's title and description into an RSSitem and hands the list to
 * rssreader.Parent.setlistadpt.
 */
package air.Vossnack.HarlingenBoeit;

import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.horrabin.horrorss.RssFeed;
import org.horrabin.horrorss.RssItemBean;
import org.horrabin.horrorss.RssParser;

public class RssParseHandler extends Handler {

	public RssReader rssreader;
	/**
	 * Kept across calls, so each getData call adds its entries to those from earlier calls.
	 */
	private ArrayList<RSSitem> Items = new ArrayList<RSSitem>();

	public RssParseHandler(HbNewsActivity parent)
	{
			rssreader = new RssReader(parent);

	}
	
	
	public void getData(String url, ListView hblist) {
		RssParser parser = new RssParser();
        try {
              RssFeed feed = parser.load("http://www.newsportal.example/news/RSS");
    		  List<RssItemBean> items = feed.getItems();
        	  for(int i=0;i<items.size();i++)
          	{
        		  RSSitem tmp = new RSSitem();
          		RssItemBean item = items.get(i);
          		tmp.qname = item.getTitle();
          		tmp.descripton = item.getDescription();
          		Items.add(tmp);
          	}
    		  // Runs on whichever thread called getData.
    		  rssreader.Parent.setlistadpt(Items);
        }
        catch (Exception e) {
        	Log.e("RssParseHandler", "Could not read the feed", e);
        }
	}
	
	
	public Thread parseThread;
	public void invokeParse(final String url, final ListView hblist) {
		// wait for a running parse to finish before starting a new one
		if(parseThread!=null && parseThread.isAlive()) 
		{
			Log.e("tag", "Attempting to join parsethread");
			try {
				parseThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Runnable action = new Runnable() {
			public void run() {

				rssreader.getData(url, hblist);
				Log.d("TOLOLOL", "Invoked parse..");
			}
		};

		parseThread = new Thread(action);
		parseThread.start();

	}
}
