// Stand-in for Bukkit's BlockCommandSender: a command block.
package org.bukkit.command;

public interface BlockCommandSender extends CommandSender {
}
