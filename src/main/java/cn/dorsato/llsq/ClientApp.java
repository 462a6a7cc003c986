/*
 * Creates the AppConfig instance before any activity runs, and holds the logged-in user that all
 * screens share.
 */
package cn.dorsato.llsq;

import android.app.Application;

import cn.dorsato.llsq.bean.User;

public class ClientApp extends Application {
	/**
	 * 当前登录的用户，未登录时为 null
	 */
	public static User user;

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.init(this);
	}
}
