package com.cyrelio.adminchat.main;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.plugin.Plugin;

public class Tasks {
	public static boolean isPexOn() {
	    Plugin once = Main.plugin.getServer().getPluginManager().getPlugin("PermissionsEx");
	    if(once == null) {
	    	return false;
	    } else {
	    	if(once!=null)
	    		return true;
	    }
		return false;
	}
	
	public static boolean isGMOn() {
	    Plugin once = Main.plugin.getServer().getPluginManager().getPlugin("GroupManager");
	    if(once == null) {
	    	return false;
	    } else {
	    	if(once!=null) {
	    		// Stores the instance in Main as a side effect; the cast throws if another plugin
	    		// uses this name.
	    		Main.groupManager = (GroupManager) once;
	    		return true;
	    	}
	    }
		return false;
	}
}
