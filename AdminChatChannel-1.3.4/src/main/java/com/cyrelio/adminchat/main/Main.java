/*
 * Plugin entry point that holds all shared state in static fields, which the chat listener and the
 * command executors read and change. On enable it stores the instance in plugin first, then
 * registers Events, writes the default config, sets the permission and map plugin flags, and binds
 * eight commands to separate Command executors.
 */
package com.cyrelio.adminchat.main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.DynmapAPI;

public class Main extends JavaPlugin {
	public final static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Player names currently talking in each channel. Events removes a name when its speak
	 * permission or its config format is missing.
	 */
	public static ArrayList<String> adminchat = new ArrayList<String>();
	public static ArrayList<String> modchat = new ArrayList<String>();
	public static ArrayList<String> helperchat = new ArrayList<String>();
	public static ArrayList<String> staffchat = new ArrayList<String>();
	/**
	 * Names of operators already shown the join notice. Events adds or removes an entry on each
	 * qualifying join.
	 */
	public static ArrayList<String> antispam = new ArrayList<String>();
	/**
	 * Set in onEnable before anything reads it and cleared in onDisable. Events uses it to read
	 * the format strings from the config.
	 */
	public static JavaPlugin plugin = null;
	/**
	 * Fixed at enable. Events tests pexon before gmon when it picks the prefix source.
	 */
	public static boolean pexon = false;
	public static boolean gmon = false;
	public static boolean dmap = false;
	public static GroupManager groupManager;
	public static DynmapAPI dynmap;
	public static String version = "1.3.4";
	
	public void onEnable() {
		// Assigned first because the listener and the scheduled TownyChat check both reach the
		// instance through this static field.
		plugin = this;
		registerEvents(this, new Events());
		loadConfiguration();
		checkpex();
		checkgm();
		checkdmap();
		//commands
		this.getCommand("adminchat").setExecutor(new Command());
		this.getCommand("modchat").setExecutor(new Command());
		this.getCommand("helperchat").setExecutor(new Command());
		this.getCommand("staffchat").setExecutor(new Command());
		this.getCommand("acfix").setExecutor(new Command());
		this.getCommand("global").setExecutor(new Command());
		this.getCommand("accreload").setExecutor(new Command());
		this.getCommand("acc").setExecutor(new Command());

		// Schedules the TownyChat check for later instead of running it now.
		checkTownyC();
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
			
		}
	}

	public void onDisable() {
		plugin = null;
		groupManager = null;
		Bukkit.getServer().getScheduler().cancelTasks(this);
	}

	public static void registerEvents(Plugin plugin, Listener... listeners) {
		for (Listener listener : listeners) {
			Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
		}
	}
	
	public static Plugin getPlugin() {
		return plugin;
	}
	
	public void Command(JavaPlugin plugin) {
		Main.plugin = plugin;
	}
	public void loadConfiguration() {
		saveDefaultConfig();
	}
	
	public void checkpex() {
		if (Tasks.isPexOn()) {
			pexon = true;
		}else{
			if (!Tasks.isPexOn()) {
				pexon = false;
			}
		}
	}
	
	public void checkgm() {
		if (Tasks.isGMOn()) {
			gmon = true;
		}else{
			if (!Tasks.isGMOn()) {
				gmon = false;
			}
		}
	}
	public void checkdmap() {
		if (Tasks.isDynmapOn()) {
			dmap = true;
		}else{
			if (!Tasks.isDynmapOn()) {
				dmap = false;
			}
		}
	}
	/**
	 * The hook listener is registered only if a plugin named TownyChat is loaded when this runs.
	 */
	public void checkTownyChat() {
		if (plugin.getServer().getPluginManager().getPlugin("TownyChat") != null) {
		    getServer().getPluginManager().registerEvents(new TownyChatHookFix(), this);
		  }
	}
	
	public void checkTownyC() {
		 // Runs checkTownyChat once on the main thread, 10 ticks after enable.
		 Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
		      @Override
		      public void run() {
		        Main.this.checkTownyChat();
		      }
		    }, 10L);
	 }
}
