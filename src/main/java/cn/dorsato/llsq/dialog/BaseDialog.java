/*
 * Template for the app's dialogs. The fragment lifecycle calls onInitView to build the layout,
 * then calls onCreated once the view exists, so views found in onInitView are ready to wire up in
 * onCreated. Subclass constructors set mActivity, which toasts use as their context, and mSucceed,
 * which receives the dialog's result.
 */
package cn.dorsato.llsq.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 对话框的基类：子类在 onInitView 里建立界面，在 onCreated 里初始化数据
 */
public abstract class BaseDialog extends DialogFragment {
	protected Activity mActivity;
	/** 对话框完成时通知调用者 */
	protected Succeed mSucceed;

	public interface Succeed {
		void onSucceed(Object mObj);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the window title so the layout fills the whole dialog.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onInitView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onCreated(savedInstanceState);
	}

	abstract View onInitView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState);

	abstract void onCreated(Bundle mSavedInstanceState);

	public void showToast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}
}
