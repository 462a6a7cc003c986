/*
 * Logs a user in to the account server. initData pre-fills the saved user name, and the saved
 * password only when the save-password option was left checked. LoginEvent validates the fields,
 * stores the credentials and sends a GET request. Login then cuts quota and date fields out of the
 * HTML reply, saves them, sets ClientApp.user, notifies mSucceed and closes the dialog. The
 * register button opens RegDialog, whose success callback fills in the fields and logs in at once.
 */
package cn.dorsato.llsq.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorsato.llsq.AppConfig;
import cn.dorsato.llsq.ClientApp;
import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.User;
import cn.dorsato.llsq.nohttp.CallServer;
import cn.dorsato.llsq.nohttp.HttpListener;
import cn.dorsato.llsq.utils.UserUtil;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

@SuppressLint("ValidFragment")
public class LoginDialog extends BaseDialog implements OnClickListener {

	private String TAG = "LoginDialog";
	private ImageView mCloseBt;
	private TextView mTitle;
	private Button mRegBt;
	private EditText mUserNameEt;
	private EditText mPwdEt;
	private CheckBox mShowPwd;
	private CheckBox mSavePwd;
	private Button mLoginBt;

	public LoginDialog(Activity activity, Succeed mSucceed) {
		this.mActivity = activity;
		this.mSucceed = mSucceed;
	}

	@Override
	View onInitView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		View mView = mInflater.inflate(R.layout.dialog_login, mContainer, false);
		mCloseBt = (ImageView) mView.findViewById(R.id.dialog_login_colse);
		mUserNameEt = (EditText) mView.findViewById(R.id.dialog_login_userEt);
		mPwdEt = (EditText) mView.findViewById(R.id.dialog_login_pwdEt);
		mShowPwd = (CheckBox) mView.findViewById(R.id.dialog_login_showPwdcheckBox);
		mSavePwd = (CheckBox) mView.findViewById(R.id.dialog_login_savePwdcheckBox);
		mLoginBt = (Button) mView.findViewById(R.id.dialog_login_loginBt);
		mTitle = (TextView) mView.findViewById(R.id.dialog_login_title);
		mRegBt = (Button) mView.findViewById(R.id.dialog_login_regBt);

