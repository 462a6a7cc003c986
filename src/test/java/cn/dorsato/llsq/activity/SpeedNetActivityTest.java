/*
 * Runs the speed test screen end to end against the server that StandIn starts. It also checks
 * that closing the screen untouched throws nothing, and pins the needle angles that getDuShu gives
 * across the speed ranges. The full run expects latency, then download, then a result dialog shown
 * with the empty tag, and the screen to finish when that dialog's button is pressed.
 */
package cn.dorsato.llsq.activity;

import static cn.dorsato.llsq.StandIn.dialog;
import static cn.dorsato.llsq.StandIn.openApp;
import static cn.dorsato.llsq.StandIn.tap;
import static cn.dorsato.llsq.StandIn.view;
import static cn.dorsato.llsq.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.dorsato.llsq.R;

@RunWith(RobolectricTestRunner.class)
public class SpeedNetActivityTest {

	private static ActivityController<SpeedNetActivity> openSpeedTest() {
		MainActivity main = openApp();
		tap(main, 4);
		// Launches the screen from the intent that the main grid's tap recorded, so it receives
		// whatever extras that intent carries.
		return Robolectric.buildActivity(SpeedNetActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static String text(SpeedNetActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void latencyThenDownloadThenResult() {
		SpeedNetActivity activity = openSpeedTest().get();
		View start = activity.findViewById(R.id.speed_button);
		start.performClick();
		assertEquals(View.GONE, start.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_status).getVisibility());
		// Pressing back mid-test is expected to return false and to leave the screen open.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		// Waits for the result dialog, which the test treats as the end of both measurements.
		waitFor(() -> dialog(activity, "") != null);
		String latency = text(activity, R.id.speed_latency_result_textview);
		String download = text(activity, R.id.speed_download_result_textview);
		// Latency must look like "20ms", as SpeedNetUtil formats it; download must be a whole
		// number followed by kb/s.
		assertTrue(latency, latency.matches("\\d+ms"));
		assertTrue(download, download.matches("\\d+kb/s"));
		assertEquals("100%", text(activity, R.id.speed_progress_value));
		DialogFragment result = dialog(activity, "");
		String content = ((TextView) view(result, R.id.dialogAlertContent)).getText().toString();
		assertTrue(content, content.contains("网络延迟：" + latency) && content.contains("下载速度：" + download));

		view(result, R.id.dialogAlertButton).performClick();
		waitFor(() -> dialog(activity, "") == null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingBeforeAnyTestRan() {
		openSpeedTest().destroy();
	}

	@Test
	public void needleAngleAcrossTheRanges() {
		SpeedNetActivity activity = Robolectric.buildActivity(SpeedNetActivity.class).get();
		// Expected angles rise less per unit in higher bands. From 100 to 375 the angle gains 66
		// degrees (0.24 per unit), from 625 to 1000 it gains 18 (0.048 per unit), and from 1250 to
		// 2500 it gains 30 (0.024 per unit).
		assertEquals(24, activity.getDuShu(100));
		assertEquals(90, activity.getDuShu(375));
		assertEquals(105, activity.getDuShu(500));
		assertEquals(120, activity.getDuShu(625));
		assertEquals(138, activity.getDuShu(1000));
		assertEquals(150, activity.getDuShu(1250));
		// At each mark the needle stands still, whichever side the speed comes from.
		assertTrue(Math.abs(activity.getDuShu(626) - activity.getDuShu(625)) <= 1);
		assertTrue(Math.abs(activity.getDuShu(1251) - activity.getDuShu(1250)) <= 1);
		assertEquals(180, activity.getDuShu(2500));
		assertEquals(241, activity.getDuShu(-1));
	}
}
