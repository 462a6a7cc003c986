/*
 * Checks that SelectProServerAdapter colours rows correctly, including when a row's view is reused
 * for another position. The row at selectedPosition gets account_text_color2 text on light grey,
 * and every other row gets white text on red_mill_.
 */
package cn.dorsato.llsq.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.ServerBean;

@RunWith(RobolectricTestRunner.class)
public class SelectProServerAdapterTest {

	/**
	 * Reads the background as a ColorDrawable, so the adapter must set it as a plain colour.
	 */
	private static void assertRow(View row, String name, int textColor, int background) {
		TextView tv = (TextView) row.findViewById(R.id.item_pro_group_name);
		assertEquals(name, tv.getText().toString());
		assertEquals(textColor, tv.getCurrentTextColor());
		assertEquals(background, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void highlightFollowsSelectedPositionOnRecycledRows() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<ServerBean> servers = new ArrayList<ServerBean>();
		for (String name : new String[] { "east", "north" }) {
			ServerBean server = new ServerBean();
			server.Name = name;
			servers.add(server);
		}
		SelectProServerAdapter adapter = new SelectProServerAdapter(servers, activity);
		ListView parent = new ListView(activity);
		int selectedText = activity.getResources().getColor(R.color.account_text_color2);
		int otherBackground = activity.getResources().getColor(R.color.red_mill_);

		// selectedPosition is a plain field read during getView, so changing it affects only views
		// bound afterwards.
		adapter.selectedPosition = 0;
		View first = adapter.getView(0, null, parent);
		View second = adapter.getView(1, null, parent);
		assertRow(first, "east", selectedText, Color.LTGRAY);
		assertRow(second, "north", Color.WHITE, otherBackground);

		adapter.selectedPosition = 1;
		// Each row view is handed back for the other position, as a ListView does when scrolling,
		// so colours left from the earlier binding must be replaced.
		assertRow(adapter.getView(0, second, parent), "east", Color.WHITE, otherBackground);
		assertRow(adapter.getView(1, first, parent), "north", selectedText, Color.LTGRAY);
	}
}
