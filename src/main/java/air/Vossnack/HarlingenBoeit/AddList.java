/*
 * Downloads a list of ad entries, parses them into RSSitem objects and splices randomly drawn ones
 * into a feed list at fixed spacing. fillAddCollection reads the response as windows-1252 text and
 * keeps each record that has at least three fields. injectAdds draws ads through getRandomAdd,
 * which uses getUnusedIndex to avoid handing out the same index twice in one pass. The static
 * usedIndecies list is cleared by reset after each pass. Once an injected list with two or more
 * items is cached in lastCollec, later calls return that cached list instead of their argument.
 */
package air.Vossnack.HarlingenBoeit;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AddList {
    /**
     * Parsed ads kept across calls; a download only runs while fewer than 3 are held, and new
     * entries are appended to what is already here.
     */
    static ArrayList<RSSitem> addCollection = new ArrayList<RSSitem>();
    /**
     * Indices into addCollection already drawn in the current pass; once every index has been
     * drawn, 0 is added again on each further draw.
     */
    static ArrayList<Integer> usedIndecies = new ArrayList<Integer>();
    /**
     * The list last returned by injectAdds; it is the caller's list object itself, not a copy.
     */
    static ArrayList<RSSitem> lastCollec = new ArrayList<RSSitem>();
    /**
     * Recomputed on each injection pass; the insertion loop runs AddCount - 1 times.
     */
    static int AddCount=5;
    
    
    static void fillAddCollection() {
        String RawAddCollectionString = "";
        
        URL url = null;
        
        if (addCollection.size() < 3) { 
            try {
                url = new URL("http://ads.listing-host.example/beheer/?get");
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            
            BufferedReader in;
            try {
                // If the connection or read fails, the exception is caught and any text read so
                // far is still parsed; an empty string splits into one empty record with one
                // field, so nothing is added.
                URLConnection con = url.openConnection();
                con.setReadTimeout(1000*10);
                in = new BufferedReader(new InputStreamReader(con.getInputStream(), "windows-1252"));
                String inputLine;
                try {
                    // readLine drops line terminators, so lines are joined with no separator
                    // between them.
                    while ((inputLine = in.readLine()) != null)
                        RawAddCollectionString += inputLine;
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            // Records are separated by "::" and fields by "~"; for example "a~b~c::d~e~f" gives
            // two records of three fields each.
            String[] AddStringArray = RawAddCollectionString.split("::");
            
            for(int i = 0; i < AddStringArray.length; i++) {
                String cAddString = AddStringArray[i];
                String[] addData = cAddString.split("~");
                
                if (addData.length >= 3) {
                    try {
                        // The regex matches a single literal backslash, so every backslash is
                        // stripped from the first field; fields past the third are ignored.
                        addData[0] = addData[0].replaceAll("\\\\", "");
                    }
                    catch (Exception e) {
                        continue;
                    }
                    
                    addCollection.add(new RSSitem(addData[0], addData[1], addData[2]));
                }
            }   
        }
        
        else {
            Log.e("TAGA", "Already got adds, no need to download again..");
        }
    }
    
    static void reset() {
        usedIndecies.clear();
    }
    
    
    /**
     * Redraws a random index until one is found that is not in usedIndecies; once the list holds
     * totalLength or more entries, the loop is skipped and 0 is returned and recorded.
     */
    private static int getUnusedIndex(int totalLength) {
        boolean retry = true;
        int cIndex = 0;
        while (retry && (totalLength) > usedIndecies.size()) {
            retry = false;
            cIndex = (int) Math.floor(Math.random()*totalLength);
            for (int i = 0; i < usedIndecies.size(); i++) {
                if (cIndex == usedIndecies.get(i)) {
                    retry = true;
                }
            }
            
        }
        usedIndecies.add(cIndex);
        return cIndex;
    }
    
    static ArrayList<RSSitem> injectAdds(ArrayList<RSSitem> src) { 
        if (lastCollec.size() < 2) {
        	
            // src.size()/3 is integer division, so 10 items give 3 + 1 = 4 and the loop runs for i
            // = 1, 2, 3.
            AddCount = (int) (Math.ceil(src.size()/3)+1);
            for (int i =1; i != AddCount; i++) {
                // This gives 4i - 1, so the targets are 3, 7, 11, and so on; each insertion shifts
                // later items, which leaves three feed items between ads.
                int targetIndex = i*3+(i-1);
                
                RSSitem cadd = getRandomAdd();
                // The placeholder that comes back when no ads are loaded is not inserted, so this
                // pass may contain fewer ads.
                if (!cadd.qname.equals("Geen internet")) {
                	src.add(targetIndex, cadd);
                    Log.d("AD", "InjectedAdd @ " + targetIndex);
                }
                else {
                   
                	Log.d("AD", "Did not inject empty add..");
                }
                
            }
        
        	
            lastCollec = src;
            // Clears the drawn indices so that the next pass can draw every ad again.
            reset();
            return src;
        
        }
        

        src = lastCollec;
        return src;
    }
    
    /**
     * Returns a placeholder named "Geen internet" when no ads are loaded; injectAdds checks for
     * that name.
     */
    static RSSitem getRandomAdd() {
        RSSitem cAdd;
        if (addCollection.size() > 0) {
            cAdd = addCollection.get(getUnusedIndex(addCollection.size()));
        }
        else {
            cAdd = new RSSitem("Geen internet","Geen internet");
        }
        return cAdd;
    }
}
