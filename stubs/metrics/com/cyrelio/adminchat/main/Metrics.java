// Stand-in for the plug-in statistics class that such plug-ins carried in their own jar. Its
// statistics server is outside, so nothing is collected or sent.
package com.cyrelio.adminchat.main;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public boolean start() {
		return true;
	}
}
