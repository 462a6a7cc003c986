/*
 * Saves the logged-in account as a properties file in the app's files directory and reads it back
 * as a User. It needs AppConfig to be initialised first, and OverDay is neither written nor
 * restored.
 */
package cn.dorsato.llsq.utils;

import android.util.Log;

import cn.dorsato.llsq.AppConfig;
import cn.dorsato.llsq.bean.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 把登录的账号保存在应用目录里，重启后仍可读出
 */
public class UserUtil {
	private static final String TAG = "UserUtil";

	private static File configFile() {
		return new File(AppConfig.getInstance().APP_PATH_ROOT, "user.properties");
	}

	/**
	 * Mind the order: remain comes before total here, while the User constructor takes total
	 * first.
	 */
	public static void saveConfig(String name, String pwd, long remain, long total, String endDate, String regDate, int type) {
		Properties p = new Properties();
		p.setProperty("name", name);
		p.setProperty("pwd", pwd);
		p.setProperty("remain", String.valueOf(remain));
		p.setProperty("total", String.valueOf(total));
		p.setProperty("endDate", endDate);
		p.setProperty("regDate", regDate);
		p.setProperty("type", String.valueOf(type));
		// Each save replaces the whole file, and a failed write is only logged.
		try (OutputStream out = new FileOutputStream(configFile())) {
			p.store(out, null);
		} catch (IOException e) {
			Log.e(TAG, "保存账号失败", e);
		}
	}

	/**
	 * 没有保存过账号时返回 null
	 */
	public static User readConfig() {
		File file = configFile();
		if (!file.exists()) {
			return null;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			Log.e(TAG, "读取账号失败", e);
			return null;
		}
		// Every key that saveConfig writes must be present. A missing number reaches parseLong or
		// parseInt as null and throws NumberFormatException.
		return new User(p.getProperty("name"), p.getProperty("pwd"), Long.parseLong(p.getProperty("total")),
				Long.parseLong(p.getProperty("remain")), p.getProperty("endDate"), p.getProperty("regDate"),
				Integer.parseInt(p.getProperty("type")));
	}
}
