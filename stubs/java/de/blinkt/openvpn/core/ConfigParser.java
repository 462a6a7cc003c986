/*
 * Stand-in for ics-openvpn's ConfigParser, which no registry serves: reads an OpenVPN config's
 * option lines and makes a VpnProfile of the server, port, protocol, and the user name and
 * password of the auth-user-pass file.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
	/** option name -> its arguments; a later line wins */
	private final Map<String, List<String>> options = new HashMap<String, List<String>>();

	public void parseConfig(Reader reader) throws IOException {
		BufferedReader lines = new BufferedReader(reader);
		String line;
		while ((line = lines.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
				continue;
			}
			// Splits on whitespace only, so quoted arguments break apart and an inline block such
			// as <ca> becomes loose options; ics-openvpn's parser keeps quoted arguments whole and
			// reads the block as one value.
			List<String> words = Arrays.asList(line.split("\\s+"));
			options.put(words.get(0), words.subList(1, words.size()));
		}
	}

	public VpnProfile convertProfile() throws IOException {
		List<String> remote = options.get("remote");
		if (remote == null || remote.isEmpty()) {
			throw new IOException("no remote in the config");
		}
		VpnProfile profile = new VpnProfile();
		profile.mServerName = remote.get(0);
		profile.mServerPort = Integer.parseInt(remote.size() > 1 ? remote.get(1) : argument("port", "1194"));
		profile.mUseUdp = (remote.size() > 2 ? remote.get(2) : argument("proto", "udp")).startsWith("udp");
		String authFile = argument("auth-user-pass", null);
		if (authFile != null) {
			List<String> auth = new ArrayList<String>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(authFile), "UTF-8"))) {
				for (String l; (l = in.readLine()) != null && auth.size() < 2;) {
					auth.add(l.trim());
				}
			}
			if (auth.size() < 2) {
				throw new IOException(authFile + " needs a user name and a password line");
			}
			profile.mUsername = auth.get(0);
			profile.mPassword = auth.get(1);
		}
		return profile;
	}

	private String argument(String option, String otherwise) {
		List<String> args = options.get(option);
		return args == null || args.isEmpty() ? otherwise : args.get(0);
	}
}
