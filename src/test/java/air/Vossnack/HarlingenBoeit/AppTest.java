package air.Vossnack.HarlingenBoeit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the app under Robolectric against the content server of stubs/, serving a copy of
 * stubs/content whose agenda is written anew from the day the tests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A copy under target/, so tests can write events and extra pages without touching stubs/.
	 */
	static final File CONTENT = new File("target/test-content");
	static final File EVENTS = new File(CONTENT, "www.city-events.example/agenda/agenda/solgemafullcalendarevents");
	static ContentServer server;

	@Before
	public void startSites() throws Exception {
		// Frames come as the clock moves on, as on a device.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(15));
		// The server is static and started once per JVM for all test classes. The content is
		// copied and the events written only then, so their dates are those of the first test.
		if (server == null) {
			copy(new File("stubs/content").toPath(), CONTENT.toPath());
			writeEvents();
			// Port 80, the default for the app's http urls, which carry no port.
			server = new ContentServer(CONTENT, 80);
			server.start();
		}
		// What a new process of the app starts with.
		AddList.addCollection.clear();
		// Static state outlives a test within one JVM, so it is cleared here.
		AddList.lastCollec.clear();
		jsonParser.checkedItems.clear();
		for (String pending : new String[] { "mPendingDownloads", "mPendingViews" }) {
			// The pending maps are private statics, cleared by reflection so that no entry from an
			// earlier test carries over.
			Field field = UrlImageViewHelper.class.getDeclaredField(pending);
			field.setAccessible(true);
			((Map<?, ?>) field.get(null)).clear();
		}
	}

	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk visits a directory before its entries, so the directory exists before its
			// files are copied.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					// target/test-content may remain from an earlier run.
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** Today at 10:00 and 20:00, in two days, and one from today to in three days. */
	static void writeEvents() throws IOException {
		String url = "http://www.city-events.example/agenda/";
		Files.writeString(EVENTS.toPath(), event(0, "10:00", 0, "12:00", "Markt op het Zuiderplein", url + "kerstmarkt")
				+ event(0, "20:00", 0, "22:30", "Concert in de Grote Kerk", url + "concert")
				+ event(2, "19:30", 2, "21:00", "Lezing over de Waddenzee", url + "lezing")
				+ event(0, "08:00", 3, "17:00", "Tentoonstelling Scheepsmodellen", url + "scheepsmodellen"));
	}

	static String event(int fromDay, String fromTime, int toDay, String toTime, String title, String url) {
		// One event per line, fields split by '~': start~end~false~title~url~description, with
		// dates as yyyy-MM-dd HH:mm.
		return day(fromDay) + " " + fromTime + "~" + day(toDay) + " " + toTime + "~false~" + title + "~" + url + "~Over " + title + "\n";
	}

	static String day(int days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** Lets the main looper and the app's threads run until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// At most 500 rounds of 20 ms looper time plus 10 ms real sleep. The sleep lets the app's
		// own threads move on.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("waited in vain", condition.getAsBoolean());
	}
}
