/*
 * Shows an announcement dialog. The HTML string passed to the constructor or to setGongGao is
 * rendered in a WebView under a title taken from resources, and the close icon dismisses the
 * dialog.
 */
package cn.dorsato.llsq.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorsato.llsq.R;

@SuppressLint("ValidFragment")
public class GongGaoDialog extends BaseDialog {
	/**
	 * Read only once, when onCreated runs initData, so a later setGongGao call does not change a
	 * dialog that is already shown.
	 */
	private String mGG;

	private ImageView mCloseBt;
	private TextView mTitle;
	private WebView mWebView;

	public GongGaoDialog(Activity activity, String pGG) {
		this.mActivity = activity;
		this.mGG = pGG;
	}

	@Override
	View onInitView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		View mView = mInflater.inflate(R.layout.dialog_shuoming, mContainer, false);

		mCloseBt = (ImageView) mView.findViewById(R.id.cpsmDialog_close);
		mTitle = (TextView) mView.findViewById(R.id.cpsmDialog_title);
		mWebView = (WebView) mView.findViewById(R.id.cpsmDialog_webView);
		return mView;
	}

	@Override
	void onCreated(Bundle mSavedInstanceState) {
		initData();
	}

	private void initData() {
		mCloseBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		mTitle.setText(getResources().getString(R.string.GongGao));
		WebSettings webSettings = mWebView.getSettings();
		// 设置文本编码
		webSettings.setDefaultTextEncodingName("UTF-8");
		// The charset is declared in the MIME type as well as in the default encoding, so that
		// non-ASCII announcement text displays correctly.
		mWebView.loadData(mGG, "text/html; charset=UTF-8", null);
	}

	public void setGongGao(String mGG) {
		this.mGG = mGG;
	}
}
