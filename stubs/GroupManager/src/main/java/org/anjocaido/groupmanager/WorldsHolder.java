// Stand-in for GroupManager's per-world permission data; the stand-in server has no worlds.
package org.anjocaido.groupmanager;

import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class WorldsHolder {
	private final FileConfiguration config;

	public WorldsHolder(FileConfiguration config) {
		this.config = config;
	}

	public AnjoPermissionsHandler getWorldPermissions(Player player) {
		return new AnjoPermissionsHandler(config);
	}
}
