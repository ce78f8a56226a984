/*
 * Robolectric tests of what happens on start: the splash fetches the catalogue into the App's
 * DatabaseAdapter and stores its db_version in shared preferences. A newer version rebuilds the
 * database; a failed or empty answer shows a Retry dialog; app versions below the served minimum
 * or latest ask for an update or offer to continue. Push registration stores a device id. Each
 * test changes what the server sends through serveCatalogue or BackendStub.stop and start, then
 * launches again. Database rows, preferences and the image disk cache carry over between launches
 * within a test.
 */
package to.done.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import java.io.File;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.telrolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import to.done.backend.BackendStub;
import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.Address;
import to.done.lib.chekout.images.util.ImageCache;
import to.done.restaurantapp.menucard.MenuCardFragmentActivity;

/** Jobs 1 and 2: catalogue sync with its dialogs, and push registration, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences(ConstChekout.PREFS_NAME, 0);
	}

	@Test
	public void firstStartShowsTheSplashFillsTheCatalogueAndASecondStartKeepsIt() throws Exception {
		Activity splash = launch();
		ImageView splashImage = (ImageView) splash.findViewById(R.id.imgBG);
		// The test goes on only once the splash image is set.
		waitUntil(() -> splashImage.getDrawable() != null);
		Intent menu = nextStarted(splash);
		assertEquals(MenuCardFragmentActivity.class.getName(), menu.getComponent().getClassName());
		DatabaseAdapter db = ((App) RuntimeEnvironment.getApplication()).getDb();
		// The served catalogue holds three parent categories and three outlets at db_version 1.0.
		assertEquals(3, db.getAllParentCategories().size());
		assertEquals(3, db.getAllOutlets().size());
		assertEquals("1.0", prefs().getString(ConstChekout.PREFS_DBVERSION, null));

		// Same db_version: the menu opens and the cached pictures, which a rebuild clears, stay.
		File cached = new File(ImageCache.getDiskCacheDir(RuntimeEnvironment.getApplication(), "images"), "kept");
		assertTrue(cached.createNewFile());
		// With the outlets emptied, still finding none after the next start shows that an
		// unchanged version does not refill the catalogue.
		db.deleteOutlet();
		assertNotNull(nextStarted(launch()));
		assertTrue(cached.exists());
		assertEquals(0, db.getAllOutlets().size());

		// A newer db_version rebuilds it: Lakeside shows its new street, a customer's address stays.
		Address home = new Address();
		home.setId(9L);
		home.setFlat_no("3");
		home.setStreet("Home Street");
		// The address belongs to user 5 and must survive the rebuild below.
		db.insertAddresses(new Address[] { home }, 5L);
		serveCatalogue(data -> {
			JsonObject catalogue = data.getAsJsonObject("data");
			catalogue.addProperty("db_version", "2.0");
			catalogue.getAsJsonArray("outlets").get(0).getAsJsonObject().getAsJsonObject("address")
					.addProperty("street", "Shore Road");
		});
		nextStarted(launch());
		// The first outlet in the served JSON is read back at index 1, so the database's order
		// differs from the served one.
		assertEquals("Shore Road", db.getAllOutlets().get(1).getAddress().getStreet());
		assertEquals(1, db.getAddressList("select * from address where user_id = 5").size());
	}

	@Test
	public void unreachableServerOffersRetryThatWorksOnceTheServerIsUp() throws Exception {
		// The backend is stopped before launch so the first sync fails.
		BackendStub.stop();
		Activity splash = launch();
		AlertDialog dialog = dialogShown();
		assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// The backend is restarted on the same port before Retry, so the retried sync succeeds.
		BackendStub.start(port);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MenuCardFragmentActivity.class.getName(),
				nextStarted(splash).getComponent().getClassName());
		// A splash image that could not be fetched is fetched on the next start.
		File images = ImageCache.getDiskCacheDir(splash, "images");
		// The cached images are emptied, then one start with the server down must leave the image
		// to be fetched on the start after.
		for (File image : images.listFiles()) {
			image.delete();
		}
		BackendStub.stop();
		launch();
		dialogShown().dismiss();
		BackendStub.start(port);
		ImageView splashImage = (ImageView) launch().findViewById(R.id.imgBG);
		waitUntil(() -> splashImage.getDrawable() != null);
		// A non-empty file shows the image was written once the server was back.
		assertTrue(images.listFiles()[0].length() > 0);
	}

	@Test
	public void aFailedRebuildKeepsTheCatalogueAndAnEmptyAnswerOffersRetry() throws Exception {
		nextStarted(launch());
		serveCatalogue(data -> {
			JsonObject catalogue = data.getAsJsonObject("data");
			catalogue.addProperty("db_version", "2.0");
			// The first product loses its name in a 2.0 catalogue, so this rebuild fails.
			catalogue.getAsJsonArray("products").get(0).getAsJsonObject().remove("name");
		});
		launch();
		AlertDialog dialog = dialogShown();
		assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(3, app().getDb().getAllParentCategories().size());
		// The failed rebuild neither drops the old catalogue nor records 2.0.
		assertEquals("1.0", prefs().getString(ConstChekout.PREFS_DBVERSION, null));

		dialog.dismiss();
		BackendStub.stop();
		// The backend is stopped first to free the port. This server answers 200 with length -1,
		// which in HttpExchange means no body.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			launch();
			assertEquals("Retry", dialogShown().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		} finally {
			// Stopped with no delay in finally, so the port is freed even when the assertion
			// fails.
			empty.stop(0);
		}
	}

	/** Serves the catalogue with other app versions, so that this app's 1.0 is below them. */
	private static void serveAppVersions(String min, String latest) throws Exception {
		serveCatalogue(data -> {
			// These go at the top of the response, beside "data" rather than inside it.
			data.addProperty("min_app_version", min);
			data.addProperty("latest_app_version", latest);
		});
	}

	@Test
	public void versionBelowTheMinimumAsksForAnUpdate() throws Exception {
		// A minimum of 2.0 is above 1.0, so the dialog offers Update, and its negative button
		// finishes the splash.
		serveAppVersions("2.0", "2.0");
		Activity splash = launch();
		AlertDialog dialog = dialogShown();
		assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void versionBelowTheLatestMayContinueToTheMenu() throws Exception {
		// 0.5 ≤ 1.0 < 2.0: the app is allowed to run but is out of date, so the dialog offers
		// Continue.
		serveAppVersions("0.5", "2.0");
		Activity splash = launch();
		AlertDialog dialog = dialogShown();
		assertEquals("Continue", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MenuCardFragmentActivity.class.getName(),
				nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void pushTokenIsRegisteredOnceAndTheDeviceIdKept() throws Exception {
		launch();
		// 0 is the default when no device id is stored, so waiting for a nonzero value waits for
		// registration.
		waitUntil(() -> prefs().getLong(ConstChekout.PREFS_DEVICE_ID, 0) != 0);
		assertFalse(prefs().getString(ConstChekout.PREFS_PUSH_TOKEN, "").isEmpty());
		assertEquals(1L, prefs().getLong(ConstChekout.PREFS_DEVICE_ID, 0));

		// A registered device is not registered again, even with a new token: once the second
		// start's sync has opened the menu, the next device the stand-in sees is its second.
		prefs().edit().putString(ConstChekout.PREFS_PUSH_TOKEN, "another-token").commit();
		nextStarted(launch());
		// A direct registerDevice call answers with id 2, so the second start registered nothing.
		assertTrue(post("registerDevice", "{push_token:'next'}").contains("\"id\":2"));
	}
}
