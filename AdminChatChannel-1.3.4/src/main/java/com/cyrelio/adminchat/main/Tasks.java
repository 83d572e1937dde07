/*
 * Reports whether the PermissionsEx or GroupManager plugins are registered, looking each up by
 * name through the plugin manager of Main.plugin's server.
 */
package com.cyrelio.adminchat.main;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.plugin.Plugin;

public class Tasks {
	public static boolean isPexOn() {
	    Plugin p = Main.plugin.getServer().getPluginManager().getPlugin("PermissionsEx");
	    if(p == null) {
	    	return false;
	    } else {
	    	if(p!=null)
	    		return true;
	    }
		return false;
	}
	
	public static boolean isGMOn() {
	    Plugin p = Main.plugin.getServer().getPluginManager().getPlugin("GroupManager");
	    if(p == null) {
	    	return false;
	    } else {
	    	if(p!=null) {
	    		// Side effect: stores the found plugin in the shared Main.groupManager; the cast
	    		// throws if that name belongs to another class.
	    		Main.groupManager = (GroupManager) p;
	    		return true;
	    	}
	    }
		return false;
	}
}
