/*
 * Lists map entries as rows. An entry titled "terug" (case-insensitive) becomes a back row with a
 * fixed arrow icon, and every other entry shows a URL-loaded image with its title in the verdana
 * typeface. Clicking the back row calls Statics.mapsAct.ShowCatList. Clicking any other row opens
 * the browser popup on the calling thread and then runs initBrowserView for that entry on a new
 * background thread.
 */
package air.Vossnack.HarlingenBoeit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class HbMapsAddAdapter extends ArrayAdapter<MapsAddWrapper> {
	
public HbMapsAddAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		Texttf = Typeface.createFromAsset(getContext().getAssets(),"verdana.ttf");
	}

public Typeface Texttf;
	
	
	@SuppressWarnings("null")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so a back-row layout
		// is never bound to a normal entry.
		View row = null;
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(getItem(position).title.equalsIgnoreCase("terug")){
		
		row = vi.inflate(R.layout.hbmapslistitem, null);
		
		TextView tv = (TextView) row.findViewById(R.id.hbmapslistitemtext);
		tv.setText(getItem(position).title);
		
		ImageView iv = (ImageView) row.findViewById(R.id.hblistitemiconview);
		iv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrow_back));
		
		} else {
			row = vi.inflate(R.layout.hblistitem, null);
			
			TextView tv = (TextView) row.findViewById(R.id.titletext);
			ImageView iv = (ImageView) row.findViewById(R.id.addimageview);
			UrlImageViewHelper.setUrlDrawable(iv, getItem(position).imgurl);
			tv.setText(getItem(position).title);
			tv.setTypeface(Texttf);
		}
		row.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(getItem(position).title.equalsIgnoreCase("terug")) {
					Statics.mapsAct.ShowCatList();
				} else {
					// initBrowserPopup runs first on the calling thread, before initBrowserView
					// starts its work.
					Statics.mapsAct.initBrowserPopup();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Statics.mapsAct.initBrowserView(getItem(position));
						}
					}).start();
					
				}
				
			}
		});
		
		
		return row;
	}

}
