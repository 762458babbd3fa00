/*
 * Downloads a JSON array of agenda items, wraps it as an object for Gson, and derives start and
 * end dates from the raw strings. It then sorts the items by start and splits them into single-day
 * items, each day preceded by a header row, and multi-day items. parse clears and refills both
 * lists and then signals the agenda activity on its UI thread. getListAdapter must run after
 * parse: it marks items whose url is in the saved alarm list and appends a doorlopend header
 * followed by the multi-day items. checkedItems is static and shared with the adapter's toggles,
 * and it is stored as one comma-joined string in SharedPreferences.
 */
package air.Vossnack.HarlingenBoeit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class jsonParser {
	List<Item> itemList;
	List<Item> doorlopendList;
	Date lastDate;

	String lastURL;
	/**
	 * Set to true only after a fetch and parse succeed.
	 */
	boolean hasList = false;
	public static ArrayList<String> checkedItems = new ArrayList<String>();
	public static final String STORAGE_CHECKEDITEMS = "alarmitems";

	/**
	 * commit writes the preferences synchronously.
	 */
	public static void saveCheckedItems(){
		SharedPreferences settings = Statics.agendaAct.getSharedPreferences(STORAGE_CHECKEDITEMS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("checkeditemsString", Statics.implode(checkedItems, ","));
		editor.commit();
	}
	/**
	 * Returns "" when nothing is saved; splitting that gives one empty token.
	 */
	private String getCheckedItemsStr(){
		SharedPreferences settings = Statics.agendaAct.getSharedPreferences(STORAGE_CHECKEDITEMS, Activity.MODE_PRIVATE);
		return settings.getString("checkeditemsString", "");
	}

	/**
	 * Requires that parse has already set itemList and doorlopendList.
	 */
	public ArrayAdapter<Item> getListAdapter() {
		agendaListAdapter tmp = new agendaListAdapter(Statics.agendaAct.getApplicationContext(), R.id.ItemTitletextView);
		int idx = 0;
		boolean hasfirstheader = false;
		for (Item it : itemList) {
			// Preferences are re-read for every item. A case-insensitive url match only ever sets
			// alarm to true and never clears it.
			for(String str : getCheckedItemsStr().split(",")){
				if(str.equalsIgnoreCase(it.url)){
					it.alarm = true;
				}
			}
			// Once a header is found directly before the current item, that header takes the
			// item's start values. For example, a header at index 0 gets the start of the item at
			// index 1. After that, the check stops.
			if (!hasfirstheader && idx > 0) {
				if (tmp.getItem(idx - 1).isHeader) {
					hasfirstheader = true;
					tmp.getItem(idx - 1).startDate = it.startDate;
					tmp.getItem(idx - 1).start = it.start;
				}
			}

			tmp.add(it);
			idx++;
		}
		// This header is added even when doorlopendList is empty.
		Item dHeader = new Item();
		dHeader.isHeader = true;
		dHeader.doorlopend = true;
		tmp.add(dHeader);
		for (Item it : doorlopendList) {
			tmp.add(it);
		}

		return tmp;
	}

	@SuppressWarnings("deprecation")
	public void parse(String url, Date date) {
		// If readUrl throws, the lists stay empty, and onDataisReady shows them.
		Statics.parsehand.parsing = true;
		boolean getUrl = true;
		Log.d("asd", "URL: " + url);
		lastDate = date;
		String json = null;
		lastURL = url;
		itemList = new ArrayList<Item>();
		doorlopendList = new ArrayList<Item>();

		try {
			json = readUrl(url);
		} catch (Exception e) {
			getUrl = false;
			e.printStackTrace();
		}
		if (getUrl) {
			// Wrapping the bare array lets Gson map it onto jsonPage.items.
			json = "{items:" + json + "}";
			Gson gson = new Gson();
			jsonPage page = gson.fromJson(json, jsonPage.class);
			for (Item it : page.items) {
				it.startDate = getDate(it.start.split(",")[1]);
				it.endDate = getDate(it.end.split(",")[1]);
				it.isHeader = false;
				Calendar startCal = new GregorianCalendar();
				startCal.setTime(it.startDate);
				Calendar endCal = new GregorianCalendar();
				endCal.setTime(it.endDate);
				// Start and end are compared by year and day of year in the default time zone;
				// different days make the item doorlopend.
				boolean sameDay = startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) && startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR);
				if (sameDay == false) {
					it.doorlopend = true;
				} else {
					it.doorlopend = false;
				}
			}
			Collections.sort(page.items, new Comparator<Item>() {
				@Override
				public int compare(Item i1, Item i2) {
					GregorianCalendar i1time = new GregorianCalendar();
					GregorianCalendar i2time = new GregorianCalendar();
					i1time.setTime(i1.startDate);
					i2time.setTime(i2.startDate);
					// Sorts ascending by start time.
					return i1time.compareTo(i2time);
				}
			});
			
			boolean first = true;
			// lastday starts as the current time, so without first, an opening single-day item
			// dated today would get no header.
			Calendar lastday = new GregorianCalendar();
			Calendar nextDay = new GregorianCalendar();	
			for (Item it : page.items) {
				// Only items starting in the current month or later are kept, with their headers.
				if (it.startDate.getYear() * 12 + it.startDate.getMonth() < new Date().getYear() * 12 + new Date().getMonth()) {
					continue;
				}
				Calendar thisDay = new GregorianCalendar();
				thisDay.setTime(it.startDate);
				boolean sameDay = lastday.get(Calendar.YEAR) == thisDay.get(Calendar.YEAR) && lastday.get(Calendar.DAY_OF_YEAR) == thisDay.get(Calendar.DAY_OF_YEAR); 
				// && binds tighter than ||, so a header is added before a single-day item that
				// starts on a different day from the last single-day item added, or before the
				// first one. Multi-day items never get a header and never move lastday.
				if (!sameDay && it.doorlopend == false || (first && !it.doorlopend)) {
					Item tmp = new Item();
					tmp.isHeader = true;
					tmp.doorlopend = false;
					tmp.startDate = it.startDate;
					tmp.start = it.start;
					itemList.add(tmp);
					first = false;
				}
				it.startDate = getDate(it.start.split(",")[1]);
				it.endDate = getDate(it.end.split(",")[1]);
				it.isHeader = false;
				
				if (it.doorlopend == false) {
					itemList.add(it);
					lastday = new GregorianCalendar();
					lastday.setTime(it.startDate);
				} else {
					doorlopendList.add(it);
				}
			}

			hasList = true;
		}

		// The activity is notified on its UI thread whether or not the fetch succeeded.
		Statics.agendaAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Statics.agendaAct.onDataisReady();
			}
		});
		Statics.parsehand.parsing = false;
	}
	/**
	 * Expects the text after the comma with a leading space, so token 0 is empty, token 1 is the
	 * day, token 3 the year and token 4 the h:m:s time. The month comes from Statics.getMonthInt
	 * as a 1-based value. Malformed numbers throw NumberFormatException.
	 */
	public static Date getDate(String s) {
		String TimeAr[] = s.split(" ")[4].split(":");
		// Date counts years from 1900 and months from 0.
		Date date = new Date(Integer.parseInt(s.split(" ")[3]) - 1900, Statics.getMonthInt(s) - 1,
				Integer.parseInt(s.split(" ")[1]), Integer.parseInt(TimeAr[0]),
				Integer.parseInt(TimeAr[1]), Integer.parseInt(TimeAr[2]));
		return date;
	}

	/**
	 * Reads the whole stream in 1024-char chunks using the platform default charset. The reader is
	 * closed in finally, and exceptions pass up to parse.
	 */
	private static String readUrl(String urlString) throws Exception {
		BufferedReader reader = null;
		try {
			URL url = new URL(urlString);
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuffer buffer = new StringBuffer();
			int read;
			char[] chars = new char[1024];
			while ((read = reader.read(chars)) != -1)
				buffer.append(chars, 0, read);

			return buffer.toString();
		} finally {
			if (reader != null)
				reader.close();
		}
	}
}
