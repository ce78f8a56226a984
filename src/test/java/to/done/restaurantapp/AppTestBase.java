/*
 * Base class for Robolectric tests that run the real app against a BackendStub HTTP server on the
 * loopback address. A class-level step picks a port and publishes the base URI as a system
 * property. Before each test the server is started and the database singleton is reset, and after
 * each test the server is stopped. The helpers pump the main looper while background threads talk
 * to the server, rebuild the catalogue the server serves, post to it directly and drive the app
 * from its launcher activity to the menu screen.
 */
package to.done.restaurantapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.telrolia.R;

import to.done.backend.BackendStub;
import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.local.Cart;
import to.done.restaurantapp.menucard.MenuCardFragmentActivity;

/**
 * Shared set-up of the app's tests: the backend stand-in on 127.0.0.1 (one port for the whole run,
 * since ConstChekout reads it once), a fresh stand-in and database for each test, and the app
 * started the way the host starts it.
 */
public abstract class AppTestBase {

	/**
	 * Shared by every test in the run, since the base URI, and with it the port, is fixed once.
	 */
	protected static int port;

	@BeforeClass
	public static void pointAppAtBackend() throws Exception {
		// A value already present, for example one set by an earlier test class in the same JVM,
		// is reused so every class agrees on one URI.
		String uri = System.getProperty("chekout.base_uri");
		if (uri == null) {
			// Port 0 asks the operating system for a free port; the socket is closed at once so
			// BackendStub can bind to that port.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			System.setProperty("chekout.base_uri", "http://127.0.0.1:" + port + BackendStub.BASE_PATH);
		} else {
			port = Integer.parseInt(uri.replaceAll(".*:(\\d+)/.*", "$1"));
		}
	}

	@Before
	public void startBackend() throws Exception {
		BackendStub.start(port);
		// The adapter is a process-wide singleton that would keep the last test's closed database.
		App app = (App) RuntimeEnvironment.getApplication();
		// Closed first so the old database is released before the singleton is cleared by
		// reflection and rebuilt by getInstance.
		app.getDb().close();
		Field instance = DatabaseAdapter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app.setDb(DatabaseAdapter.getInstance(app));
	}

	@After
	public void stopBackend() {
		BackendStub.stop();
	}

	/** Runs the main looper until the condition holds, while background calls reach the stand-in. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// A 10-second deadline; the 10 ms sleep between polls gives background threads time to
		// finish their HTTP calls.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			// Idling runs work posted to the main thread, such as SyncManager's UI callbacks,
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Serves the stand-in's catalogue as the given change leaves it. */
	protected static void serveCatalogue(Consumer<JsonObject> change) throws Exception {
		// Starts from BackendStub.DEFAULT_DATA, applies the change to the parsed JSON and restarts
		// the server on the same port with the result.
		File catalogue = new File(BackendStub.DEFAULT_DATA);
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(catalogue.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		change.accept(data);
		// Under target/, so the original's splash image and terms page are named from there.
		for (String key : new String[] { "splash_image", "terms_page" }) {
			// Both paths are rewritten against the directory of the default data, with ../ in
			// front because the new file lives under target.
			data.addProperty(key, "../" + catalogue.getParent() + "/" + data.get(key).getAsString());
		}
		// Deleted when the JVM exits; the target directory must already exist.
		File file = File.createTempFile("catalogue", ".json", new File("target"));
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		BackendStub.start(port, file.getPath());
	}

	/** Sends a request to the stand-in as another client would, and returns its answer. */
	protected static String post(String call, String json) throws Exception {
		// Uses the same base URI as the app, so the request reaches the running BackendStub; the
		// reply is read fully as UTF-8, and an error status makes getInputStream throw.
		HttpURLConnection c = (HttpURLConnection) new URL(ConstChekout.BASE_URI + "/" + call).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	protected static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}

	/** How many listeners the app-wide cart holds. */
	protected static int cartListeners() throws Exception {
		// Reads the private list by reflection so tests can check that listeners were removed, for
		// instance after an activity is destroyed.
		Field listeners = Cart.class.getDeclaredField("cartListenerList");
		listeners.setAccessible(true);
		return ((List<?>) listeners.get(app().getCart())).size();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the main screen shows in its container. */
	protected static Fragment screen(MenuCardFragmentActivity menu) {
		// Idle first so that pending fragment transactions are committed before the lookup.
		idle();
		return menu.getSupportFragmentManager().findFragmentById(R.id.fl_container);
	}

	/** The alert dialog shown last, once one (not a progress dialog) is showing. */
	protected static AlertDialog dialogShown() throws Exception {
		// Progress dialogs are skipped because, as AlertDialog subclasses, they are recorded here
		// too.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Starts the manifest's launcher activity as the host does. */
	protected static Activity launch() throws Exception {
		// The launcher is read from the manifest rather than named, so the tests follow whichever
		// activity the app declares.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible in order.
		return Robolectric.buildActivity(cls, launcher).setup().get();
	}

	/** The next activity that the given one started, once it has started one. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		// Peeking leaves the intent in place while waiting; the get then takes it off the queue.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the app, lets the splash sync with the stand-in and opens the main screen it starts. */
	protected static MenuCardFragmentActivity openMenu() throws Exception {
		// The started intent is reused, so the menu receives whatever extras the launcher activity
		// put into it.
		Intent menu = nextStarted(launch());
		return Robolectric.buildActivity(MenuCardFragmentActivity.class, menu).setup().get();
	}
}
