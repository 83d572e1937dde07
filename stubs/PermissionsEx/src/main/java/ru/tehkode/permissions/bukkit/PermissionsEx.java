// Stand-in for the PermissionsEx plug-in: each player's prefix and suffix are read from
// users.NAME.prefix and users.NAME.suffix of plugins/PermissionsEx/config.yml.
package ru.tehkode.permissions.bukkit;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx extends JavaPlugin {
	public static PermissionUser getUser(Player player) {
		FileConfiguration config = ((PermissionsEx) Bukkit.getServer().getPluginManager().getPlugin("PermissionsEx")).getConfig();
		String path = "users." + player.getName();
		return new PermissionUser(config.getString(path + ".prefix", ""), config.getString(path + ".suffix", ""));
	}
}
