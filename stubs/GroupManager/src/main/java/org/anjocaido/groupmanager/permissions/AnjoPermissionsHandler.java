// Stand-in for GroupManager's permission handler: users' prefixes and suffixes, "" where unset.
package org.anjocaido.groupmanager.permissions;

import org.bukkit.configuration.file.FileConfiguration;

public class AnjoPermissionsHandler {
	private final FileConfiguration config;

	public AnjoPermissionsHandler(FileConfiguration config) {
		this.config = config;
	}

	public String getUserPrefix(String userName) {
		return config.getString("users." + userName + ".prefix", "");
	}

	public String getUserSuffix(String userName) {
		return config.getString("users." + userName + ".suffix", "");
	}
}
