/*
 * Server addresses the app requests. URL_GET_ONE_OVPN needs String.format with an int line ID
 * before use.
 */
package cn.dorsato.llsq.utils;

public class Constants {
	/** 全部线路：服务器名 -> [{ID, Name}] */
	public static final String URL_GET_ALL_OVPN = "http://203.0.113.10/user/ovpn_list.php";
	/** 一个线路的配置文件，%d 为线路的 ID */
	public static final String URL_GET_ONE_OVPN = "http://203.0.113.10/user/ovpn.php?id=%d";
	/** 测速下载的文件，延迟测试也请求它 */
	public static final String URL_SPEED_TEST = "http://203.0.113.10/speedtest/download.bin";
}
