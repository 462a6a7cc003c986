/*
 * Redeems a recharge card code for the logged-in user. The code is POSTed to the account server,
 * with the user's name and password in the query string. The reply is HTML that wraps a script
 * alert. The alert text is extracted and shown as a toast, and a message that contains the success
 * word is also passed to mSucceed before the dialog closes.
 */
package cn.dorsato.llsq.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorsato.llsq.ClientApp;
import cn.dorsato.llsq.R;
import cn.dorsato.llsq.nohttp.CallServer;
import cn.dorsato.llsq.nohttp.HttpListener;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import org.apache.commons.lang.StringUtils;

@SuppressLint("ValidFragment")
public class KmDialog extends BaseDialog implements OnClickListener {

	private String TAG = "KmDialog";
	private ImageView mCloseBt;
	private TextView mTitle;

	private Button mChongZhiBt;
	private EditText mKmEt;

	public KmDialog(Activity activity, Succeed mSucceed) {
		this.mActivity = activity;
		this.mSucceed = mSucceed;
	}

	@Override
	View onInitView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		View mView = mInflater.inflate(R.layout.dialog_input_km, mContainer, false);

		mCloseBt = (ImageView) mView.findViewById(R.id.dialog_km_colse);
		mCloseBt.setOnClickListener(this);

		mTitle = (TextView) mView.findViewById(R.id.dialog_km_title);

		mChongZhiBt = (Button) mView.findViewById(R.id.dialog_km_czBt);
		mChongZhiBt.setOnClickListener(this);

		mKmEt = (EditText) mView.findViewById(R.id.dialog_km_edit);

		return mView;
	}

	@Override
	void onCreated(Bundle mSavedInstanceState) {
		initData();
	}


	private void initData() {
		mTitle.setText("卡密充值");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_km_colse:
			getDialog().dismiss();
			break;
		case R.id.dialog_km_czBt:
			ChongZhiEvent();
			break;

		default:
			break;
		}
	}

	/**
	 * 充值事件
	 */
	private void ChongZhiEvent() {
		// An empty code shows a toast and sends no request.
		String km = mKmEt.getText().toString();
		if (!StringUtils.isEmpty(km)) {
			// Reads ClientApp.user, so a user must already be logged in. Name and password are
			// Uri.encode'd so that special characters survive in the query string.
			Request<String> mRequest = NoHttp.createStringRequest("http://203.0.113.10/user/index.php?user="
					+ Uri.encode(ClientApp.user.Name) + "&pass=" + Uri.encode(ClientApp.user.Pwd), RequestMethod.POST);
			mRequest.add("km", km);

			// The what code 1 has no effect here, because the listener is inline and handles only
			// this request.
			CallServer.getRequestInstance().add(mActivity, 1, mRequest, new HttpListener<String>() {

				@Override
				public void onSucceed(int what, Response<String> response) {
					String resStr = response.get();
					// An empty reply is ignored silently.
					if (StringUtils.isEmpty(resStr)) {
						return;
					} else {
						Log.v(TAG, resStr);
						// <meta charset='UTF-8'><script
						// language='javascript'>alert('卡密充值成功，您的流量已增加余额xxx元
						// 请返回！');history.go(-1);</script>
						// 1、取出充值的返回字符串
						String resMsg = StringUtils.substringBetween(resStr, "javascript'>alert('", "');history.go");
						if (resMsg == null) {
							showToast("充值失败");
							return;
						}
						showToast(resMsg);
						// Success is detected only by the success word appearing in the alert
						// text; mSucceed is optional.
						if (resMsg.indexOf("成功") != -1) {
							if (mSucceed != null) {
								mSucceed.onSucceed(resMsg);
							}
							getDialog().dismiss();
						}
					}
				}

				// Network failures are ignored.
				@Override
				public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,
						long networkMillis) {
				}
			}, true, true);
		} else {
			showToast("卡密不能为空");
		}
	}

}
