/*
 * Robolectric checks of moving between the news, map and agenda screens, and of what a rotation
 * keeps. opens and backOpensNews act on one activity and read the next intent it started. rotated
 * saves an activity's state, ends it, and builds a fresh one of the same class from that state, so
 * the checks after it see only the new instance.
 */
package air.Vossnack.HarlingenBoeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The cast in rotated is unchecked, since getClass on a T gives only Class<? extends Activity>.
 */
@SuppressWarnings("unchecked")
public class ScreensTest extends AppTest {

	static void opens(Activity from, int icon, Class<?> to) {
		from.findViewById(icon).performClick();
		// Takes the intent the click started off Robolectric's queue and compares class names, so
		// it passes only if that exact activity was launched.
		assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		// A switch must end the old screen, not stack the new one on top of it.
		assertTrue(from.isFinishing());
	}

	static void backOpensNews(Activity from) {
		// Only a key-down is sent, so the screen must react to the press itself.
		from.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HbNewsActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void iconsSwitchScreensAndBackReturnsToTheNews() {
		opens(Robolectric.buildActivity(HbNewsActivity.class).setup().get(), R.id.mapsiconiv, HbMapsActivity.class);
		opens(Robolectric.buildActivity(HbNewsActivity.class).setup().get(), R.id.tabletagendaicon, HbAgendaActivity.class);
		opens(AgendaTest.started(), R.id.tabletmapviewhbicon, HbNewsActivity.class);
		opens(MapTest.loaded(), R.id.tabletagendaicon, HbAgendaActivity.class);
		opens(MapTest.loaded(), R.id.mapsnewsiconright, HbNewsActivity.class);
		backOpensNews(AgendaTest.started());
		backOpensNews(MapTest.loaded());
	}

	/** A rotation: the activity saves its state and ends, and a new one starts from that state. */
	static <T extends Activity> T rotated(ActivityController<T> controller) {
		Bundle state = new Bundle();
		// State is saved before the teardown, in the order the system uses.
		controller.saveInstanceState(state).pause().stop().destroy();
		// controller.get() still gives the destroyed instance, which is used here only for its
		// class.
		return Robolectric.buildActivity((Class<T>) controller.get().getClass()).setup(state).get();
	}

	@Test
	public void openArticleTabAndPopupSurviveARotation() {
		ActivityController<HbAgendaActivity> agenda = Robolectric.buildActivity(HbAgendaActivity.class).setup();
		AgendaTest.rows(agenda.get(), "Doorlopend:");
		agenda.get().dezemaandBut.performClick();
		HbAgendaActivity agendaAgain = rotated(agenda);
		assertEquals("Deze maand in Harlingen", agendaAgain.titleText.getText().toString());
		AgendaTest.rows(agendaAgain, "Lezing over de Waddenzee");

		ActivityController<HbNewsActivity> news = Robolectric.buildActivity(HbNewsActivity.class).setup();
		NewsTest.shownList(news.get()).getChildAt(2).performClick();
		// The article opens later, so the rotation waits until browser mode is on.
		waitFor(() -> news.get().isInBrowserMode);
		HbNewsActivity newsAgain = rotated(news);
		waitFor(() -> NewsTest.webData((WebView) newsAgain.findViewById(R.id.webview)).contains("zestig kramen op de Voorstraat"));

		ActivityController<HbMapsActivity> map = Robolectric.buildActivity(HbMapsActivity.class).setup();
		waitFor(() -> map.get().catList.getChildCount() == 2);
		map.get().catList.getChildAt(1).performClick();
		MapTest.placeRow(map.get(), "Hannemahuis").performClick();
		MapTest.popupPage(map.get(), "Museum over de geschiedenis van Harlingen.");
		MapTest.popupPage(rotated(map), "Museum over de geschiedenis van Harlingen.");
	}
}
