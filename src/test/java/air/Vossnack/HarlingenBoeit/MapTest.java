/*
 * Robolectric tests of the map screen against the stub sites: each starts the activity and waits
 * for all four places as markers and both category rows. They check the camera, marker and
 * category icons, the saved marker data, the list toggle, filtering by category and back via
 * Terug, the place popup with its page, showing a place on the map, navigation, closing the popup
 * by button or back key, and the popup width on a tablet.
 */
package air.Vossnack.HarlingenBoeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import uk.co.senab.bitmapcache.BitmapLruCache;
import org.robolectric.Robolectric;

public class MapTest extends AppTest {

	static HbMapsActivity loaded() {
		HbMapsActivity map = Robolectric.buildActivity(HbMapsActivity.class).setup().get();
		// Both counts must hold at once; every test relies on four markers and two category rows
		// to start from.
		waitFor(() -> map.mapView.getMarkers().size() == 4 && map.catList.getChildCount() == 2);
		return map;
	}

	static List<String> markerTitles(HbMapsActivity map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.mapView.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	static String rowText(ListView list, int position, int textId) {
		// getChildAt reads laid-out children, so the position is a place on screen, not in the
		// adapter.
		return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
	}

	static View placeRow(HbMapsActivity map, String place) {
		// Waiting for more than one child lets the place rows appear after a category tap.
		waitFor(() -> map.catList.getChildCount() > 1);
		// Row 0 is skipped; in a category's list it is the Terug row.
		for (int i = 1; i < map.catList.getChildCount(); i++) {
			if (rowText(map.catList, i, R.id.titletext).equals(place)) {
				return map.catList.getChildAt(i);
			}
		}
		throw new AssertionError(place);
	}

	/** The page in the popup once it holds the text, or once it is the page at that url itself. */
	static String popupPage(HbMapsActivity map, String containing) {
		// A page loaded as data matches on its HTML; a page loaded by url matches when the text
		// asked for is that url itself, as for the lighthouse.
		waitFor(() -> map.browserPopup != null && map.browserPopup.isShowing()
				&& (NewsTest.webData(map.browserView).contains(containing) || containing.equals(shadowOf(map.browserView).getLastLoadedUrl())));
		return NewsTest.webData(map.browserView);
	}

	@Test
	public void mapShowsHarlingenPlacesAndCategoriesAndSlidesTheList() throws Exception {
		HbMapsActivity map = loaded();
		// Latitude is checked within 1e-9 and the zoom exactly.
		assertEquals(53.172121, map.mapView.getCameraPosition().target.latitude, 1e-9);
		assertEquals(16, map.mapView.getCameraPosition().zoom, 0);
		for (Marker marker : map.mapView.getMarkers()) {
			assertNotNull(marker.getTitle(), marker.getIcon());
		}
		// The icon cache is a private field, so it is read by reflection.
		Field cache = HbMapsActivity.class.getDeclaredField("iconDiskCache");
		cache.setAccessible(true);
		assertTrue(((BitmapLruCache) cache.get(map)).contains("http://maps-data.example/beheer/maps/uploadedcaticons/museum.png"));
		assertEquals("Restaurants", rowText(map.catList, 0, R.id.hbmapslistitemtext));
		assertEquals("Musea", rowText(map.catList, 1, R.id.hbmapslistitemtext));
		ImageView icon = (ImageView) map.catList.getChildAt(1).findViewById(R.id.hblistitemiconview);
		// Waits until the category icon is a decoded bitmap exactly 32 pixels wide.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.mapviewprogbar).getVisibility());
		// The raw marker data is kept in preferences, so a later start can show it before the site
		// answers.
		assertTrue(map.getSharedPreferences("MARKERSTORAGE", 0).getString("rawmarkerstring", "").contains("Hannemahuis"));

		map.findViewById(R.id.tabletmapslisttoggle).performClick();
		assertEquals("Lijst", map.kaartitleText.getText().toString());
		map.findViewById(R.id.tabletmapslisttoggle).performClick();
		// Switching back to the map is not done at once, hence the wait for the title.
		waitFor(() -> "Kaart".equals(map.kaartitleText.getText().toString()));
	}

	@Test
	public void categoryLeavesItsMarkersAndPlacesUntilTerug() {
		HbMapsActivity map = loaded();
		map.catList.getChildAt(1).performClick();
		// The museum category keeps its three markers in this order, Cafe Zeezicht among them
		// through its second category.
		assertEquals(List.of("Hannemahuis", "Cafe Zeezicht", "Vuurtoren"), markerTitles(map));
		// Four rows: Terug followed by the three places.
		waitFor(() -> map.catList.getChildCount() == 4);
		assertEquals("Terug", rowText(map.catList, 0, R.id.hbmapslistitemtext));
		placeRow(map, "Cafe Zeezicht");

		// Terug brings back all four markers and, after a wait, both category rows.
		map.catList.getChildAt(0).performClick();
		assertEquals(4, map.mapView.getMarkers().size());
		waitFor(() -> map.catList.getChildCount() == 2);
		assertEquals("Restaurants", rowText(map.catList, 0, R.id.hbmapslistitemtext));
	}

	@Test
	public void placeOpensItsPageInThePopupShowsItOnTheMapAndNavigates() {
		HbMapsActivity map = loaded();
		map.catList.getChildAt(0).performClick();
		// Cafe Zeezicht is listed under Restaurants as well as under Musea.
		placeRow(map, "Cafe Zeezicht").performClick();
		String page = popupPage(map, "Koffie met uitzicht over de haven.");
		// The popup page must lack relatedItems and carry the maincontainer style and the onloaded
		// script.
		assertFalse(page.contains("relatedItems"));
		assertTrue(page.contains("#maincontainer"));
		assertTrue(page.contains("function onloaded()"));

		// The on-map button closes the popup, setting the field to null, moves the camera to the
		// place and opens only that marker's info window.
		map.browserPopup.getContentView().findViewById(R.id.opkaartbutton).performClick();
		assertNull(map.browserPopup);
		assertEquals(53.1760, map.mapView.getCameraPosition().target.latitude, 1e-9);
		for (Marker marker : map.mapView.getMarkers()) {
			assertEquals(marker.getTitle().equals("Cafe Zeezicht"), marker.isInfoWindowShown());
		}

		// Row 0 is Terug here, so all markers are back before the lighthouse's info window is
		// clicked.
		map.catList.getChildAt(0).performClick();
		map.mapView.clickInfoWindow(marker(map, "Vuurtoren"));
		popupPage(map, "http://maps-data.example/plaatsen/vuurtoren");
		map.browserPopup.getContentView().findViewById(R.id.browserpopupnavigatebut).performClick();
		Intent navigate = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		// Navigation is a view intent whose url carries the place's coordinates as destination.
		assertEquals("http://maps.google.com/?daddr=53.1750,5.4080", navigate.getDataString());

		map.mapView.clickInfoWindow(marker(map, "Restaurant De Gastronoom"));
		popupPage(map, "Vis van de afslag");
		// The close button and, below, the back key both dismiss the popup and null the field.
		map.browserPopup.getContentView().findViewById(R.id.browserpopupclosebutton).performClick();
		assertNull(map.browserPopup);
		map.mapView.clickInfoWindow(marker(map, "Restaurant De Gastronoom"));
		popupPage(map, "Vis van de afslag");
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(map.browserPopup);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletShowsTheMapAndAPlaceInThePopup() {
		HbMapsActivity map = loaded();
		map.mapView.clickInfoWindow(marker(map, "Hannemahuis"));
		popupPage(map, "Museum over de geschiedenis van Harlingen.");
		// On an extra large landscape screen the popup is 800 pixels wide.
		assertEquals(800, map.browserPopup.getWidth());
	}

	static Marker marker(HbMapsActivity map, String title) {
		// An unknown title gives index -1 and so an exception from get.
		return map.mapView.getMarkers().get(markerTitles(map).indexOf(title));
	}
}
