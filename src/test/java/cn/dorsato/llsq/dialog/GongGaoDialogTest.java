/*
 * Checks the announcement dialog, tagged "gonggao" and opened from grid item 3: its title must be
 * the GongGao string, its web view must be loaded with the productDescription string as data, and
 * its close button must remove the fragment.
 */
package cn.dorsato.llsq.dialog;

import static cn.dorsato.llsq.StandIn.click;
import static cn.dorsato.llsq.StandIn.dialog;
import static cn.dorsato.llsq.StandIn.openApp;
import static cn.dorsato.llsq.StandIn.tap;
import static cn.dorsato.llsq.StandIn.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dorsato.llsq.R;

@RunWith(RobolectricTestRunner.class)
public class GongGaoDialogTest {

	@Test
	public void announcementShowsItsTitleAndHtmlAndCloses() {
		Activity activity = openApp();
		tap(activity, 3);
		DialogFragment gongGao = dialog(activity, "gonggao");
		assertEquals(activity.getString(R.string.GongGao), ((TextView) view(gongGao, R.id.cpsmDialog_title)).getText().toString());
		WebView webView = (WebView) view(gongGao, R.id.cpsmDialog_webView);
		// Robolectric's shadow records only loadData calls, so this also fails if the dialog loads
		// the text with loadDataWithBaseURL or loadUrl instead.
		assertEquals(activity.getString(R.string.productDescription), shadowOf(webView).getLastLoadData().data);

		click(gongGao, R.id.cpsmDialog_close);
		assertNull(dialog(activity, "gonggao"));
	}
}
