/*
 * Runs the card-key dialog ("km", grid item 2) after a login, against the test server: empty,
 * unknown and error-page attempts leave it open with a message, a good key closes it and credits
 * its MB once, and reusing that key is refused.
 */
package cn.dorsato.llsq.dialog;

import static cn.dorsato.llsq.StandIn.SERVER;
import static cn.dorsato.llsq.StandIn.click;
import static cn.dorsato.llsq.StandIn.dialog;
import static cn.dorsato.llsq.StandIn.openApp;
import static cn.dorsato.llsq.StandIn.tap;
import static cn.dorsato.llsq.StandIn.waitFor;
import static cn.dorsato.llsq.dialog.LoginDialogTest.logIn;
import static cn.dorsato.llsq.dialog.LoginDialogTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dorsato.llsq.ClientApp;
import cn.dorsato.llsq.R;

@RunWith(RobolectricTestRunner.class)
public class KmDialogTest {

	private static void recharge(DialogFragment km, String key) {
		type(km, R.id.dialog_km_edit, key);
		// Clearing the toasts first makes the wait end on the toast for this click, not on one
		// left from an earlier step.
		ShadowToast.reset();
		click(km, R.id.dialog_km_czBt);
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void cardKeyCreditsItsMegabytesOnce() {
		SERVER.addAccount("carol", "pw", 100, 40, 10);
		SERVER.addKey("KEY-500", 500);
		Activity activity = openApp();
		logIn(activity, "carol", "pw", false);
		tap(activity, 2);
		DialogFragment km = dialog(activity, "km");
		click(km, R.id.dialog_km_czBt);
		assertEquals("卡密不能为空", ShadowToast.getTextOfLatestToast());

		recharge(km, "NO-SUCH-KEY");
		assertEquals("卡密不存在", ShadowToast.getTextOfLatestToast());
		assertNotNull(dialog(activity, "km"));

		// Every request now gets an HTML error page instead of the server's alert; the finally
		// restores normal answers even if the wait fails.
		SERVER.answerAllWith("<html><body>502 Bad Gateway</body></html>");
		try {
			recharge(km, "KEY-500");
		} finally {
			SERVER.answerAllWith(null);
		}
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		assertNotNull(dialog(activity, "km"));

		// The error-page attempt never reached the key check on the server, so KEY-500 is still
		// unused here.
		recharge(km, "KEY-500");
		String message = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(message, message.contains("成功") && message.contains("500MB"));
		assertNull(dialog(activity, "km"));
		String info = ((TextView) activity.findViewById(R.id.mainAct_UserInfo)).getText().toString();
		assertTrue(info, info.endsWith(message));

		logIn(activity, "carol", "pw", false);
		// A fresh login reads the account back: 40 + 500 = 540 MB remaining and 100 + 500 = 600 MB
		// in total.
		assertEquals(540, ClientApp.user.Remain);
		assertEquals(600, ClientApp.user.Total);

		tap(activity, 2);
		recharge(dialog(activity, "km"), "KEY-500");
		assertEquals("卡密已被使用", ShadowToast.getTextOfLatestToast());
	}
}
