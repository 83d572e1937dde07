package com.cyrelio.adminchat.main;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.plugin.Plugin;
import org.dynmap.DynmapAPI;

/**
 * These helpers read Main.plugin, so they are only valid after onEnable has set it.
 */
public class Tasks {
	// Checks if PermissionsEx is on or not
	public static boolean isPexOn()
	{
		Plugin p = Main.plugin.getServer().getPluginManager().getPlugin("PermissionsEx");
		if (p == null) {
			return false;
		}
		else if (p != null)
		{
			return true;
		}
		return false;
	}
	
	// Checks if GroupManager is on or not
	public static boolean isGMOn() {
		Plugin p = Main.plugin.getServer().getPluginManager().getPlugin("GroupManager");
		
		if (p == null) {
			return false;
		} else if (p != null) {
			// Side effect: this stores the instance that the GroupManager branches in Events use.
			Main.groupManager = (GroupManager) p;
			return true;
		}
		return false;
	}
	// Checks if Dynmap is on or not
		public static boolean isDynmapOn() {
			Plugin p = Main.plugin.getServer().getPluginManager().getPlugin("dynmap");
			
			if (p == null) {
				return false;
			} else if (p != null) {
				// The dynmap plugin instance is cast directly to DynmapAPI.
				Main.dynmap = (DynmapAPI) p;
				return true;
			}
			return false;
		}
}
