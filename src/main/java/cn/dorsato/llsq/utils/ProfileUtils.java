/*
 * Turns configuration text into a VpnProfile with the OpenVPN library's ConfigParser and names the
 * profile after the line. Callers must check for null, which is returned when the parser reports
 * an IOException.
 */
package cn.dorsato.llsq.utils;

import android.content.Context;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;

import java.io.IOException;
import java.io.StringReader;

public class ProfileUtils {
	private static final String TAG = "ProfileUtils";

	/**
	 * 把配置文件的文本读成 VpnProfile，读不出来时返回 null
	 */
	public static VpnProfile readVpnProfileByString(Context context, String config, String name) {
		ConfigParser mParser = new ConfigParser();
		try {
			mParser.parseConfig(new StringReader(config));
			VpnProfile mProfile = mParser.convertProfile();
			// mName is overwritten with the line name the caller passes, and this is the value the
			// tests check.
			mProfile.mName = name;
			return mProfile;
		} catch (IOException e) {
			Log.e(TAG, "配置文件读取失败：" + name, e);
			return null;
		}
	}
}
