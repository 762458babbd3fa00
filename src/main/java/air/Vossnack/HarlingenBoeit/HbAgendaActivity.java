/*
 * Shows agenda entries in a list with three range tabs (today, this week, this month) and shows a
 * tapped entry in a WebView. On tablets a single layout holds both the list and the web view; on
 * phones the content view is swapped between the list layout and a browser layout. Each range tab
 * builds a query URL from start and end seconds and passes it to parseHandler, and onDataisReady
 * fills the list from that parser's adapter. Tapping an entry fetches its HTML on backThread and
 * posts the WebView load to the UI thread through uiHandler. cState and cList record the current
 * screen and range; back handling, list rebuilding and state restore all read them.
 */
package air.Vossnack.HarlingenBoeit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("NewApi")
public class HbAgendaActivity extends Activity {

    /**
     * Published to Statics.parsehand in onCreate; every range view asks it to parse a URL, and
     * onDataisReady reads its parser's items.
     */
    public ParseThread parseHandler = new ParseThread();

    public TextView vandaagBut;
    public TextView dezeweekBut;
    public TextView dezemaandBut;
    public DatePicker datepicker;
    public ListView entryList;
    public TextView titleText;
    public TabHost tabHost;
    public Button getButton;
    public mPos downPos;
    /**
     * Read only by initTodayView; when true, the fetch for today is skipped.
     */
    public boolean gotToday;
    public boolean gotWeek;
    public boolean gotMonth;
    public boolean isDown = false;
    /**
     * Compared case-insensitively, so the "List" that the range views write counts as "list";
     * initlistview rebuilds views only when this is not "list", for example after initBrowserView
     * has set "browser".
     */
    public String cState = "init";
    /**
     * The range currently shown; it is saved under "clist" and used to reselect that range when
     * returning from the browser.
     */
    public String cList = "init";
    /**
     * Taken from entryList.getScrollY before leaving the list, and saved to and read back from the
     * instance state.
     */
    public int lastScrollPos = 0;
    /**
     * The "notloaded" sentinel means the raw stylesheet has not been read yet; getPostStyleSheet
     * replaces it on first use.
     */
    private String npostcss = "notloaded";
    public ImageView newsButton;
    /**
     * Created on the thread that constructs the activity, so runnables posted from backThread run
     * on that thread's looper.
     */
    private Handler uiHandler = new Handler();
    /**
     * Replaced by a new thread on every tap.
     */
    public Thread backThread = new Thread();
    public String lastLink = "";
    /**
     * True when the activity is recreated from saved state; it stops onDataisReady from opening an
     * entry automatically.
     */
    public boolean resumed = false;
 

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Statics.disableStrictMode();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The tablet layout already contains the list and the web view, so the web view and the
        // side navigation icons are set up here; phones get their layout from initlistview.
        if (Statics.isTablet(this)) {

            setContentView(R.layout.tabletagendaview);

            final WebView iwebview = (WebView) findViewById(R.id.tabletwebview);

            String placeholderhtml = readRawTextFile(this, R.raw.placeholder);

            iwebview.getSettings().setBuiltInZoomControls(true);
            iwebview.getSettings().setJavaScriptEnabled(true);
            iwebview.getSettings().setLoadsImagesAutomatically(true);
            iwebview.getSettings().setAllowFileAccess(false);
            iwebview.getSettings().setPluginsEnabled(true);
            
            iwebview.setWebChromeClient(new WebChromeClient());
            iwebview.setWebViewClient(new HbWebviewClient());

            iwebview.loadDataWithBaseURL("file:///android_asset/", "<html style='width: "
                    + iwebview.getWidth() + "px'>" + placeholderhtml + "</html>",
                    "text/html", "utf-8", null);

            final ImageView mapsbutton = (ImageView) findViewById(R.id.mapsiconiv);
            mapsbutton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dims the icon as tap feedback before this activity is left.
                    mapsbutton.setAlpha(80);

                    // Destroy first if not tablet
                    if (!Statics.isTablet(HbAgendaActivity.this)) {
                        WebView iwebview = (WebView) findViewById(R.id.webview);
                        iwebview.destroy();
                    }
                    // This activity finishes after starting the next one, so it does not stay on
                    // the back stack.
                    Intent myIntent = new Intent(HbAgendaActivity.this, HbMapsActivity.class);
                    startActivity(myIntent);
                    HbAgendaActivity.this.finish();
                }
            });
            
             final ImageView newsiconright = (ImageView) findViewById(R.id.mapsnewsiconright);
             newsiconright.setOnClickListener(new OnClickListener() {
                 
                 @Override
                 public void onClick(View v) {
                     newsiconright.setAlpha(80);
                     // Destroy first if not tablet
                     if (!Statics.isTablet(HbAgendaActivity.this)) {
                         WebView iwebview = (WebView) findViewById(R.id.webview);
                         iwebview.destroy();
                     }
                     Intent myIntent = new Intent(HbAgendaActivity.this, HbNewsActivity.class);
                     startActivity(myIntent);
                     HbAgendaActivity.this.finish();
                     
                 }
             });

        }

        // Must run before any range view, because it binds the tab and list views that those
        // methods use.
        initlistview();

        // Exposes the parser and this activity to other code through static fields.
        Statics.parsehand = parseHandler;
        Statics.agendaAct = this;

        // Restores the range from "clist"; at most one of the three checks matches, so for example
        // "week" runs only initWeekView.
        if (savedInstanceState != null) {

            resumed = true;

            if (savedInstanceState.getString("clist").equalsIgnoreCase("today"))
                initTodayView();
            if (savedInstanceState.getString("clist").equalsIgnoreCase("week"))
                initWeekView();
            if (savedInstanceState.getString("clist").equalsIgnoreCase("month"))
                initMonthView();

            lastScrollPos = savedInstanceState.getInt("lastScrollPos");

        }
        
        else {
            // A fresh start always opens on today.
            initTodayView();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Only "clist" and "lastScrollPos" are read back in onCreate.
        savedInstanceState.putString("cstate", cState);
        savedInstanceState.putString("clist", cList);

        lastScrollPos = entryList.getScrollY();
        savedInstanceState.putInt("lastScrollPos", lastScrollPos);
    }

    /**
     * Reads a raw resource line by line and appends '\n' after each line; on IOException it
     * returns whatever was read before the failure.
     */
    public String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            while ((line = buffreader.readLine()) != null) {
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
     * Loads the stylesheet only once but rereads the posthead resource on every call; the result
     * is a style element followed by that head snippet.
     */
    public String getPostStyleSheet() {
        if (npostcss.equalsIgnoreCase("notloaded"))
            npostcss = readRawTextFile(getApplicationContext(), R.raw.poststylesheet);

        return "<style type=\"text/css\">" + npostcss + "</style>" + 
                readRawTextFile(getApplicationContext(), R.raw.posthead);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the list, or from any screen on a tablet, opens the news activity; any
        // existing news activity tracked in Statics is finished first. On a phone showing the
        // browser, back instead returns to the list for the current range.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // Back
            if (cState.equalsIgnoreCase("list") || Statics.isTablet(this)) {
                
                if (Statics.newsact!=null)
                    Statics.newsact.finish();
                
                Intent myIntent = new Intent(this, HbNewsActivity.class);
                startActivity(myIntent);
                this.finish();
            } else {

                if (!Statics.isTablet(this)) {
                    // The browser layout is still showing here; its WebView is destroyed before
                    // initlistview replaces the layout.
                    WebView iwebview = (WebView) findViewById(R.id.webview);
                    iwebview.destroy();
                }

                // cState is "browser" at this point, so initlistview rebuilds the list layout
                // before the range is reloaded.
                initlistview();

                if (cList.equalsIgnoreCase("today"))
                    initTodayView();

                if (cList.equalsIgnoreCase("week"))
                    initWeekView();

                if (cList.equalsIgnoreCase("month"))
                    initMonthView();
            }
            // Returning true consumes the key, so the default finish on back does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA window surface.
        window.setFormat(PixelFormat.RGBA_8888);
    }
    
    //
    // INIT BROWSERVIEW
    //
    
    public void onItemTapped(final Item it) {

        // Records the link and scroll position, then on a phone swaps in the browser layout and
        // wires its buttons; on a tablet it uses the side web view. The content fetch runs on
        // backThread.
        Log.d("tapped", "Tapped: " + it.title);
        
        lastLink = it.url;
        lastScrollPos = entryList.getScrollY();

        WebView iwebview;

        if (!Statics.isTablet(this)) {
            setContentView(R.layout.browserview);
            iwebview = (WebView) findViewById(R.id.webview);

            ImageButton backbutton = (ImageButton) findViewById(R.id.backbutbrowserview);
            ImageButton sharebutton = (ImageButton) findViewById(R.id.shareButton);

            // Does the same as back from the browser, except that the WebView is not destroyed
            // first.
            backbutton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    initlistview();

                    if (cList.equalsIgnoreCase("today"))
                        initTodayView();

                    if (cList.equalsIgnoreCase("week"))
                        initWeekView();

                    if (cList.equalsIgnoreCase("month"))
                        initMonthView();
                }
            });
            
            sharebutton.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The shared text is the title, the URL and a fixed trailing line.
                    String shareBody = it.title+": "+it.url+"\n \nGedeeld via de Harlingenboeit app!";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Delen via"));
                }
            });
        } else {
            iwebview = (WebView) findViewById(R.id.tabletwebview);
        }

        final WebView view = iwebview;
        
        // The network fetch runs off the UI thread, and initBrowserView posts the WebView work
        // back through uiHandler.
        backThread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                initBrowserView(it, view);
            }
        });
        
        backThread.start();
        
        

    }

    /**
     * Runs on backThread. If the fetch throws, the fallback message stays non-null and is shown as
     * the page; a null result from the parser loads nothing.
     */
    @SuppressLint("NewApi")
    public void initBrowserView(final Item it, final WebView webview) {

        cState = "browser";

        String sourcehtml = "Er is iets fout gegaan, probeer opnieuw..";
        String postScript;

        try {
            sourcehtml = HtmlParser.getHbContentFromUrl(it.url);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (sourcehtml != null) {

            // The script uses $ and so depends on the loaded page providing jQuery; it hides the
            // gallery drop-shadow element and collapses its height.
            postScript = "<script type=\"text/javascript\">" 
                    + "$(\"#plonetruegallery-dropshadow\").css(\"display\", \"none\"); " 
                    +"$(\"#plonetruegallery-dropshadow\").css(\"height\", \"0px\");" 
                    + "</script>";
            final String page = sourcehtml + postScript;

            // the web view is only used on the UI thread
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The entry's URL is the base URL, so relative links and images resolve
                    // against the entry's own page; the page is wrapped in html sized to the
                    // view's current width, with the stylesheet first.
                    webview.loadDataWithBaseURL(it.url,
                            "<html style='width: " + webview.getWidth() + "px;'>" + getPostStyleSheet()
                                    + page + "</html>", "text/html", "utf-8", null);

                    webview.getSettings().setBuiltInZoomControls(true);
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.getSettings().setLoadsImagesAutomatically(true);
                    webview.getSettings().setAllowFileAccess(false);
                    webview.getSettings().setPluginsEnabled(true);

                    webview.setWebChromeClient(new WebChromeClient());
                    webview.setWebViewClient(new HbWebviewClient());
                }
            });

        }
        
        // On Honeycomb and later, a join on backThread is queued after the load runnable; handler
        // posts run in order, and backThread ends right after this method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        uiHandler.post(new Runnable() { 
            @Override 
            public void run() { 
                try {
                    backThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } 
            } 
        });

    }
    
    //
    // END INIT BROWSERVIEW
    //

    //
    // INIT LIST VIEW
    //

    public void initlistview() {

        // Skipped while the list is already shown, which avoids inflating and wiring the views a
        // second time.
        if (!cState.equalsIgnoreCase("list")) {
            cState = "list";

            // On tablets the views come from the layout already set in onCreate, so no layout is
            // inflated here.
            if (Statics.isTablet(this)) {
                newsButton = (ImageView) findViewById(R.id.tabletmapviewhbicon);
                vandaagBut = (TextView) findViewById(R.id.vandaagBut);
                dezeweekBut = (TextView) findViewById(R.id.dezeweekBut);
                dezemaandBut = (TextView) findViewById(R.id.dezemaandBut);
                entryList = (ListView) findViewById(R.id.agendalist);
                titleText = (TextView) findViewById(R.id.titleText);
                
                // Draws the list with a software layer on Honeycomb and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    entryList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            } else {
                // Setting the phone layout also discards the browser layout if it was showing.
                setContentView(R.layout.todayview);
                newsButton = (ImageView) findViewById(R.id.tabletmapviewhbicon);
                vandaagBut = (TextView) findViewById(R.id.vandaagBut);
                dezeweekBut = (TextView) findViewById(R.id.dezeweekBut);
                dezemaandBut = (TextView) findViewById(R.id.dezemaandBut);
                entryList = (ListView) findViewById(R.id.agendalist);
                titleText = (TextView) findViewById(R.id.titleText);
            }
            
            newsButton.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    newsButton.setAlpha(80);
                    
                    Intent myIntent = new Intent(HbAgendaActivity.this, HbNewsActivity.class);
                    startActivity(myIntent);
                    HbAgendaActivity.this.finish();
                    
                }
            });

            vandaagBut.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    initTodayView();
                }
            });
            dezeweekBut.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    initWeekView();
                }
            });
            dezemaandBut.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    initMonthView();
                }
            });

            // All three tabs are reset here; the range view that runs next highlights one of them.
            findViewById(R.id.listbottomborder).setBackgroundColor(Color.WHITE);
            
            resetTab(vandaagBut);
            resetTab(dezeweekBut);
            resetTab(dezemaandBut);

        }

    }

    //
    // END INIT LIST VIEW
    //

    public void initTodayView() {

        // Written as "List"; every check compares case-insensitively, so it matches "list".
        cState = "List";
        cList = "today";

        titleText.setText("Vandaag in Harlingen");

        setTab(vandaagBut);
        resetTab(dezeweekBut);
        resetTab(dezemaandBut);

        // Only the today fetch is guarded; week and month refetch every time. Element 0 and
        // element 1 give the range start and end, each converted from milliseconds to whole
        // seconds.
        if (!gotToday)
            parseHandler.invokeParse(
                    getUrlFromTs(Statics.getToday()[0].getTime() / 1000,
                            Statics.getToday()[1].getTime() / 1000), Statics.getToday()[0]);

    }

    public void initWeekView() {
        
        cState = "List";
        cList = "week";
        
        titleText.setText("Deze week in Harlingen");
        
        setTab(dezeweekBut);
        resetTab(vandaagBut);
        resetTab(dezemaandBut);
        
        parseHandler.invokeParse(
                getUrlFromTs(Statics.getWeek()[0].getTime() / 1000,
                        Statics.getWeek()[1].getTime() / 1000), Statics.getWeek()[0]);
        
    }
    
    public void initMonthView() {
        
        cState = "List";
        cList = "month";
        
        titleText.setText("Deze maand in Harlingen");
        
        setTab(dezemaandBut);
        resetTab(dezeweekBut);
        resetTab(vandaagBut);
        
        parseHandler.invokeParse(
                getUrlFromTs(Statics.getMonth()[0].getTime() / 1000,
                        Statics.getMonth()[1].getTime() / 1000), Statics.getMonth()[0]);
        
    }

    //
    // CALENDAR HNDLER
    //

    public void cacelAlarmNotif(Item item) {
        // Builds the same intent and request code 1 as setAlarmNotif. Extras do not take part in
        // PendingIntent matching, so this cancels whichever alarm was last set, whatever its item.
        int HELLO_ID = 1;

        Intent alarmintent = new Intent(getApplicationContext(), AgendaAlarmReciever.class);

        alarmintent.putExtra("title", item.title);
        // The note is the start hour only; for example, an event at 20:30 gives "Om: 20".
        alarmintent.putExtra("note", "Om: " + item.startDate.getHours());

        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), HELLO_ID,
                alarmintent, PendingIntent.FLAG_UPDATE_CURRENT + Intent.FILL_IN_DATA);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        am.cancel(sender);

        Context context = getApplicationContext();
        CharSequence text = "Notificatie uitgezet voor " + item.title;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

    }

    public void setAlarmNotif(Item item) {

        int HELLO_ID = 1;

        Intent alarmintent = new Intent(getApplicationContext(), AgendaAlarmReciever.class);

        alarmintent.putExtra("title", item.title);
        alarmintent.putExtra("note", "Om: " + item.startDate.getHours());

        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), HELLO_ID,
                alarmintent, PendingIntent.FLAG_UPDATE_CURRENT + Intent.FILL_IN_DATA);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Fires at the event's start time in wall-clock milliseconds and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, (item.startDate.getTime()), sender);

        // Also opens the calendar editor with the event filled in.
        Intent intent2 = new Intent(Intent.ACTION_EDIT);
        intent2.setType("vnd.android.cursor.item/event");
        intent2.putExtra("title", item.title);
        intent2.putExtra("description", item.desctription);

        // Date.getYear counts from 1900, so 1900 is added back; months are zero-based in both
        // APIs. The calendar is set to midnight of the start day, and that value is used as both
        // begin and end time.
        GregorianCalendar calDate = new GregorianCalendar(item.startDate.getYear() + 1900,
                item.startDate.getMonth(), item.startDate.getDate());

        // Calendar properties

        boolean callday = item.allDay.equalsIgnoreCase("true");

        intent2.putExtra("beginTime", calDate.getTimeInMillis());
        intent2.putExtra("allDay", callday);

        intent2.putExtra("endTime", calDate.getTimeInMillis());
        startActivity(intent2);

        Context context = getApplicationContext();
        CharSequence text = "Notificatie aangezet voor " + item.title;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

    }

    public String getUrlFromTs(long StartTs, long EndTs) {

        String format = "http://www.city-events.example/agenda/agenda/solgemafullcalendarevents?_=1341159781448&start%3Aint=#START#&end%3Aint=#END#";
        String out;
        // Fills the template with whole seconds; for example 1000 and 2000 give
        // "start%3Aint=1000&end%3Aint=2000", where %3A is an encoded colon.
        out = format.replaceAll("#START#", Long.toString(StartTs));
        out = out.replaceAll("#END#", Long.toString(EndTs));
        return out;

    }

    public Date getCurrentPickerDate() {
        // DatePicker gives the full year while this Date constructor expects years since 1900; the
        // result is local midnight of the chosen day.
        return new Date(datepicker.getYear() - 1900, datepicker.getMonth(),
                datepicker.getDayOfMonth());
    }

    public long getCurrentPickerTs() {
        return getCurrentPickerDate().getTime() / 1000;
    }

    //
    // PARSE RELEATED
    //

    public void onDataisReady() {
        // Replaces the list adapter with the parser's adapter. On a tablet that was not restored
        // from saved state, the entry at position 1 is opened when the list has more than one row.
        Log.d("Data", "Data is ready L:" + parseHandler.parser.itemList.size() + " URL: "
                + parseHandler.parser.lastURL);
        entryList.setAdapter(parseHandler.parser.getListAdapter());
        
        if (entryList.getCount()>1 && entryList.getItemAtPosition(1) != null && Statics.isTablet(this) && resumed == false) {
            this.onItemTapped((Item) entryList.getItemAtPosition(1));
        }
        
    }

    private long getAlarmMS(Date startdate) {

        // Works on a clone, so the caller's date is left unchanged.
        Date ndate = (Date) startdate.clone();

        // Date normalises negative hours, so 01:00 becomes 23:00 on the previous day.
        ndate.setHours(ndate.getHours() - 2);

        return ndate.getTime();
    }

    /**
     * The unselected look: blue chrome background with white text.
     */
    private void resetTab(TextView cTab) {
        cTab.setBackgroundResource(R.drawable.bluechrome);
        cTab.setTextColor(Color.WHITE);
    }

    /**
     * The selected look: white background with black text.
     */
    private void setTab(TextView cTab) {
        
        cTab.setBackgroundColor(Color.WHITE);
        cTab.setTextColor(Color.BLACK);
        
    }
    
}
