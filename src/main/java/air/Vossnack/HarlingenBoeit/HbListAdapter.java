/*
 * Renders RSSitem rows for a list, choosing one of two layouts by whether the item's type is
 * "add", loading each row's thumbnail from a URL and showing the title parsed from HTML. A row
 * whose link is the same object as Statics.newsact.cachedLink is drawn highlighted with the
 * dropshadow background and white text. Touch handling highlights a row as soon as it is pressed
 * and restores the normal look on move or cancel. A click hands the item to
 * Statics.newsact.onItemTapped and then calls notifyDataSetChanged, so every visible row reruns
 * getView and picks up the new highlight state.
 */
package air.Vossnack.HarlingenBoeit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class HbListAdapter extends ArrayAdapter<RSSitem> {
	
	public Typeface Texttf;
	
	public HbListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		// The typeface is loaded once per adapter from the verdana.ttf asset and applied to every
		// title.
		Texttf = Typeface.createFromAsset(getContext().getAssets(),"verdana.ttf");
	}
	


	/**
	 * Returns 1 for "add" items (case-insensitive) and 0 otherwise; the result must stay within 0
	 * to getViewTypeCount()-1 so the list recycles each row only into a view of the same layout.
	 */
	@Override
	public int getItemViewType(int position) {
		if (getItem(position).type.equalsIgnoreCase("add")) {
	        return 1;
	    } else {
	        return 0;
	    }
	}

	@Override
	public int getViewTypeCount() {
	    return 2;
	}
	
		
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		// A recycled row keeps the right layout because getItemViewType separates the two kinds,
		// so only a fresh row is inflated.
		if (row == null) {
		    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    if (getItemViewType(position) == 0) { 
		        row = vi.inflate(R.layout.hblistitem, null);
		    } else {
		        row = vi.inflate(R.layout.hblistitemadd, null);
		    }
		}
		final TextView tv = (TextView)row.findViewById(R.id.titletext);
		tv.setTypeface(Texttf);
		ImageView iv = (ImageView)row.findViewById(R.id.addimageview);
		
		
		// Colours are set in both branches because a recycled row may still carry the previous
		// item's highlight; ad rows keep the layout's text colour here and are set to white below.
		if(Statics.newsact.cachedLink == getItem(position).link) {
			tv.setBackgroundResource(R.drawable.dropshadow);
			tv.setTextColor(Color.WHITE);
		} else {
			tv.setBackgroundColor(Color.TRANSPARENT);
			if(!getItem(position).type.equalsIgnoreCase("add")) {
				tv.setTextColor(Color.BLACK);
			}
		}
		
		
		// Thumbnail URL: agenda items append "/leadImage_thumb" to the stripped link, ads use
		// imgLink as is, and every other item appends "/image_thumb".
		if(Statics.stripstring(getItem(position).type).equalsIgnoreCase("Agendaitem")) {
			UrlImageViewHelper.setUrlDrawable(iv, Statics.stripstring(getItem(position).link) + "/leadImage_thumb");
		} else if(getItem(position).type.equalsIgnoreCase("add")) {
			UrlImageViewHelper.setUrlDrawable(iv, Statics.stripstring(getItem(position).imgLink));
			tv.setTextColor(Color.WHITE);
		} else {
			UrlImageViewHelper.setUrlDrawable(iv, Statics.stripstring(getItem(position).link) + "/image_thumb");
		}
		
		
		row.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, MotionEvent event) {

				
				// Returning false below leaves the event unconsumed, so the click listener still
				// fires after the press highlight.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv.setBackgroundResource(R.drawable.dropshadow);
					tv.setTextColor(Color.WHITE);
				}
				
				// On move or cancel the press highlight is undone unless this is the cached row;
				// non-ad text turns grey rgb(102,102,102) rather than the black that getView sets.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if(Statics.newsact.cachedLink != getItem(position).link){
						if(getItem(position).type.equalsIgnoreCase("add")) {
							tv.setBackgroundColor(Color.TRANSPARENT);
							tv.setTextColor(Color.WHITE);
						} else {
							tv.setBackgroundColor(Color.TRANSPARENT);
							tv.setTextColor(Color.rgb(102,102,102));
						}
					}
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					if(Statics.newsact.cachedLink != getItem(position).link){
						if(getItem(position).type.equalsIgnoreCase("add")) {
							tv.setBackgroundColor(Color.TRANSPARENT);
							tv.setTextColor(Color.WHITE);
						} else {
							tv.setBackgroundColor(Color.TRANSPARENT);
							tv.setTextColor(Color.rgb(102,102,102));
						}
					}
				}
				
				return false;
			}
			
		});
		
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Statics.newsact.onItemTapped(getItem(position));
				
				// Rebinding every row removes the highlight from the previously tapped row and
				// draws it on this one.
				notifyDataSetChanged();
				
			}
		});
		
		tv.setText(Html.fromHtml(getItem(position).qname));
		return row;
	}

}
