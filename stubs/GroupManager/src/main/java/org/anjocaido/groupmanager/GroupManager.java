// Stand-in for the GroupManager plug-in: prefixes and suffixes are read from users.NAME.prefix and
// users.NAME.suffix of plugins/GroupManager/config.yml, the same for every world.
package org.anjocaido.groupmanager;

import org.bukkit.plugin.java.JavaPlugin;

public class GroupManager extends JavaPlugin {
	public WorldsHolder getWorldsHolder() {
		return new WorldsHolder(getConfig());
	}
}
