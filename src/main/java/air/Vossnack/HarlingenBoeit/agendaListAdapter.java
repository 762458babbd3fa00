/*
 * Shows agenda items in a list with two kinds of row: day headers and event rows. Each call to
 * getView inflates a new row for the item's view type and styles it in the verdana typeface.
 * Single-day event rows get an alarm toggle. The toggle schedules or cancels a notification
 * through Statics.agendaAct and keeps the item's url in the shared, persisted
 * jsonParser.checkedItems list. A row is highlighted when its url equals agendaAct.lastLink, and
 * tapping a row hands the item to agendaAct. Header rows show the weekday and date, or
 * "Doorlopend:" for the header placed before the multi-day items.
 */
package air.Vossnack.HarlingenBoeit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public class agendaListAdapter extends ArrayAdapter<Item> {

	/**
	 * Field initializers run after the super constructor, so getContext() already has a value
	 * here; the font is loaded once per adapter.
	 */
	public Typeface Texttf = Typeface.createFromAsset(getContext().getAssets(), "verdana.ttf");

	/**
	 * The resource id goes only to ArrayAdapter; getView is overridden and inflates its own
	 * layouts.
	 */
	public agendaListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

	}

	/**
	 * item.start is split at its first comma, and the part before it is taken as a weekday
	 * abbreviation such as "Mon".
	 */
	private String getHeaderText(Item item) {
		// Header text is the translated weekday plus the date as day/month/year; getMonth() is
		// zero-based and getYear() counts from 1900.
		return translateDay(item.start.split(",")[0]) + ", " + item.startDate.getDate() + "/" + (item.startDate.getMonth() + 1) + "/" + (item.startDate.getYear() + 1900);
	}

	/**
	 * Matching ignores case and accepts only the seven English three-letter abbreviations;
	 * anything else gives an empty string, so the header then starts with ", ".
	 */
	private String translateDay(String str) {
		if (str.equalsIgnoreCase("Mon")) {
			return "Maandag";
		} else if (str.equalsIgnoreCase("Tue")) {
			return "Dinsdag";
		} else if (str.equalsIgnoreCase("Wed")) {
			return "Woensdag";
		} else if (str.equalsIgnoreCase("Thu")) {
			return "Donderdag";
		} else if (str.equalsIgnoreCase("Fri")) {
			return "Vrijdag";
		} else if (str.equalsIgnoreCase("Sat")) {
			return "Zaterdag";
		} else if (str.equalsIgnoreCase("Sun")) {
			return "Zondag";
		} else {
			return "";
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks headers and type 0 marks events, which is why getViewTypeCount returns 2.
		return getItem(position).isHeader ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v;
		// A new row layout is inflated on every call, chosen by the item's view type.
		if (getItemViewType(position) == 1) {
			v = vi.inflate(R.layout.listdayheader, null);
		} else {
			v = vi.inflate(R.layout.listitem, null);
		}

		if (getItemViewType(position) == 0) {

			TextView titleview = (TextView) v.findViewById(R.id.ItemTitletextView);
			TextView startview = (TextView) v.findViewById(R.id.ItemstartdateTextView);
			TextView endview = (TextView) v.findViewById(R.id.ItemenddateTextView);
			titleview.setTypeface(Texttf);
			startview.setTypeface(Texttf);
			endview.setTypeface(Texttf);
			final ToggleButton notifToggle = (ToggleButton) v.findViewById(R.id.togglenotify);

			// Only single-day items get a usable toggle; multi-day rows hide it with INVISIBLE, so
			// it still takes up its space.
			if (!getItem(position).doorlopend) {
				// alarm is an object that may be null for an unset value, and only true checks the
				// toggle. This runs before the listener is attached, so restoring the state does
				// not schedule an alarm again.
				if (getItem(position).alarm != null) {
					if (getItem(position).alarm && getItem(position).alarm != null) {
						notifToggle.setChecked(true);
						Log.e("asd", "CHECKED");
					}
				}

				if (getItem(position).url == Statics.agendaAct.lastLink) {
					v.setBackgroundResource(R.drawable.bluechrome);
					TextView mtextv = (TextView) v.findViewById(R.id.ItemTitletextView);
					mtextv.setTextColor(Color.WHITE);
				} else {
					v.setBackgroundColor(Color.WHITE);
					TextView mtextv = (TextView) v.findViewById(R.id.ItemTitletextView);
					mtextv.setTextColor(Color.BLACK);
				}

				notifToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Each change saves the whole url list; removal takes out one occurrence
						// of the url.
						if (isChecked) {
							Statics.agendaAct.setAlarmNotif(getItem(position));
							jsonParser.checkedItems.add(getItem(position).url);
							jsonParser.saveCheckedItems();
						} else {
							Statics.agendaAct.cacelAlarmNotif(getItem(position));
							jsonParser.checkedItems.remove(getItem(position).url);
							jsonParser.saveCheckedItems();
						}
						// Storing the state on the item lets later getView calls restore the
						// toggle.
						getItem(position).alarm = isChecked;
					}
				});
				notifToggle.setVisibility(View.VISIBLE);
			} else {
				notifToggle.setVisibility(View.INVISIBLE);
			}
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Redraws the list's rows, then passes the tapped item to the agenda activity.
					agendaListAdapter.this.notifyDataSetChanged();
					Statics.agendaAct.onItemTapped(getItem(position));
				}
			});

			titleview.setText(getItem(position).title);

			// An event within one day shows its times, a longer one its dates.
			if (!getItem(position).doorlopend) {
				startview.setText("Van: " + Statics.getTimefromRaw(getItem(position).start));
				endview.setText("Tot: " + Statics.getTimefromRaw(getItem(position).end));

			} else {
				startview.setText("Van: " + getItem(position).startDate.getDate() + "/" + (getItem(position).startDate.getMonth() + 1));
				endview.setText("Tot: " + getItem(position).endDate.getDate() + "/" + (getItem(position).endDate.getMonth() + 1));
			}

			// ACTION_DOWN highlights the row and ACTION_CANCEL restores white and black. Returning
			// false lets the click listener still receive the gesture.
			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!getItem(position).isHeader) {
							v.setBackgroundResource(R.drawable.bluechrome);
							TextView mtextv = (TextView) v.findViewById(R.id.ItemTitletextView);
							mtextv.setTextColor(Color.WHITE);
						}
					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (!getItem(position).isHeader) {
							v.setBackgroundColor(Color.WHITE);
							TextView mtextv = (TextView) v.findViewById(R.id.ItemTitletextView);
							mtextv.setTextColor(Color.BLACK);
						}
					}

					return false;
				}
			});

		} else {
			TextView titleview = (TextView) v.findViewById(R.id.listdayheaderText);

			// The header that jsonParser adds before the multi-day items has doorlopend set, so it
			// gets a fixed label instead of a date.
			if (!getItem(position).doorlopend) {
				titleview.setText(getHeaderText(getItem(position)));
			} else {
				titleview.setText("Doorlopend:");
			}
		}

		return v;
	}
}
