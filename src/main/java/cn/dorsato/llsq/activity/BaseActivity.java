/*
 * Base for the app's activities, giving them a one-line short toast helper.
 */
package cn.dorsato.llsq.activity;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
