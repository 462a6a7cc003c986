/*
 * Checks the main grid: its five labels in order, that each tap opens the right dialog under its
 * fragment tag or starts the speed test screen, and that recharge asks for a login until
 * ClientApp.user is set.
 */
package cn.dorsato.llsq.activity;

import static cn.dorsato.llsq.StandIn.dialog;
import static cn.dorsato.llsq.StandIn.openApp;
import static cn.dorsato.llsq.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dorsato.llsq.ClientApp;
import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.User;
import cn.dorsato.llsq.dialog.CopyOfSelectDialog;
import cn.dorsato.llsq.dialog.GongGaoDialog;
import cn.dorsato.llsq.dialog.KmDialog;
import cn.dorsato.llsq.dialog.LoginDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void gridShowsEveryFunctionAndEachOpensItsScreen() {
		MainActivity activity = openApp();
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.mainAct_grid);
		String[] names = { "用户登录", "线路切换", "卡密充值", "公告", "网络测速" };
		// getChildCount counts laid-out rows, so this also checks that all five items are on
		// screen.
		assertEquals(names.length, grid.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_itemName)).getText().toString());
		}

		tap(activity, 0);
		assertTrue(dialog(activity, "login") instanceof LoginDialog);
		tap(activity, 1);
		assertTrue(dialog(activity, "select") instanceof CopyOfSelectDialog);
		tap(activity, 3);
		assertTrue(dialog(activity, "gonggao") instanceof GongGaoDialog);
		tap(activity, 4);
		// Robolectric records started activities instead of launching them; the next one started
		// must be the speed test screen.
		assertEquals(SpeedNetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargeAsksForALoginFirst() {
		MainActivity activity = openApp();
		tap(activity, 2);
		// Without a user, the recharge tap opens the login dialog and no km dialog at all.
		assertNull(dialog(activity, "km"));
		assertTrue(dialog(activity, "login") instanceof LoginDialog);

		// Setting the static user directly skips the login dialog for the second tap.
		ClientApp.user = new User("alice", "pw", 0, 0, "", "", 0);
		tap(activity, 2);
		assertTrue(dialog(activity, "km") instanceof KmDialog);
	}
}
