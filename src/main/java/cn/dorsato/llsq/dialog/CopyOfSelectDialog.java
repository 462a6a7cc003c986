/*
 * Lets the user pick a VPN route and load its OpenVPN configuration. initData requests the full
 * route list. The shared httpListener sends each reply to a handler chosen by its what code.
 * initListView turns the list into rows, and tapping a row requests that route's config.
 * parsOneOvpn builds a VpnProfile from the config, passes it to mSucceed and closes the dialog.
 * mPros links the two steps, because a tapped list position indexes straight into it.
 */
package cn.dorsato.llsq.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorsato.llsq.AppConfig;
import cn.dorsato.llsq.R;
import cn.dorsato.llsq.adapter.SelectProFileAdapter;
import cn.dorsato.llsq.bean.ProBean;
import cn.dorsato.llsq.nohttp.CallServer;
import cn.dorsato.llsq.nohttp.HttpListener;
import cn.dorsato.llsq.utils.Constants;
import cn.dorsato.llsq.utils.FileUtil;
import cn.dorsato.llsq.utils.JsonUtil;
import cn.dorsato.llsq.utils.ProfileUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

@SuppressLint("ValidFragment")
public class CopyOfSelectDialog extends BaseDialog implements OnClickListener {
	private ListView mListView;
	private SelectProFileAdapter mAdapter;
	/**
	 * Rebuilt from scratch on every list response; row positions in the ListView match indexes
	 * here.
	 */
	private List<ProBean> mPros;

	/**
	 * Every request must carry one of these what codes so httpListener.onSucceed routes its reply
	 * to the right handler.
	 */
	private final static int HTTP_GET_ALL_OVPN_WHAT = 0;
	private final static int HTTP_GET_ONE_OVPN_WHAT = 1;

	private ImageView mCloseBt;
	private TextView mTitle;

	/**
	 * mActivity and mSucceed are inherited fields; mSucceed later receives a ProBean holding the
	 * loaded profile.
	 */
	public CopyOfSelectDialog(Activity mActivity, Succeed mSucceed) {
		this.mActivity = mActivity;
		this.mSucceed = mSucceed;
	}

	@Override
	View onInitView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		View mView = mInflater.inflate(R.layout.dialog_select_pro, mContainer, false);

		mCloseBt = (ImageView) mView.findViewById(R.id.dialog_select_colse);
		mCloseBt.setOnClickListener(this);
		mTitle = (TextView) mView.findViewById(R.id.dialog_select_title);
		mListView = (ListView) mView.findViewById(R.id.dialog_select_proList);

