/*
 * One speed report, sent by SpeedNetUtil.ReadFile to its handler as the message object.
 */
package cn.dorsato.llsq.utils;

public class NetWorkSpeedInfo {
	/** 下载速度（字节/秒） */
	public long speed;
	/** 已下载的百分比 */
	public int downloadPercent;
}
