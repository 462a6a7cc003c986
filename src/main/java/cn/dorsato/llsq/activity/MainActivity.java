/*
 * Builds the main screen's grid of five functions and sends each tap to a dialog or a screen.
 * Dialogs report back through BaseDialog.Succeed. The line chooser hands over a ProBean, which is
 * kept in mPro and shown by name. The login writes the user's quota into the info line, and
 * recharge appends its result below it. Recharge requires ClientApp.user, so a tap without a login
 * opens the login dialog instead.
 */
package cn.dorsato.llsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.dorsato.llsq.ClientApp;
import cn.dorsato.llsq.R;
import cn.dorsato.llsq.adapter.MainRecyclerAdapter;
import cn.dorsato.llsq.bean.MainItemBean;
import cn.dorsato.llsq.bean.ProBean;
import cn.dorsato.llsq.bean.User;
import cn.dorsato.llsq.dialog.BaseDialog.Succeed;
import cn.dorsato.llsq.dialog.CopyOfSelectDialog;
import cn.dorsato.llsq.dialog.GongGaoDialog;
import cn.dorsato.llsq.dialog.KmDialog;
import cn.dorsato.llsq.dialog.LoginDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：功能的网格，登录后显示账号，选择线路后显示线路名
 */
public class MainActivity extends BaseActivity implements MainRecyclerAdapter.OnItemClickListener {
	private TextView mUserInfoTv;
	private TextView mProfileTv;
	/** 选中的线路 */
	ProBean mPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mUserInfoTv = (TextView) findViewById(R.id.mainAct_UserInfo);
		mProfileTv = (TextView) findViewById(R.id.mainAct_tvw_profile);

		// The order of this list fixes the positions that onClick switches on, so reorder both
		// together.
		List<MainItemBean> items = new ArrayList<MainItemBean>();
		items.add(new MainItemBean(R.drawable.ic_user, "用户登录"));
		items.add(new MainItemBean(R.drawable.item_xianluqiehuan, "线路切换"));
		items.add(new MainItemBean(R.drawable.item_liuliangchongzhi, "卡密充值"));
		items.add(new MainItemBean(R.drawable.item_gonggao, "公告"));
		items.add(new MainItemBean(R.drawable.ic_wifi, "网络测速"));
		RecyclerView mGrid = (RecyclerView) findViewById(R.id.mainAct_grid);
		mGrid.setAdapter(new MainRecyclerAdapter(items, this));
	}

	@Override
	public void onClick(int pos) {
		switch (pos) {
		case 0:
			showLogin();
			break;
		case 1:
			// The tags given to show() (select, km, login, gonggao) are how the fragment manager,
			// and the tests, find these dialogs again.
			new CopyOfSelectDialog(this, new Succeed() {

				@Override
				public void onSucceed(Object mObj) {
					// The chooser's result must be a ProBean, or this cast throws
					// ClassCastException.
					mPro = (ProBean) mObj;
					mProfileTv.setText(mPro.Name);
				}
			}).show(getFragmentManager(), "select");
			break;
		case 2:
			// 充值要用登录的账号，未登录时先登录
			if (ClientApp.user == null) {
				showLogin();
			} else {
				new KmDialog(this, new Succeed() {

					@Override
					public void onSucceed(Object mObj) {
						// Appends, so each recharge adds a new line under the account info rather
						// than replacing it.
						mUserInfoTv.append("\n" + mObj);
					}
				}).show(getFragmentManager(), "km");
			}
			break;
		case 3:
			new GongGaoDialog(this, getString(R.string.productDescription)).show(getFragmentManager(), "gonggao");
			break;
		case 4:
			startActivity(new Intent(this, SpeedNetActivity.class));
			break;
		default:
			break;
		}
	}

	private void showLogin() {
		new LoginDialog(this, new Succeed() {

			@Override
			public void onSucceed(Object mObj) {
				// Reads the user from ClientApp rather than from mObj, so the login dialog must
				// set ClientApp.user before calling back.
				User user = ClientApp.user;
				mUserInfoTv.setText(user.Name + "  剩余:" + user.Remain + "MB  到期:" + user.EndDate + "  剩余天数:" + user.OverDay);
			}
		}).show(getFragmentManager(), "login");
	}
}