		return mView;
	}

	@Override
	void onCreated(Bundle mSavedInstanceState) {
		initData();
	}

	private void initData() {
		mTitle.setText("选择线路");
		// 获取线路服务器
		Request<String> mRequest = NoHttp.createStringRequest(Constants.URL_GET_ALL_OVPN);
		// Sent with what code 0, so the reply goes to initListView.
		CallServer.getRequestInstance().add(mActivity, HTTP_GET_ALL_OVPN_WHAT, mRequest, new httpListener(), false,
				true);

	}

	/**
	 * Each request gets a new instance, but all instances read and write the enclosing dialog's
	 * fields (mPros, mAdapter).
	 */
	class httpListener implements HttpListener<String> {

		private static final String TAG = "httpListener";

		@Override
		public void onSucceed(int what, Response<String> response) {
			switch (what) {
			case HTTP_GET_ALL_OVPN_WHAT:
				initListView(response);
				break;
			case HTTP_GET_ONE_OVPN_WHAT:
				getOneOvpnEvent(response);
				break;
			default:
				break;
			}
		}

		/**
		 * 获取一个线路的配置文件的结果事件
		 * 
		 * @param response
		 */
		private void getOneOvpnEvent(Response<String> response) {
			// A reply with no success key counts as failure, since getBooleanValue yields false
			// when the key is missing.
			JSONObject mJsonObject = JSONObject.parseObject(response.get());
			boolean success = mJsonObject.getBooleanValue("success");
			if (!success) {
				showToast("服务器错误，获取配置文件失败");
			} else {
				parsOneOvpn(mJsonObject);
			}
		}

		private void initListView(Response<String> response) {
			parsAllOvpn(response);
			// Built after parsing so the adapter sees the filled list; on an empty reply the list
			// stays empty.
			mAdapter = new SelectProFileAdapter(mActivity, mPros);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The route's Id is formatted into the URL pattern; tapping row 2 sends
					// mPros.get(2).Id.
					Request<String> mOneOvpnRequest = NoHttp.createStringRequest(String.format(Constants.URL_GET_ONE_OVPN, mPros.get(position).Id));

					CallServer.getRequestInstance().add(mActivity, HTTP_GET_ONE_OVPN_WHAT, mOneOvpnRequest,new httpListener(), false, true);

				}
			});
		}

		/**
		 * 解析全部线路
		 * 
		 * @param response
		 */
		private void parsAllOvpn(Response<String> response) {
			mPros = new ArrayList<>();
			String jsonStr = response.get();
			// An empty body shows a toast and closes the dialog, leaving mPros empty.
			if (jsonStr == null || StringUtils.isEmpty(jsonStr)) {
				showToast("获取服务器配置失败");
				dismiss();
			} else {
				JSONObject json = JSONObject.parseObject(jsonStr);
				// The object's keys are server names, each mapped to an array of configs, and all
				// arrays are flattened into one list in key order. For example,
				// {"A":[{"ID":1},{"ID":2}],"B":[{"ID":3}]} yields three rows.
				Set<String> serverNames = json.keySet();
				for (String str : serverNames) {
					JSONArray array = json.getJSONArray(str);
					Log.v(TAG, "服务器：" + str);
					for (int i = 0; i < array.size(); i++) {
						ProBean pro = new ProBean();
						JSONObject cfgFile = array.getJSONObject(i);
						// A missing ID reads as 0.
						pro.Id = cfgFile.getIntValue("ID");
						pro.Name = cfgFile.getString("Name");
						Log.v(TAG, "配置文件：" + pro.Name);
						mPros.add(pro);
					}
				}
			}
		}

		/**
		 * 获取到了一个线路的配置文件
		 * 
		 * @param mJsonObject
		 */
		private void parsOneOvpn(JSONObject mJsonObject) {

			// Runs first so that ProUserPwdPath is set before the placeholder check below.
			initProPwdFile();

			String ovpn = mJsonObject.getString("Ovpn");
			ovpn = JsonUtil.formatJson(ovpn);
			String subName = mJsonObject.getString("Name");
			// When a password file path is known, every "{path}" in the config text is replaced
			// with it, since String.replace swaps all occurrences.
			if (!StringUtils.isEmpty(AppConfig.getInstance().ProUserPwdPath)) {
				if (ovpn.indexOf("{path}") != -1) {
					ovpn = ovpn.replace("{path}", AppConfig.getInstance().ProUserPwdPath);
					Log.v(TAG, "替换占位符:" + ovpn);
				}
			}

			// The profile is built from the config text and name, handed back wrapped in a
			// ProBean, and then the dialog closes.
			VpnProfile mProfile = ProfileUtils.readVpnProfileByString(mActivity, ovpn, subName);
			ProBean mReturnObj = new ProBean();
			mReturnObj.Name = subName;
			mReturnObj.vpnProfile = mProfile;
			mSucceed.onSucceed(mReturnObj);
			getDialog().dismiss();
		}

		/**
		 * 初始化密码文件
		 */
		private void initProPwdFile() {
			try {
				// An existing pw.txt under APP_PATH_ROOT is reused; otherwise it is copied from
				// the bundled asset of the same name. Either way its path is recorded, but an
				// IOException leaves ProUserPwdPath unchanged.
				String path = AppConfig.getInstance().APP_PATH_ROOT + "/pw.txt";
				if (FileUtil.fileExists(path)) {
					Log.v(TAG, "密码配置文件存在！");
					AppConfig.getInstance().ProUserPwdPath = path;
				} else {
					FileUtil.saveFile(mActivity.getResources().getAssets().open("pw.txt"), path);
					Log.v(TAG, path);
					AppConfig.getInstance().ProUserPwdPath = path;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Failed requests are ignored; no toast is shown and the dialog stays open.
		 */
		@Override
		public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkTime) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close icon only dismisses; no callback is sent.
		case R.id.dialog_select_colse:
			getDialog().dismiss();
			break;

		default:
			break;
		}
	}
}
