/*
 * getData streams the feed from the URL and SAX-parses it with an RSSHandler given this reader.
 * onDataRead takes a finished item list, saves it to the news activity's disk cache on the calling
 * thread, then puts it in the activity's list on the UI thread.
 */
package air.Vossnack.HarlingenBoeit;

import android.util.Log;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the news feed with RSSHandler and hands the parsed list to the news activity.
 */
public class RssReader {

	HbNewsActivity Parent;

	public RssReader(HbNewsActivity parent)
	{
		Parent = parent;
	}

	public void getData(String url, ListView hblist) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new URL(url).openStream(), new RSSHandler(this));
		} catch (Exception e) {
			// Any failure, from a malformed URL to a network or parse error, is logged and not
			// rethrown.
			Log.e("RssReader", "Could not read " + url, e);
		}
	}

	public void onDataRead(final ArrayList<RSSitem> items) {
		Parent.saveListInDiskCache(items);
		// Saving happens first, on the calling thread; only the adapter change is posted to the UI
		// thread, where views must be touched.
		Parent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Parent.setlistadpt(items);
			}
		});
	}
}
