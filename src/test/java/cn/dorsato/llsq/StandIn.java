/*
 * Shared helpers for the Robolectric tests. The server starts once, when the class is first used,
 * on the port named by the http.proxyPort system property, and serves files under
 * stubs/server/ovpn. The UI helpers act on the main looper and then run it until idle, so that
 * posted work such as dialog transactions has finished before the test checks anything.
 */
package cn.dorsato.llsq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import cn.dorsato.llsq.activity.MainActivity;
import stubserver.StandInServer;

/**
 * The stand-in server, started once where the proxy setting points, and the steps a person takes
 * in the app: open it, tap a grid item, find a dialog, wait for the server's answer.
 */
public final class StandIn {
	public static final StandInServer SERVER = start();

	private static StandInServer start() {
		try {
			return new StandInServer(Integer.getInteger("http.proxyPort"), new File("stubs/server/ovpn"));
		} catch (Exception e) {
			// A start failure makes class loading fail, so every test that touches StandIn fails
			// at once.
			throw new IllegalStateException(e);
		}
	}

	public static MainActivity openApp() {
		// The static user can survive from an earlier test in the same run, so it is cleared to
		// start logged out.
		ClientApp.user = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void tap(Activity activity, int item) {
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.mainAct_grid);
		// The child index matches the item position only while all five grid items are laid out.
		grid.getChildAt(item).performClick();
		idle();
	}

	public static DialogFragment dialog(Activity activity, String tag) {
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
	}

	public static View view(DialogFragment dialog, int id) {
		return dialog.getDialog().findViewById(id);
	}

	public static void click(DialogFragment dialog, int id) {
		view(dialog, id).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, while the app's requests go on in the background. */
	public static void waitFor(BooleanSupplier condition) {
		// Polls every 5 ms for up to 20 seconds, running the main looper each time so that results
		// posted from background threads get delivered.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			idle();
		}
	}
}
