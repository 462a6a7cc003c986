/*
 * Drives the line chooser against the server that StandIn starts. It opens the chooser from the
 * main grid, waits for the server's line list to fill the dialog's ListView, and picks a line. One
 * test checks that the chosen line's configuration is read into a VpnProfile and shown on the main
 * screen. The other checks the error toast when the server cannot supply a configuration.
 */
package cn.dorsato.llsq.activity;

import static cn.dorsato.llsq.StandIn.dialog;
import static cn.dorsato.llsq.StandIn.openApp;
import static cn.dorsato.llsq.StandIn.tap;
import static cn.dorsato.llsq.StandIn.view;
import static cn.dorsato.llsq.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dorsato.llsq.AppConfig;
import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.ProBean;
import de.blinkt.openvpn.VpnProfile;

@RunWith(RobolectricTestRunner.class)
public class LineChoiceTest {

	/** Opens the line chooser and waits for the server's list. */
	private static ListView openLines(MainActivity activity) {
		tap(activity, 1);
		ListView list = (ListView) view(dialog(activity, "select"), R.id.dialog_select_proList);
		// A non-null adapter is taken as the sign that the server's list has arrived.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void chosenLineIsReadIntoAProfile() {
		MainActivity activity = openApp();
		ListView list = openLines(activity);
		Map<String, Integer> lines = new HashMap<String, Integer>();
		// Maps each row's shown name to its position, so the test picks a line by name rather than
		// by the order the server returns.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			lines.put(((TextView) row.findViewById(R.id.item_select_profile_name)).getText().toString(), i);
		}
		assertEquals(new HashSet<String>(Arrays.asList("shanghai-1", "hangzhou-2", "beijing-1")), lines.keySet());

		int pos = lines.get("hangzhou-2");
		list.performItemClick(null, pos, pos);
		waitFor(() -> activity.mPro != null);
		VpnProfile profile = activity.mPro.vpnProfile;
		assertEquals("hangzhou-2", profile.mName);
		assertEquals("vpn-hz.example.com", profile.mServerName);
		assertEquals(443, profile.mServerPort);
		assertFalse(profile.mUseUdp);
		assertEquals("vpnuser", profile.mUsername);
		assertEquals("vpnpass", profile.mPassword);
		// The account and password file pw.txt must be written into the app's directory along with
		// the profile.
		assertTrue(new File(AppConfig.getInstance().APP_PATH_ROOT, "pw.txt").exists());
		assertEquals("hangzhou-2", ((TextView) activity.findViewById(R.id.mainAct_tvw_profile)).getText().toString());
		assertNull(dialog(activity, "select"));
	}

	@Test
	public void lineTheServerNoLongerHasIsReported() {
		MainActivity activity = openApp();
		ListView list = openLines(activity);
		((ProBean) list.getAdapter().getItem(0)).Id = 999;
		// The first line's Id was changed just above, so this click asks for a line the test
		// expects the server not to know.
		list.performItemClick(null, 0, 0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("服务器错误，获取配置文件失败", ShadowToast.getTextOfLatestToast());
		assertNull(activity.mPro);
	}
}
