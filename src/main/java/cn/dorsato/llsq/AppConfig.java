/*
 * Holds app-wide settings in one instance that ClientApp creates at start-up: the app's internal
 * files directory, and booleans kept in a private preferences file named config. getInstance
 * returns null until init has run.
 */
package cn.dorsato.llsq;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置：应用自己的目录、线路账号密码文件的路径，以及重启后仍保留的开关
 */
public class AppConfig {
	private static AppConfig mInstance;
	private SharedPreferences mPreferences;

	/** 应用自己的目录 */
	public String APP_PATH_ROOT;
	/** 线路的账号密码文件（pw.txt）的路径 */
	public String ProUserPwdPath;

	private AppConfig(Context context) {
		mPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		APP_PATH_ROOT = context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 由 ClientApp 在启动时调用
	 */
	static void init(Context context) {
		mInstance = new AppConfig(context);
	}

	public static AppConfig getInstance() {
		return mInstance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// apply writes to disk in the background, but the new value can be read back at once.
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
