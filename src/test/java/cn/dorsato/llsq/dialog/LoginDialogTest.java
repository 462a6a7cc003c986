/*
 * Drives the login dialog ("login", grid item 0) and the registration dialog it opens as a child
 * fragment, against the test server. The package-level helpers type, text and logIn are shared
 * with KmDialogTest. Accounts created on the server stay there, so each test relies on its own
 * earlier steps, as the duplicate-name check relies on bob.
 */
package cn.dorsato.llsq.dialog;

import static cn.dorsato.llsq.StandIn.SERVER;
import static cn.dorsato.llsq.StandIn.click;
import static cn.dorsato.llsq.StandIn.dialog;
import static cn.dorsato.llsq.StandIn.openApp;
import static cn.dorsato.llsq.StandIn.tap;
import static cn.dorsato.llsq.StandIn.view;
import static cn.dorsato.llsq.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dorsato.llsq.ClientApp;
import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.User;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	static void type(DialogFragment dialog, int id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	static String text(DialogFragment dialog, int id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	/** Logs in through the open login dialog, or the grid's login item, and waits for the server's answer. */
	public static void logIn(Activity activity, String name, String pwd, boolean savePwd) {
		// Reuses a dialog still on screen, for example after a refused attempt, instead of tapping
		// the grid again.
		if (dialog(activity, "login") == null) {
			tap(activity, 0);
		}
		DialogFragment login = dialog(activity, "login");
		type(login, R.id.dialog_login_userEt, name);
		type(login, R.id.dialog_login_pwdEt, pwd);
		((CheckBox) view(login, R.id.dialog_login_savePwdcheckBox)).setChecked(savePwd);
		// Cleared so the wait below can't end on a toast from an earlier step.
		ShadowToast.reset();
		click(login, R.id.dialog_login_loginBt);
		// Either condition ends the wait, so callers must check which one happened: success closes
		// the dialog, and a refusal leaves it open with a toast.
		waitFor(() -> dialog(activity, "login") == null || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void logIn() {
		SERVER.addAccount("alice", "secret", 2048, 1500, 30);
		Activity activity = openApp();
		tap(activity, 0);
		DialogFragment login = dialog(activity, "login");
		// Empty fields are checked with no wait, so these toasts must appear before any request is
		// made.
		click(login, R.id.dialog_login_loginBt);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.dialog_login_userEt, "alice");
		click(login, R.id.dialog_login_loginBt);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((CheckBox) view(login, R.id.dialog_login_showPwdcheckBox)).setChecked(true);
		// The show-password box must switch the field to visible-password text; the whole input
		// type, class and variation together, is compared.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) view(login, R.id.dialog_login_pwdEt)).getInputType());

		logIn(activity, "alice", "wrong", false);
		assertEquals("账号或者密码不正确噢，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(ClientApp.user);

		logIn(activity, "alice", "secret", false);
		assertNull(dialog(activity, "login"));
		User user = ClientApp.user;
		assertEquals(2048, user.Total);
		assertEquals(1500, user.Remain);
		// The server's expiry is today plus 30 days; substring(5) drops the "yyyy-" part of the
		// ISO date, so only MM-dd is compared.
		assertEquals(LocalDate.now().plusDays(30).toString().substring(5), user.EndDate);
		assertEquals("30", user.OverDay);
		String info = ((TextView) activity.findViewById(R.id.mainAct_UserInfo)).getText().toString();
		// 1500MB is the remaining amount, not the 2048MB total, and 剩余天数:30 is the day count.
		assertTrue(info, info.contains("alice") && info.contains("1500MB") && info.contains("剩余天数:30"));

		tap(activity, 0);
		login = dialog(activity, "login");
		assertEquals("alice", text(login, R.id.dialog_login_userEt));
		// Without savePwd, only the name is kept for the next opening.
		assertEquals("", text(login, R.id.dialog_login_pwdEt));
		click(login, R.id.dialog_login_colse);

		logIn(activity, "alice", "secret", true);
		tap(activity, 0);
		// With savePwd, the password is filled back in as well.
		assertEquals("secret", text(dialog(activity, "login"), R.id.dialog_login_pwdEt));
	}

	@Test
	public void signUpThenLogIn() {
		Activity activity = openApp();
		tap(activity, 0);
		DialogFragment login = dialog(activity, "login");
		click(login, R.id.dialog_login_regBt);
		// The registration dialog lives in the login dialog's child fragment manager, under the
		// tag "LoginDialog".
		DialogFragment reg = (DialogFragment) login.getChildFragmentManager().findFragmentByTag("LoginDialog");
		type(reg, R.id.dialog_reg_userEt, "bob");
		type(reg, R.id.dialog_reg_pwdEt, "pw1");
		type(reg, R.id.dialog_reg_pwd2Et, "pw2");
		click(reg, R.id.dialog_reg_regBt);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.dialog_reg_pwd2Et, "pw1");
		// Every request now gets an HTML error page; the finally restores normal answers even if
		// the wait fails.
		SERVER.answerAllWith("<html><body>502 Bad Gateway</body></html>");
		try {
			ShadowToast.reset();
			click(reg, R.id.dialog_reg_regBt);
			waitFor(() -> ShadowToast.getLatestToast() != null);
		} finally {
			SERVER.answerAllWith(null);
		}
		assertEquals("注册失败", ShadowToast.getTextOfLatestToast());

		click(reg, R.id.dialog_reg_regBt);
		// A successful registration must also log bob in and close the login dialog; a new server
		// account starts with 0 MB.
		waitFor(() -> ClientApp.user != null);
		assertEquals("bob", ClientApp.user.Name);
		assertEquals(0, ClientApp.user.Remain);
		assertNull(dialog(activity, "login"));

		tap(activity, 0);
		login = dialog(activity, "login");
		click(login, R.id.dialog_login_regBt);
		reg = (DialogFragment) login.getChildFragmentManager().findFragmentByTag("LoginDialog");
		type(reg, R.id.dialog_reg_userEt, "bob");
		type(reg, R.id.dialog_reg_pwdEt, "other");
		type(reg, R.id.dialog_reg_pwd2Et, "other");
		ShadowToast.reset();
		click(reg, R.id.dialog_reg_regBt);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The name is checked on the server, whatever password is given.
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
	}
}
