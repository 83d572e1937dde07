/*
 * Plugin entry point that owns the shared static state: the four channel name lists, the
 * join-notice list, and flags recording which permissions and map plugins are present. onEnable
 * stores the instance first, registers Events, saves the default config, detects the other
 * plugins, binds eight commands, and schedules the TownyChat hook check.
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

public class Main extends JavaPlugin{
	public final static Logger log = Logger.getLogger("Minecraft");
	/**
	 * These lists hold player names, not Player objects. Membership is what routes a player's chat
	 * into that channel in Events.onChat.
	 */
	public static ArrayList<String> adminchat = new ArrayList<String>();
	public static ArrayList<String> modchat = new ArrayList<String>();
	public static ArrayList<String> helperchat = new ArrayList<String>();
	public static ArrayList<String> staffchat = new ArrayList<String>();
	/**
	 * Names in this list are toggled by Events.onJoin to show its notice on alternate joins.
	 */
	public static ArrayList<String> antispam = new ArrayList<String>();
	public static JavaPlugin plugin;
	public static boolean pexon = false;
	public static boolean gmon = false;
	public static boolean dmap = false;
	public static GroupManager groupManager;
	public static DynmapAPI dynmap;
	public static String version = "2.0.2";
	
	@Override
	public void onEnable(){
		// This assignment must run first, because the Tasks checks and checkTownyC all read
		// Main.plugin.
		plugin = this;
		registerEvents(this,
		new Events()
		);
		loadConfiguration();
		checkpex();
		checkgm();
		checkdmap();
        // Each command name gets its own Command executor instance.
        getCommand("adminchat").setExecutor(new Command());
        getCommand("modchat").setExecutor(new Command());
        getCommand("helperchat").setExecutor(new Command());
        getCommand("staffchat").setExecutor(new Command());
        getCommand("acfix").setExecutor(new Command());
        getCommand("global").setExecutor(new Command());
        getCommand("accreload").setExecutor(new Command());
        getCommand("acc").setExecutor(new Command());
        checkTownyC();
		// A failure here is swallowed, and the plugin stays enabled without metrics.
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		    // Failed to submit the stats :(
		}
	}
	
	@Override
	public void onDisable(){
		// cancelTasks also drops the delayed TownyChat check if the plugin is disabled within its
		// 10 ticks.
		plugin = null;
		groupManager = null;
		Bukkit.getServer().getScheduler().cancelTasks(this);
	}
	
	public static void registerEvents(Plugin plugin, Listener... listeners) {
		for (Listener listener : listeners) {
			Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
		}
	}
	
	public static Plugin getPlugin(){
		return plugin;
	}
	
	public void Command(JavaPlugin plugin) {
		Main.plugin = plugin;
	}
	public void loadConfiguration(){
		saveDefaultConfig();
	}
	
	public void checkpex(){ //check if PEX is on
		if (Tasks.isPexOn())
		{
			pexon = true;
		}
		else if (!Tasks.isPexOn())
		{
			pexon = false;
		}
	}
	
	public void checkgm(){ //check if GM is on
		// Tasks.isGMOn also stores the GroupManager instance in groupManager, which Events uses
		// for prefixes and suffixes.
		if (Tasks.isGMOn())
		{
			gmon = true;
		}
		else if (!Tasks.isGMOn())
		{
			gmon = false;

		}
	}
	
	public void checkdmap(){ //check if Dynmap is on
		if (Tasks.isDynmapOn())
		{
			dmap = true;
		}
		else if (!Tasks.isDynmapOn())
		{
			dmap = false;

		}
	}
	public void checkTownyChat() {
		if (plugin.getServer().getPluginManager().getPlugin("TownyChat") != null) {
			getServer().getPluginManager().registerEvents(new TownyChatHookFix(), this);
		}
	}
	// Runs the TownyChat check shortly after startup, once other plugins are loaded
	public void checkTownyC() {
		// The delay is 10 ticks, about half a second at the normal 20 ticks per second.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				checkTownyChat();

			}
		}, 10L);
	}
}
