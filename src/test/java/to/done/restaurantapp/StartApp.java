/*
 * Runs the app's start-up from the command line. main hands this class to JUnitCore so the
 * Robolectric runner builds the Android environment, and start then launches the first activity.
 * start prints that activity's visible texts and any dialog it shows, builds the activity that its
 * intent names, and prints that one too. Failures are printed as stack traces and decide the exit
 * code.
 */
package to.done.restaurantapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test (surefire runs only *Test classes): starts the backend
 * stand-in, launches the manifest's launcher activity under Robolectric as the host does, and
 * prints what each screen shows until the main screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code is 0 only if the run had no failures.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity splash = launch();
		show(splash);
		Intent next = nextStarted(splash);
		// asSubclass turns a non-Activity class named in the intent into a ClassCastException
		// before any activity is built.
		Activity menu = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		waitUntil(() -> true);
		show(menu);
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		// Only the latest dialog is printed, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	/** Prints the text of every shown view, indented by its depth among the views that show text. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views with empty text print nothing, but their children are still walked.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level of nesting adds one space, whether or not the parent printed any
				// text.
				print(group.getChildAt(i), indent + " ");
			}
		}
	}
}
