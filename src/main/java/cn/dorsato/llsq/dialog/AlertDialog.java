/*
 * Shows a one-button message dialog whose content is rendered as HTML. Clicking the button only
 * runs the listener passed in, so closing the dialog is left to that listener.
 */
package cn.dorsato.llsq.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.dorsato.llsq.R;

/**
 * 提示框：标题、HTML 内容和一个按钮
 */
@SuppressLint("ValidFragment")
public class AlertDialog extends BaseDialog {
	private String mTitle;
	private String mContent;
	private String mButtonText;
	private View.OnClickListener mOnClickListener;

	public AlertDialog(Activity activity, String title, String htmlContent, String buttonText,
			View.OnClickListener onClickListener) {
		this.mActivity = activity;
		this.mTitle = title;
		this.mContent = htmlContent;
		this.mButtonText = buttonText;
		this.mOnClickListener = onClickListener;
	}

	@Override
	View onInitView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		// The title is shown as plain text, but the content goes through Html.fromHtml, so markup
		// in it is rendered as styled text.
		View mView = mInflater.inflate(R.layout.dialog_alert, mContainer, false);
		((TextView) mView.findViewById(R.id.dialogAlertTitle)).setText(mTitle);
		((TextView) mView.findViewById(R.id.dialogAlertContent)).setText(Html.fromHtml(mContent));
		Button mButton = (Button) mView.findViewById(R.id.dialogAlertButton);
		mButton.setText(mButtonText);
		mButton.setOnClickListener(mOnClickListener);
		return mView;
	}

	@Override
	void onCreated(Bundle mSavedInstanceState) {
	}

	/**
	 * The listener is read only when the view is inflated, so a change made here reaches the
	 * button only if it is made before the dialog is shown.
	 */
	public void setmOnClickListener(View.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}
}
