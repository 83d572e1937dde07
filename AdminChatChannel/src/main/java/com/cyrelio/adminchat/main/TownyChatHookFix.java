/*
 * Cancels TownyChat's AsyncChatHookEvent for any player in one of the four channel lists. Main
 * registers it only when TownyChat is installed.
 */
package com.cyrelio.adminchat.main;

import com.palmergames.bukkit.TownyChat.events.AsyncChatHookEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class TownyChatHookFix implements  Listener {
	public TownyChatHookFix() {
		Main.log.info("[AdminChatChannel] Found TownyChat, Enabling TownyChat hook.");
	}
	
	@EventHandler
	public void townyChatEventFix(AsyncChatHookEvent event) {
		// The four checks only ever set cancelled, so being in any one list is enough.
		if (event.getPlayer() != null) {
			Player player = event.getPlayer();
			if (Main.adminchat.contains(player.getName())) {
				event.setCancelled(true);
			}
			if (Main.modchat.contains(player.getName())) {
				event.setCancelled(true);
			}
			if (Main.helperchat.contains(player.getName())) {
				event.setCancelled(true);
			}
			if (Main.staffchat.contains(player.getName())) {
				event.setCancelled(true);
			}
		}
	}
}
