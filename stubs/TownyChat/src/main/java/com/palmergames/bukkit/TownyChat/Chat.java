// Stand-in for the TownyChat plug-in: for each chat line it raises AsyncChatHookEvent; unless a
// listener cancelled that, it sends "[TownyChat] NAME: MESSAGE" to every online player itself and
// cancels the chat event.
package com.palmergames.bukkit.TownyChat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

import com.palmergames.bukkit.TownyChat.events.AsyncChatHookEvent;

public class Chat extends JavaPlugin implements Listener {
	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		AsyncChatHookEvent hook = new AsyncChatHookEvent(event.getPlayer());
		getServer().getPluginManager().callEvent(hook);
		if (!hook.isCancelled()) {
			for (Player player : Bukkit.getOnlinePlayers()) {
				player.sendMessage("[TownyChat] " + event.getPlayer().getDisplayName() + ": " + event.getMessage());
			}
			event.setCancelled(true);
		}
	}
}
