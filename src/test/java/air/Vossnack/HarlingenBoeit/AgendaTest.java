/*
 * Robolectric tests of the agenda screen against the stub content server of the shared base class.
 * Each test starts the activity, waits until its list holds an expected event, and reads rows as
 * text by inflating each adapter view and joining its text views. They cover the today, week and
 * month tabs, an event's page with sharing and back, reminders with alarm, calendar intent, stored
 * state and notification, and the tablet layout.
 */
package air.Vossnack.HarlingenBoeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class AgendaTest extends AppTest {

	static HbAgendaActivity started() {
		// setup() takes the activity through create, start, resume and visible, so loading has
		// begun but need not be done.
		return Robolectric.buildActivity(HbAgendaActivity.class).setup().get();
	}

	/** The texts of each row of the list, once it holds the given text. */
	static List<String> rows(HbAgendaActivity agenda, String containing) {
		// Waiting on the joined row texts lets the main looper and background loading run until
		// the event appears; the rows are then read once more for the caller.
		waitFor(() -> rowTexts(agenda).toString().contains(containing));
		return rowTexts(agenda);
	}

	static List<String> rowTexts(HbAgendaActivity agenda) {
		List<String> rows = new ArrayList<String>();
		ListView list = agenda.entryList;
		// Rows come from the adapter rather than the ListView's children, so rows off screen count
		// too; a null list or adapter gives an empty list.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convert view makes the adapter inflate a fresh row each time.
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	static String texts(View view) {
		// This test must come before the TextView one, since a ToggleButton is a TextView;
		// skipping it keeps the reminder switch's label out of the row text.
		if (view instanceof ToggleButton) {
			return "";
		}
		if (view instanceof TextView) {
			// Each text is followed by a space, which is why every expected row ends in one, e.g.
			// "Doorlopend: ".
			return ((TextView) view).getText() + " ";
		}
		String texts = "";
		// Children are visited depth first in child order; a view that is neither text nor group
		// adds an empty string.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			texts += texts(((android.view.ViewGroup) view).getChildAt(i));
		}
		return texts;
	}

	/** The row of the event on the screen. */
	static View row(HbAgendaActivity agenda, String title) {
		List<String> rows = rows(agenda, title);
		for (int i = 0; i < rows.size(); i++) {
			// The first row that starts with the title wins, since a row's text is the title
			// followed by its times.
			if (rows.get(i).startsWith(title)) {
				int position = i;
				// The adapter position serves as a child index, which matches while the first row
				// sits at the top, as on a freshly started screen; the wait lets layout create
				// that many children.
				waitFor(() -> agenda.entryList.getChildCount() > position);
				return agenda.entryList.getChildAt(position);
			}
		}
		throw new AssertionError(title + " not in " + rows);
	}

	static String today() {
		// Dutch weekday names start at Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday
		// to 7 for Saturday; a Wednesday gives 4 - 1 = 3, "Woensdag".
		String[] days = { "Zondag", "Maandag", "Dinsdag", "Woensdag", "Donderdag", "Vrijdag", "Zaterdag" };
		Calendar now = Calendar.getInstance();
		// Day and month are formatted without leading zeros, as the agenda headers show them.
		return days[now.get(Calendar.DAY_OF_WEEK) - 1] + ", " + new SimpleDateFormat("d/M/yyyy").format(now.getTime());
	}

	static String dayMonth(int days) {
		// A day is 86400000 milliseconds; the long literal keeps days * 86400000 from overflowing
		// int, which an int product would do from 25 days on.
		return new SimpleDateFormat("d/M").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	@Test
	public void tabsListTheirDaysWithHeadersAndOngoingEventsLast() {
		HbAgendaActivity agenda = started();
		assertEquals("Vandaag in Harlingen", agenda.titleText.getText().toString());
		// The selected tab has an opaque white ColorDrawable background; the tab left behind loses
		// it.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) agenda.vandaagBut.getBackground()).getColor());
		// The rows expected are today's header, the timed events in start order, then the
		// Doorlopend section whose event spans several days and so shows day/month instead of
		// times.
		List<String> rows = rows(agenda, "Doorlopend:");
		assertEquals(today() + " ", rows.get(0));
		assertEquals("Markt op het Zuiderplein Van: 10:00 Tot: 12:00 ", rows.get(1));
		assertEquals("Concert in de Grote Kerk Van: 20:00 Tot: 22:30 ", rows.get(2));
		assertEquals("Doorlopend: ", rows.get(3));
		assertEquals("Tentoonstelling Scheepsmodellen Van: " + dayMonth(0) + " Tot: " + dayMonth(3) + " ", rows.get(4));

		agenda.dezeweekBut.performClick();
		assertEquals("Deze week in Harlingen", agenda.titleText.getText().toString());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) agenda.dezeweekBut.getBackground()).getColor());
		assertFalse(agenda.vandaagBut.getBackground() instanceof ColorDrawable);
		// The lecture two days ahead must appear in the week tab with its times.
		assertTrue(rows(agenda, "Lezing over de Waddenzee").toString().contains("Van: 19:30 Tot: 21:00"));

		agenda.dezemaandBut.performClick();
		assertEquals("Deze maand in Harlingen", agenda.titleText.getText().toString());
		rows(agenda, "Lezing over de Waddenzee");
	}

	@Test
	public void tappedEventShowsItsPageSharesAndGoesBackToItsTab() throws Exception {
		HbAgendaActivity agenda = started();
		rows(agenda, "Doorlopend:");
		agenda.dezeweekBut.performClick();
		row(agenda, "Lezing over de Waddenzee").performClick();
		WebView web = (WebView) agenda.findViewById(R.id.webview);
		// Once the background thread has ended but before the main looper runs, the web view is
		// still empty; the page appears only after waitFor idles the looper.
		agenda.backThread.join();
		assertEquals("the page goes to the web view on the main thread", "", NewsTest.webData(web));
		waitFor(() -> NewsTest.webData(web).contains("Een avond over getijden"));
		assertTrue(NewsTest.webData(web).contains("#maincontainer"));

		agenda.findViewById(R.id.shareButton).performClick();
		// Sharing goes through a chooser, so the send intent with the text is inside its
		// EXTRA_INTENT.
		Intent share = shadowOf(agenda).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Lezing over de Waddenzee: http://www.city-events.example/agenda/lezing\n \nGedeeld via de Harlingenboeit app!",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// Back from an event page returns to the tab it was opened from, here the week tab.
		agenda.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Deze week in Harlingen", agenda.titleText.getText().toString());
		rows(agenda, "Lezing over de Waddenzee");
	}

	@Test
	public void reminderSetsAnAlarmOpensTheCalendarIsRememberedAndNotifies() throws Exception {
		HbAgendaActivity agenda = started();
		ToggleButton toggle = (ToggleButton) row(agenda, "Concert in de Grote Kerk").findViewById(R.id.togglenotify);
		toggle.performClick();

		// The alarm is expected at today 20:00:00.000, the concert's start, to the millisecond.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, 20);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) agenda.getSystemService(Context.ALARM_SERVICE));
		assertEquals(start.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
		Intent calendar = shadowOf(agenda).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(calendar.getLongExtra("beginTime", 0));
		// For the calendar's edit intent only the day and year of beginTime are compared, not its
		// time.
		assertEquals(start.get(Calendar.DAY_OF_YEAR), begin.get(Calendar.DAY_OF_YEAR));
		assertEquals(start.get(Calendar.YEAR), begin.get(Calendar.YEAR));
		assertEquals("Notificatie aangezet voor Concert in de Grote Kerk", ShadowToast.getTextOfLatestToast());
		// With one reminder set, the stored string is exactly that event's url.
		assertEquals("http://www.city-events.example/agenda/concert",
				agenda.getSharedPreferences("alarmitems", Activity.MODE_PRIVATE).getString("checkeditemsString", ""));

		// Sending the scheduled operation delivers it as the alarm would; the posted
		// notification's title and text come from that broadcast's extras.
		alarms.peekNextScheduledAlarm().operation.send();
		waitFor(() -> shadowOf((NotificationManager) agenda.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
		Notification shown = shadowOf((NotificationManager) agenda.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Concert in de Grote Kerk", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Om: 20", shown.extras.getString(Notification.EXTRA_TEXT));

		// A new activity reads the stored reminder back, so the toggle starts checked; unchecking
		// it cancels the alarm and empties the stored string.
		HbAgendaActivity again = started();
		toggle = (ToggleButton) row(again, "Concert in de Grote Kerk").findViewById(R.id.togglenotify);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertEquals("Notificatie uitgezet voor Concert in de Grote Kerk", ShadowToast.getTextOfLatestToast());
		assertEquals(null, alarms.peekNextScheduledAlarm());
		assertEquals("", again.getSharedPreferences("alarmitems", Activity.MODE_PRIVATE).getString("checkeditemsString", ""));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void tabletShowsTheFirstEventBesideTheList() {
		HbAgendaActivity agenda = started();
		WebView web = (WebView) agenda.findViewById(R.id.tabletwebview);
		// The market event links to the kerstmarkt stub page, whose text the side web view must
		// show without any tap.
		waitFor(() -> NewsTest.webData(web).contains("Zaterdag van twee tot vijf"));
		assertEquals(agenda.findViewById(R.id.agendalist), agenda.entryList);
		rows(agenda, "Markt op het Zuiderplein");
	}
}