		return mView;
	}

	@Override
	void onCreated(Bundle mSavedInstanceState) {
		initData();
		mCloseBt.setOnClickListener(this);
		mRegBt.setOnClickListener(this);
		mLoginBt.setOnClickListener(this);
		// Switching between the visible and masked password input types shows or hides the typed
		// password.
		mShowPwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {// 显示密码
					mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	private void initData() {
		mTitle.setText("用户登录");
		// The stored checkbox state decides whether the saved password is filled in.
		boolean mSavePwdChecked = AppConfig.getInstance().getBoolean("checkSavePwd", false);
		mSavePwd.setChecked(mSavePwdChecked);
		// With no saved user, both fields stay empty.
		User user = UserUtil.readConfig();
		if (user != null) {
			mUserNameEt.setText(user.Name);
			if (mSavePwd.isChecked()) {
				mPwdEt.setText(user.Pwd);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_login_colse:
			getDialog().dismiss();
			break;
		case R.id.dialog_login_regBt:
			// Shown as a child dialog; its callback receives the new User and logs in with it
			// directly.
			RegDialog sd = new RegDialog(mActivity, new Succeed() {

				@Override
				public void onSucceed(Object mObj) {
					User user = (User) mObj;
					mUserNameEt.setText(user.Name);
					mPwdEt.setText(user.Pwd);
					LoginEvent(user.Name, user.Pwd);
				}
			});
			sd.show(getChildFragmentManager(), TAG);

			break;
		case R.id.dialog_login_loginBt:
			try {
				// Both values are trimmed before sending, but checkUser tests the untrimmed field
				// text.
				String name = mUserNameEt.getText().toString().trim();
				String pwd = mPwdEt.getText().toString().trim();
				LoginEvent(name, pwd);
			} catch (Exception e) {
				showToast("密码错误");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 登录的事件
	 * 
	 * @param userName
	 * @param pwd
	 */
	private void LoginEvent(final String userName, final String pwd) {
		// 记住保存密码选项的状态，并保存账号密码
		AppConfig.getInstance().putBoolean("checkSavePwd", mSavePwd.isChecked());
		// The save-password choice is stored even when validation fails and no request is sent.
		if (checkUser()) {
			// Credentials are stored before the request, with zero quotas, empty dates and a final
			// -1. This means a failed login still leaves the name available for the next pre-fill.
			UserUtil.saveConfig(userName, pwd, 0, 0, "", "", -1);
			Request<String> mRequest = NoHttp
					.createStringRequest("http://203.0.113.10/user/log_api.php?user=" + Uri.encode(userName) + "&pass=" + Uri.encode(pwd), RequestMethod.GET);
			CallServer.getRequestInstance().add(mActivity, 111, mRequest, new HttpListener<String>() {

				@Override
				public void onSucceed(int what, Response<String> response) {
					String resStr = response.get();
					// A reply containing the wrong-password marker is rejected; any other body is
					// treated as the account page.
					if (resStr.indexOf("密码错误") != -1) {
						showToast("账号或者密码不正确噢，请重新输入");
					} else {
						Log.v(TAG, resStr);
						// 返回的HTML中包含 总量、剩余、注册时间、到期时间、剩余天数 等信息
						try {
							// Any parse failure in Login, such as a missing marker or a
							// non-numeric quota, shows a toast instead of crashing.
							Login(userName, pwd, resStr);
						} catch (Exception e) {
							showToast("登录事件发生错误");
						}
					}
				}

				@Override
				public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,
						long networkMillis) {
					// Any transport failure shows the same generic toast.
					showToast("错误ing");
				}
			}, true, true);
		}

	}

	/**
	 * 获取到从服务器获取到的信息，保存起来，然后初始化ClientApp的User
	 * 
	 * @param userName
	 * @param pwd
	 * @param resStr
	 */
	private void Login(String userName, String pwd, String resStr) {
		// 1、截取各个部分
		long zl = Long.parseLong(resStr.substring(resStr.indexOf("</p><p>总量:") + "</p><p>总量:".length(),
				resStr.indexOf("MB</p><p>剩余:")));
		// Each field is the text between its label marker and the next marker, which assumes the
		// order total, remaining, registration, expiry, days left. For example,
		// "…总量:1024MB</p><p>剩余:512MB</p><p>注册时间:…" gives zl 1024 and sy 512.
		long sy = Long.parseLong(resStr.substring(resStr.indexOf("</p><p>剩余:")
				+ "</p><p>剩余:".length(), resStr.indexOf("MB</p><p>注册时间:")));
		String ydate = resStr.substring(resStr.indexOf("</p><p>到期时间:") + "</p><p>到期时间:".length(), resStr.indexOf("</p><p>剩余天数:"));
		// Drops the first five characters of the expiry text; text shorter than five characters
		// throws, which the caller catches.
		ydate = ydate.substring(5, ydate.length());
		Log.v(TAG, ydate);
		String zsdate = resStr.substring(resStr.indexOf("</p><p>注册时间:")
				+ "</p><p>注册时间:".length(), resStr.indexOf("</p><p>到期时间:"));
		// Overwrites the placeholder record saved in LoginEvent with the parsed values and a final
		// 0.
		UserUtil.saveConfig(userName, pwd, sy, zl, ydate, zsdate, 0);
		// 2、创建User并设置到ClientApp中
		User user = new User(userName, pwd, zl, sy, ydate, zsdate, 0);
		// Days left is everything after its marker except the last 9 characters of the body. This
		// strips the trailing markup, so "…剩余天数:30" followed by 9 markup characters yields "30".
		user.OverDay=resStr.substring(resStr.indexOf("剩余天数:") + "剩余天数:".length(), resStr.length() - 9);
		Log.v(TAG, user.OverDay);
		// A static field that other dialogs read, such as KmDialog for its request credentials.
		ClientApp.user = user;
		if (mSucceed != null) {
			mSucceed.onSucceed(null);
		}
		dismiss();
	}

	// 检查登录的账号密码是否为空
	private boolean checkUser() {
		// The name is checked first; the first empty field gets a toast and focus, and then the
		// method returns false.
		if (TextUtils.isEmpty(mUserNameEt.getText().toString())) {
			showToast("用户名不能为空");
			mUserNameEt.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(mPwdEt.getText().toString())) {
			showToast("密码不能为空");
			mPwdEt.requestFocus();
			return false;
		} else

			return true;
	}

}
