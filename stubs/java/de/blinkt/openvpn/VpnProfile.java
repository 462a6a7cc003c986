/*
 * Stand-in for ics-openvpn's VpnProfile, which no registry serves: the settings of one line that
 * this app reads from its config.
 */
package de.blinkt.openvpn;

import java.io.Serializable;

public class VpnProfile implements Serializable {
	public String mName;
	public String mServerName;
	public int mServerPort;
	public boolean mUseUdp;
	public String mUsername;
	public String mPassword;
}
