/*
 * One line to connect through, with vpnProfile filled once its configuration has been read.
 */
package cn.dorsato.llsq.bean;

import de.blinkt.openvpn.VpnProfile;

/**
 * 一个线路：ID、名称和读出的配置
 */
public class ProBean {
	public int Id;
	public String Name;
	public VpnProfile vpnProfile;
}
