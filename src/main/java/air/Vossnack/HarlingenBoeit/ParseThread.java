/*
 * Runs jsonParser.parse on a new background thread for each invokeParse call, passing the URL and
 * Last date through unchanged, and returns at once. Every call shares the single parser made in
 * the constructor, so overlapping calls run on it at the same time. The parsing flag is never
 * changed here.
 */
package air.Vossnack.HarlingenBoeit;

import java.util.Date;

public class ParseThread {
    public jsonParser parser;
    private Runnable action;
    public boolean parsing = false;
    
    public ParseThread() {
        parser = new jsonParser();
    }
    
    public void invokeParse(final String URL, final Date Last) {
        
        action = new Runnable() {
            @Override
            public void run() {
                parser.parse(URL, Last);
            }
        };

        new Thread(action).start();
    }
}
