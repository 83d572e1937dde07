// Stand-in for Bukkit's Player: a name, op or not, the permissions granted at join, and a chat window
// that prints each message as "[NAME] TEXT".
package org.bukkit.entity;

import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private final Set<String> permissions;
	private final Consumer<String> out;

	public Player(String name, boolean op, Set<String> permissions, Consumer<String> out) {
		this.name = name;
		this.op = op;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		out.accept("[" + name + "] " + message);
	}
}
