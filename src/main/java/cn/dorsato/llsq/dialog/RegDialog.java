/*
 * Registers an account. onClick checks the form, RegEvent posts the name and password, and the
 * server's HTML reply is scanned for the text of its alert. When that text reports success, the
 * caller receives a User with the entered name and password, zero quotas and empty dates, and the
 * dialog closes. Any other text is only shown as a toast.
 */
package cn.dorsato.llsq.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.User;
import cn.dorsato.llsq.nohttp.CallServer;
import cn.dorsato.llsq.nohttp.HttpListener;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import org.apache.commons.lang.StringUtils;

/**
 * 注册：成功后把填写的账号密码（User）交给调用者
 */
@SuppressLint("ValidFragment")
public class RegDialog extends BaseDialog implements OnClickListener {

	private String TAG = "RegDialog";
	private EditText mUserNameEt;
	private EditText mPwdEt;
	private EditText mPwd2Et;
	private Button mRegBt;

	public RegDialog(Activity activity, Succeed mSucceed) {
		this.mActivity = activity;
		this.mSucceed = mSucceed;
	}

	@Override
	View onInitView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		View mView = mInflater.inflate(R.layout.dialog_reg, mContainer, false);
		mUserNameEt = (EditText) mView.findViewById(R.id.dialog_reg_userEt);
		mPwdEt = (EditText) mView.findViewById(R.id.dialog_reg_pwdEt);
		mPwd2Et = (EditText) mView.findViewById(R.id.dialog_reg_pwd2Et);
		mRegBt = (Button) mView.findViewById(R.id.dialog_reg_regBt);
		return mView;
	}

	@Override
	void onCreated(Bundle mSavedInstanceState) {
		mRegBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed, so input of only spaces counts as empty; the confirmation field
		// is trimmed the same way before the comparison.
		final String name = mUserNameEt.getText().toString().trim();
		final String pwd = mPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("用户名不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
		} else if (!pwd.equals(mPwd2Et.getText().toString().trim())) {
			showToast("两次输入的密码不一致");
		} else {
			RegEvent(name, pwd);
		}
	}

	/**
	 * 注册的事件
	 */
	private void RegEvent(final String name, final String pwd) {
		Request<String> mRequest = NoHttp.createStringRequest("http://203.0.113.10/user/reg.php", RequestMethod.POST);
		mRequest.add("user", name);
		mRequest.add("pass", pwd);
		// Request id 2 comes back as what. The last two arguments make the wait dialog cancellable
		// and show it, and a cancelled request never reaches these callbacks.
		CallServer.getRequestInstance().add(mActivity, 2, mRequest, new HttpListener<String>() {

			@Override
			public void onSucceed(int what, Response<String> response) {
				String resStr = response.get();
				Log.v(TAG, resStr);
				// <meta charset='UTF-8'><script language='javascript'>alert('注册成功');history.go(-1);</script>
				String resMsg = StringUtils.substringBetween(resStr, "javascript'>alert('", "');history.go");
				// substringBetween gives null when either marker is missing, as with any
				// unexpected page, and that counts as a failure.
				if (resMsg == null) {
					showToast("注册失败");
					return;
				}
				showToast(resMsg);
				// Success is judged only by whether the message contains the word for success. A
				// refusal is toasted, and the dialog stays open for another try.
				if (resMsg.indexOf("成功") != -1) {
					mSucceed.onSucceed(new User(name, pwd, 0, 0, "", "", 0));
					dismiss();
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				showToast("注册失败，请检查网络");
			}
		}, true, true);
	}
}
