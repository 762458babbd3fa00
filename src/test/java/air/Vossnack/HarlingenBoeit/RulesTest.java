/*
 * Tests of the rules beneath the screens: saving and reading back the news list, placing ads among
 * news, parsing event dates, which agenda events are kept and how they are grouped, place
 * categories, cutting fetched pages into content, and how agenda and map behave when their site is
 * down or silent. Stub files for these rules are written into the served copy of the content
 * before use.
 */
package air.Vossnack.HarlingenBoeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import contentserver.ContentServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTest {

	/**
	 * Builds a news item with every field set; imgLink is the text "null", and the day of
	 * datestring is the title's length with a leading 0, so "haven" gives day 05 and a title of
	 * ten or more letters gives three digits.
	 */
	static RSSitem news(String title) {
		RSSitem item = new RSSitem();
		item.link = "http://www.newsportal.example/nieuws/" + title;
		item.descripton = "Over " + title;
		item.qname = title;
		item.htcontent = "";
		item.type = "Nieuwsbericht";
		item.imgLink = "null";
		item.datestring = "2026-12-0" + title.length();
		return item;
	}

	@Test
	public void savedFeedReadsBackEveryFieldOfEveryItem() {
		HbNewsActivity activity = Robolectric.buildActivity(HbNewsActivity.class).get();
		// The third item is an ad made by the three-argument constructor, so both kinds
		// round-trip.
		ArrayList<RSSitem> list = new ArrayList<RSSitem>(Arrays.asList(news("haven"), news("veer"), new RSSitem("Bakker", "http://ads/bakker", "http://ads/bakker.png")));
		ArrayList<RSSitem> read = activity.stringToNewsList(activity.newsListToString(list));
		assertEquals(3, read.size());
		for (int i = 0; i < 3; i++) {
			// Items are compared through tostring, so every field it writes must survive saving
			// and reading back.
			assertEquals(list.get(i).tostring(), read.get(i).tostring());
		}

		// A line of seven fields split by ~ yields type Agendaitem although that field goes on
		// after a newline; with five fields type stays null and qname is "NOT SET".
		RSSitem typed = new RSSitem("l~d~t~~Agendaitem\nrest~img~date");
		assertEquals("Agendaitem", typed.type);
		RSSitem tooShort = new RSSitem("l~d~t~h~type");
		assertNull(tooShort.type);
		assertEquals("NOT SET", tooShort.qname);
	}

	@Test
	public void adsStandAtEveryFourthPlaceOnceEachAndOnlyWhenThereAreThree() throws Exception {
		List<RSSitem> ads = Arrays.asList(new RSSitem("A", "a", "a.png"), new RSSitem("B", "b", "b.png"), new RSSitem("C", "c", "c.png"));
		AddList.addCollection.addAll(ads);
		ArrayList<RSSitem> feed = new ArrayList<RSSitem>();
		for (int i = 0; i < 9; i++) {
			feed.add(news("n" + i));
		}
		// With three ads and nine news items, an ad follows every three items, at positions 3, 7
		// and 11 where i % 4 == 3, making 12, and each ad stands once.
		ArrayList<RSSitem> mixed = AddList.injectAdds(feed);
		assertEquals(12, mixed.size());
		List<String> placed = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			assertEquals(i % 4 == 3, mixed.get(i).type.equals("add"));
			if (i % 4 == 3) {
				placed.add(mixed.get(i).qname);
			}
		}
		assertTrue(placed.containsAll(Arrays.asList("A", "B", "C")));

		AddList.addCollection.clear();
		AddList.lastCollec = new ArrayList<RSSitem>();
		// With no ads the four items come back alone, four in all.
		assertEquals(4, AddList.injectAdds(new ArrayList<RSSitem>(Arrays.asList(news("a"), news("b"), news("c"), news("d")))).size());

		// one ad for two places stands in both
		AddList.addCollection.add(ads.get(0));
		AddList.lastCollec = new ArrayList<RSSitem>();
		// With one ad and six items both ad places, 3 and 7, get that same ad, making eight.
		mixed = AddList.injectAdds(new ArrayList<RSSitem>(Arrays.asList(news("a"), news("b"), news("c"), news("d"), news("e"), news("f"))));
		assertEquals(Arrays.asList("A", "A"), Arrays.asList(mixed.get(3).qname, mixed.get(7).qname));
		AddList.addCollection.clear();

		HbNewsActivity activity = Robolectric.buildActivity(HbNewsActivity.class).setup().get();
		// its own feed has fetched the site's ads by then
		activity.parseThread.parseThread.join();
		AddList.addCollection.clear();
		AddList.addCollection.addAll(ads.subList(0, 2));
		activity.setlistadpt(new ArrayList<RSSitem>(Arrays.asList(news("haven"), ads.get(0), news("veer"))));
		// Two rows only: the ad passed in is not kept, and two news items leave no fourth place
		// for an ad.
		assertEquals(2, activity.hbList.getAdapter().getCount());
	}

	@Test
	public void eventDatesAreRealInEveryMonth() {
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		for (int m = 0; m < 12; m++) {
			// Day 31 is asked for in every month, also in shorter ones.
			Date date = jsonParser.getDate(" 31 " + months[m] + " 2026 14:30:05");
			// The deprecated Date constructor counts years from 1900 and months from 0 and lets
			// day 31 spill into the next month, so the parser must roll over the same way.
			assertEquals(new Date(126, m, 31, 14, 30, 5), date);
		}
	}

	@Test
	public void agendaKeepsThisMonthAndLaterAcrossTheYearEachDayUnderItsHeader() throws Exception {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		String month = String.format("%d-%02d", year, now.get(Calendar.MONTH) + 1);
		// Calendar.add also moves the year back when the current month is January.
		now.add(Calendar.MONTH, -1);
		String lastMonth = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		File events = new File(CONTENT, "www.city-events.example/regels/solgemafullcalendarevents");
		events.getParentFile().mkdirs();
		// Fields are start, end, a flag, title, url and an empty description; the event of last
		// month must be dropped and the one spanning several days goes under Doorlopend.
		Files.writeString(events.toPath(), lastMonth + "-15 10:00~" + lastMonth + "-15 11:00~false~Vorige maand~u1~\n"
				+ month + "-01 10:00~" + month + "-01 11:00~false~Eerste van de maand~u2~\n"
				+ (year + 1) + "-01-10 15:00~" + (year + 1) + "-01-10 17:00~false~Nieuwjaarsconcert~u3~\n"
				+ (year + 1) + "-10-05 08:00~" + (year + 1) + "-10-08 18:00~false~Wadloopweek~u6~\n"
				+ (year + 1) + "-10-05 09:00~" + (year + 1) + "-10-05 12:00~false~Oktobermarkt~u4~\n"
				+ (year + 1) + "-12-20 19:00~" + (year + 1) + "-12-20 21:00~false~Kerstconcert~u5~\n");

		HbAgendaActivity agenda = AgendaTest.started();
		AgendaTest.rows(agenda, "Doorlopend:");
		// The parser is fed the rules file directly, with an end far ahead and now as the
		// reference time.
		agenda.parseHandler.parser.parse("http://www.city-events.example/regels/solgemafullcalendarevents?start%3Aint=0&end%3Aint=4102444800", new Date());
		List<String> rows = AgendaTest.rows(agenda, "Kerstconcert");
		// Each kept day has its header followed by its events in date order; the market that
		// starts with the walking week has its own header, while the week itself comes last with
		// day/month instead of times.
		assertEquals(Arrays.asList(header(month + "-01"), "Eerste van de maand Van: 10:00 Tot: 11:00 ",
				header((year + 1) + "-01-10"), "Nieuwjaarsconcert Van: 15:00 Tot: 17:00 ",
				header((year + 1) + "-10-05"), "Oktobermarkt Van: 09:00 Tot: 12:00 ",
				header((year + 1) + "-12-20"), "Kerstconcert Van: 19:00 Tot: 21:00 ", "Doorlopend: ", "Wadloopweek Van: 5/10 Tot: 8/10 "), rows);
	}

	static String header(String day) throws Exception {
		Date date = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day);
		String[] days = { "Zondag", "Maandag", "Dinsdag", "Woensdag", "Donderdag", "Vrijdag", "Zaterdag" };
		// getDay gives 0 for Sunday, matching the start of the array.
		return days[date.getDay()] + ", " + new java.text.SimpleDateFormat("d/M/yyyy").format(date) + " ";
	}

	@Test
	public void placesKeepBothCategoriesButNotGeenAsSecond() {
		HbMapsActivity map = MapTest.loaded();
		for (MapsAddWrapper place : map.Adds) {
			if (place.title.equals("Restaurant De Gastronoom")) {
				assertEquals("Restaurants", place.cat);
				// The test's rule is that a second category "geen" is not kept, leaving cat2
				// empty.
				assertEquals("", place.cat2);
			}
			if (place.title.equals("Cafe Zeezicht")) {
				assertEquals("Musea", place.cat2);
			}
		}
	}

	@Test
	public void htmlParserCutsEachKindOfPageOrSaysWhatWentWrong() throws Exception {
		File pages = new File(CONTENT, "www.newsportal.example/regels");
		pages.mkdirs();
		// The stub page has the content div, an encoded ampersand, a social bookmarks block, a
		// discussion and a reply form, so every cut rule applies.
		Files.writeString(new File(pages, "reacties").toPath(), "<div id=\"parent-fieldname-text\" class=\"plain\">Tekst &amp; uitleg"
				+ "<div class=\"sc_social_bookmarks_viewlet\">x<div class=\"discussion\">Mooi!<fieldset class=\"discussionReply\">y");
		Files.writeString(new File(pages, "agendaitem").toPath(), "<div class=\"eventDetails vcard\"><div id=\"content-core\">Op de kade"
				+ "Voeg agenda item toe aan kalender<div id=\"viewlet-below-content-body\">z");
		Files.writeString(new File(pages, "leeg").toPath(), "<html>niets</html>");
		String url = "http://www.newsportal.example/regels/";

		// Expected: content renamed to the content div, &amp; decoded, the bookmarks cut away, the
		// discussion wrapped in hbreacties and the reply form dropped.
		assertEquals("<div id=\"content\">Tekst & uitleg<hbreacties><div class=\"discussion\">Mooi!</hbreacties>",
				HtmlParser.getHTContentFromUrl(url + "reacties"));
		// An agenda item page is cut before the add-to-calendar text.
		assertEquals("<div id=\"content\">Op de kade", HtmlParser.getHTContentFromUrl(url + "agendaitem"));
		// A page without the markers gets a different message from each method.
		assertEquals("Er is iets mis gegaan bij het downloaden van dit item.", HtmlParser.getHTContentFromUrl(url + "leeg"));
		assertEquals("Er is iets fout gegaan, probeer opnieuw..", HtmlParser.getHbContentFromUrl(url + "leeg"));
		// The kerstmarkt stub is cut to its heading and paragraph and closed with a div.
		assertEquals("<h1>Kerstmarkt Voorstraat</h1><p>Zaterdag van twee tot vijf staan er zestig kramen op de Voorstraat.</p></div>",
				HtmlParser.getHbContentFromUrl("http://www.city-events.example/agenda/kerstmarkt"));
	}

	@Test
	public void mapSaysSoAndAgendaEmptiesItsListWhenTheirSiteDoesNotAnswer() throws Exception {
		HbAgendaActivity agenda = AgendaTest.started();
		AgendaTest.rows(agenda, "Concert in de Grote Kerk");
		// The server is restarted in finally so later tests still find it on port 80.
		server.stop();
		try {
			agenda.dezeweekBut.performClick();
			// With the site down the week tab is emptied down to the Doorlopend header.
			waitFor(() -> AgendaTest.rowTexts(agenda).equals(Arrays.asList("Doorlopend: ")));

			HbMapsActivity map = Robolectric.buildActivity(HbMapsActivity.class).setup().get();
			// The map shows a connection toast and places no markers.
			waitFor(() -> "Er is een probleem met je internetverbinding!".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(map.mapView.getMarkers().isEmpty());
		} finally {
			server = new ContentServer(CONTENT, 80);
			server.start();
		}
	}

	@Test
	public void mapPausesAtOnceWhileItsSiteKeepsSilent() throws Exception {
		server.stop();
		try {
			HbMapsActivity paused;
			// A socket bound to port 80 on loopback accepts connections with a backlog of 50 but
			// never answers, so the map's request hangs.
			try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"))) {
				ActivityController<HbMapsActivity> map = Robolectric.buildActivity(HbMapsActivity.class).setup();
				paused = map.get();
				// the saved copy is shown; the map's site is asked now
				waitFor(() -> paused.findViewById(R.id.mapviewprogbar).getVisibility() == View.INVISIBLE);
				long start = System.currentTimeMillis();
				map.pause();
				// Pausing must return within 5000 milliseconds while that request still hangs.
				assertTrue(System.currentTimeMillis() - start < 5000);
			}
			// The background thread is joined after the silent socket is closed and before the
			// server starts again.
			paused.backThread.join();
		} finally {
			server = new ContentServer(CONTENT, 80);
			server.start();
		}
	}
}
