/*
 * Shows map categories as rows, each with its title in the verdana typeface and an icon loaded
 * from the category's img URL, reusing convertView when one is given. Clicking a category other
 * than "Alles" (case-insensitive) first adds that category's markers with
 * Statics.mapsAct.addMarkersToMap and then switches to its entry list with ShowAddList. Clicking
 * the "Alles" row does nothing.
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

public class HbMapsListAdapter extends ArrayAdapter<MapsCatWrapper> {
	
	public Typeface Texttf;
	
public HbMapsListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		Texttf = Typeface.createFromAsset(getContext().getAssets(),"verdana.ttf");
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		row = vi.inflate(R.layout.hbmapslistitem, null);
		
		}
		
		TextView tv = (TextView) row.findViewById(R.id.hbmapslistitemtext);
		ImageView iv = (ImageView) row.findViewById(R.id.hblistitemiconview);
		
		
		tv.setText(getItem(position).title);
		tv.setTypeface(Texttf);
		UrlImageViewHelper.setUrlDrawable(iv, getItem(position).img);
		// A new listener is set on every bind so that a recycled row acts for its current
		// position, not the one it was first built for.
		row.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!getItem(position).title.equalsIgnoreCase("Alles")){
					
					Statics.mapsAct.addMarkersToMap(getItem(position).title);
					Statics.mapsAct.ShowAddList(getItem(position).title);
					
				}
			}
		});
		
		
		return row;
	}

}
