/*
 * Robolectric tests of the news screen against the stub feed: each waits until the list holds its
 * five rows, the fourth an ad. They check titles, ad styling, thumbnails, the saved list that a
 * next start shows at once, an article's page with sharing and the ways back to the list, counting
 * of ad taps by the server, the double back to exit, and the tablet layout before and after
 * rotation.
 */
package air.Vossnack.HarlingenBoeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

	static ListView shownList(HbNewsActivity news) {
		// The adapter must hold five items and all five rows must be laid out, so tests can read
		// rows by child index.
		waitFor(() -> news.hbList.getAdapter() != null && news.hbList.getAdapter().getCount() == 5
				&& news.hbList.getChildCount() == 5);
		return news.hbList;
	}

	static RSSitem item(ListView list, int position) {
		return (RSSitem) list.getAdapter().getItem(position);
	}

	static String title(ListView list, int position) {
		// Titles are trimmed, since the shown text may carry surrounding whitespace.
		return ((TextView) list.getChildAt(position).findViewById(R.id.titletext)).getText().toString().trim();
	}

	static String webData(WebView view) {
		// Gives "" when nothing was loaded with a base URL yet, so waits can poll contains without
		// a null check.
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void listShowsFeedWithAdsAndIsSavedForTheNextStart() {
		HbNewsActivity news = Robolectric.buildActivity(HbNewsActivity.class).setup().get();
		ListView list = shownList(news);

		assertEquals("Nieuwe kade in de haven geopend", title(list, 0));
		assertEquals("Vuurtoren weer open voor bezoekers", title(list, 4));
		assertEquals("add", item(list, 3).type);
		TextView adTitle = (TextView) list.getChildAt(3).findViewById(R.id.titletext);
		// The ad row's title is drawn white.
		assertEquals(Color.WHITE, adTitle.getCurrentTextColor());
		ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.addimageview);
		// Waits until the first row's thumbnail is a decoded bitmap exactly 60 pixels wide.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 60);
		assertEquals(View.INVISIBLE, news.findViewById(R.id.loadingindicator).getVisibility());
		assertTrue(news.getSharedPreferences("NEWSSTORAGE", Context.MODE_PRIVATE).getString("newsList", "")
				.contains("http://www.newsportal.example/nieuws/vuurtoren"));

		// Only create() runs, so the saved list must already be in the adapter after onCreate; the
		// fresh feed later replaces that adapter with another.
		HbNewsActivity next = Robolectric.buildActivity(HbNewsActivity.class).create().get();
		Object saved = next.hbList.getAdapter();
		assertEquals(5, next.hbList.getAdapter().getCount());
		waitFor(() -> next.hbList.getAdapter() != saved);
	}

	@Test
	public void tappedArticleShowsItsPageAndSharesAndGoesBack() {
		HbNewsActivity news = Robolectric.buildActivity(HbNewsActivity.class).setup().get();
		ListView list = shownList(news);
		list.getChildAt(1).performClick();
		// Row 1 is the ferry article, whose page mentions the storm.
		waitFor(() -> news.findViewById(R.id.webview) != null && webData((WebView) news.findViewById(R.id.webview)).contains("storm"));
		String page = webData((WebView) news.findViewById(R.id.webview));
		assertTrue(page.contains("<div class='postHeader'>"));
		assertTrue(page.contains("Na twee dagen zonder afvaarten door de storm"));

		news.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Delen via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Veerboot vaart weer"));
		// The shared text is the article's link, trimmed of surrounding whitespace.
		assertEquals("http://www.newsportal.example/nieuws/veerboot", share.getStringExtra(Intent.EXTRA_TEXT).trim());

		// The back button, the icon in the page header and the back key below each return to the
		// full list of five.
		news.findViewById(R.id.backbutbrowserview).performClick();
		assertEquals(5, shownList(news).getCount());
		shownList(news).getChildAt(0).performClick();
		waitFor(() -> news.findViewById(R.id.tabletmapviewhbicon) != null && news.findViewById(R.id.webview) != null);
		news.findViewById(R.id.tabletmapviewhbicon).performClick();
		assertEquals(5, shownList(news).getCount());
		shownList(news).getChildAt(0).performClick();
		waitFor(() -> news.findViewById(R.id.webview) != null);
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After back the web view is gone from the screen.
		assertNull(news.findViewById(R.id.webview));
		assertEquals(5, shownList(news).getCount());
	}

	@Test
	public void tappedAdIsCountedAndShown() {
		HbNewsActivity news = Robolectric.buildActivity(HbNewsActivity.class).setup().get();
		ListView list = shownList(news);
		String ad = item(list, 3).qname;
		// The server counts ad views, so a tap must raise the count by exactly one.
		int counted = server.adViews();
		list.getChildAt(3).performClick();
		waitFor(() -> news.findViewById(R.id.webview) != null && webData((WebView) news.findViewById(R.id.webview)).contains("<h1>" + ad + "</h1>"));
		assertEquals(counted + 1, server.adViews());
	}

	@Test
	public void backOnTheListAsksForASecondBack() {
		HbNewsActivity news = Robolectric.buildActivity(HbNewsActivity.class).setup().get();
		shownList(news);
		// A first back on the list does not leave: it sets shouldExit and asks for a second back.
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Druk nogmaals op terug om af te sluiten", ShadowToast.getTextOfLatestToast());
		assertTrue(news.shouldExit);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletShowsListBesideThePlaceholderThenTheFirstItem() {
		ActivityController<HbNewsActivity> controller = Robolectric.buildActivity(HbNewsActivity.class).setup();
		HbNewsActivity news = controller.get();
		WebView web = (WebView) news.findViewById(R.id.tabletwebview);
		// The tablet starts with a placeholder text beside the list, then shows the first item's
		// page on its own.
		assertTrue(webData(web).contains("Kies een bericht uit de lijst."));
		assertEquals(news.findViewById(R.id.tabletmapslist), news.hbList);
		waitFor(() -> webData(web).contains("De nieuwe kade aan de Noorderhaven"));
		assertEquals(5, news.hbList.getAdapter().getCount());

		// turned before a list was saved
		news.getSharedPreferences("NEWSSTORAGE", Context.MODE_PRIVATE).edit().clear().commit();
		// The rotated activity finds no saved list, so it must fetch the feed again to fill its
		// adapter.
		HbNewsActivity turned = ScreensTest.rotated(controller);
		waitFor(() -> turned.hbList.getAdapter() != null && turned.hbList.getAdapter().getCount() == 5);
	}
}
