// Stand-in for TownyChat's chat hook event: raised for a player's chat line; cancelling it keeps
// TownyChat from sending that line.
package com.palmergames.bukkit.TownyChat.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class AsyncChatHookEvent extends Event {
	private final Player player;
	private boolean cancelled;

	public AsyncChatHookEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
