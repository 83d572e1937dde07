/*
 * Routes chat from players who have switched into one of four private channels (admin, mod, staff,
 * helper), and greets three hard-coded names on join. onChat checks the shared name lists in Main
 * in a fixed order. It builds one line from that channel's config template by filling in the
 * player's name and display name, plus a prefix and suffix when PermissionsEx or GroupManager was
 * detected at enable, and then the message. channelBroadcast sends that line to every online
 * player who holds the channel's speak permission or is op. The original event is then cancelled,
 * so public chat never sees it.
 */
package com.cyrelio.adminchat.main;

import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Registered once by Main.onEnable. It keeps no state of its own: the lists and flags it reads and
 * changes are Main's static fields.
 */
public class Events implements Listener{
	// Debug hook for channel messages, currently does nothing
	public static void sendDebugMessage(String msg, String player, String channel) {
	}
	
	// Sends the message to the player, checks if there has the specific permission
	public void channelBroadcast(String message, String permission) {
		// The line goes out with sendMessage as plain text, not through the chat formatter, so
		// each recipient sees it exactly as built. The sender is included too, since onChat has
		// already checked that they hold the same speak permission; ops receive it even without
		// the permission.
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (player.hasPermission(permission) || player.isOp()) {
				player.sendMessage(message);
			}
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		// The comparison is exact and case-sensitive. Players with any other name pass through
		// this handler with no effect.
		Player player = event.getPlayer();
		if (player.getName().equals("DevPlayerA") || player.getName().equals("FriendPlayerB") || player.getName().equals("FriendPlayerC")) {
			player.sendMessage("§6§lHey! §eACC is on :) Version : " + Main.version);
			if (player.getName().equals("DevPlayerA")) {
				// For the first name only, each online op is toggled in Main.antispam. An op not
				// yet listed gets the notice and is added; on the next such join they are removed
				// with no notice. For example, an op who stays online sees the notice on that
				// player's first and third joins but not the second.
				for (Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()) {
					if (onlinePlayer.isOp()) {
						if (Main.antispam.contains(onlinePlayer.getName())) {
							Main.antispam.remove(onlinePlayer.getName());
						} else {
							if (!Main.antispam.contains(onlinePlayer.getName())) {
								onlinePlayer.sendMessage("§6§lPssst! §eDevPlayerA is the developer of Admin Chat Channel!");
								Main.antispam.add(onlinePlayer.getName());
							}
						}
					}
				}
			return;
			}
		}
	}
	@EventHandler
	public void onChat(final AsyncPlayerChatEvent e) {

		// Channels are tried in the order admin, mod, staff, helper, so a name in several lists
		// speaks only in the first. A name in none of them leaves the event untouched for normal
		// chat.
		Player player = e.getPlayer();

		if (Main.adminchat.contains(player.getName())) {
			// A player who has lost the speak permission is silently dropped from the list. The
			// event is not cancelled, so this message goes to public chat and later ones do too.
			if (player.hasPermission("acc.adminchat.speak")) {
				// If the AdminFormat key is missing, the player is told, removed from the channel,
				// and the event is left uncancelled, so this message still reaches public chat.
				if (Main.plugin.getConfig().getString("AdminFormat") != null) {
					// PermissionsEx is checked before GroupManager, so when both flags are set the
					// prefix and suffix come from PermissionsEx.
					if (Main.pexon) {//check if PEX is on
						String msg1 = e.getMessage();
						// The message ends up inside the event's format string, which Bukkit
						// validates with String.format. A raw % such as in "50% done" could form
						// an invalid conversion and make setFormat throw. Each % therefore becomes
						// the full-width ％, which looks alike but is not a format character.
						if (msg1.contains("%")) {
							e.setMessage(msg1.replaceAll("%", "％"));
						}
						// The message is read back after the escape, so the broadcast and the
						// console log both carry ％ where the player typed %.
						String msg = e.getMessage();
						PermissionUser user = PermissionsEx.getUser(player);
						String adminformat = Main.plugin.getConfig().getString("AdminFormat");
						// Each replace swaps every occurrence of its placeholder. %MSG% is left
						// for last, because how it is filled depends on the colour permission
						// below.
						String format1 = adminformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", user.getPrefix());
						String format4 = format3.replace("%SUFFIX%", user.getSuffix());
						// & colour codes written in the template become § codes here, before the
						// message is inserted. A player's own & codes are therefore not translated
						// at this step.
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						// With acc.chat.colors the whole line is translated a second time after
						// %MSG% is filled, so a message "&ahi" shows as a green "hi". Without it,
						// "&ahi" stays literal.
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							// The format set here is the finished line with no %1$s or %2$s in it,
							// and this same string is what channelBroadcast sends.
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.adminchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.adminchat.speak");
						}
						sendDebugMessage(msg, player.getName(), "Admin");
						// The console log records the player name and the escaped raw message, not
						// the formatted line.
						Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + msg);
						// Cancelling stops normal delivery, so only channelBroadcast's recipients
						// see the line.
						e.setCancelled(true);
					} else if (Main.gmon) { //check if GM is on
						String msg1 = e.getMessage();
						if (msg1.contains("%")) {
							e.setMessage(msg1.replaceAll("%", "％"));
						}
						String msg = e.getMessage();
						// The GroupManager prefix and suffix come from the permission handler for
						// the player's current world, looked up by player name.
						AnjoPermissionsHandler gmhandler = Main.groupManager.getWorldsHolder().getWorldPermissions(player);
						String adminformat = Main.plugin.getConfig().getString("AdminFormat");
						String format1 = adminformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", gmhandler.getUserPrefix(player.getName()));
						String format4 = format3.replace("%SUFFIX%", gmhandler.getUserSuffix(player.getName()));
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.adminchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.adminchat.speak");
						}
						Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + msg);
						sendDebugMessage(msg, player.getName(), "Admin");
						e.setCancelled(true);
					} else { //if both are off
						// With neither permissions plugin present, %PREFIX% and %SUFFIX% become empty,
						// as for the console. Left in, their % would make setFormat throw.
						String msg1 = e.getMessage();
						if (msg1.contains("%")) {
							e.setMessage(msg1.replaceAll("%", "％"));
						}
						String msg = e.getMessage();
						String adminformat = Main.plugin.getConfig().getString("AdminFormat");
						String format1 = adminformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", "");
						String format4 = format3.replace("%SUFFIX%", "");
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.adminchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.adminchat.speak");
						}
						Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + msg);
						sendDebugMessage(msg, player.getName(), "Admin");
						e.setCancelled(true);
					}
				} else {
					// The player is removed even though the config problem is not theirs. They
					// must rejoin the channel once AdminFormat is restored.
					player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the AdminFormat?");
					Main.adminchat.remove(player.getName());
				}
			} else {
				Main.adminchat.remove(player.getName());
			}
		} else if (Main.modchat.contains(player.getName())) {
			if (player.hasPermission("acc.modchat.speak")) {
				if (Main.plugin.getConfig().getString("ModFormat") != null) {
					String msg1 = e.getMessage();
					// Here the % escape runs once, before the permissions source is chosen, so all
					// three branches below share the escaped msg.
					if (msg1.contains("%")) {
						e.setMessage(msg1.replaceAll("%", "％"));
					}
					String msg = e.getMessage();
					if (Main.pexon) {
						PermissionUser user = PermissionsEx.getUser(player);
						String modformat = Main.plugin.getConfig().getString("ModFormat");
						String format1 = modformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", user.getPrefix());
						String format4 = format3.replace("%SUFFIX%", user.getSuffix());
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.modchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.modchat.speak");
						}
						sendDebugMessage(msg, player.getName(), "Mod");
						Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					} else if (Main.gmon) { //check if GM is on
						// The GroupManager lookup is per world, as in the admin branch.
						AnjoPermissionsHandler gmhandler = Main.groupManager.getWorldsHolder().getWorldPermissions(player);
						String modformat = Main.plugin.getConfig().getString("ModFormat");
						String format1 = modformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", gmhandler.getUserPrefix(player.getName()));
						String format4 = format3.replace("%SUFFIX%", gmhandler.getUserSuffix(player.getName()));
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.modchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.modchat.speak");
						}
						sendDebugMessage(msg, player.getName(), "Mod");
						Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					} else { //if both are off
						String modformat = Main.plugin.getConfig().getString("ModFormat");
						String format1 = modformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						// With no permissions plugin, the prefix and suffix placeholders are
						// blanked as in the admin branch, so no stray % reaches setFormat.
						String format3 = format2.replace("%PREFIX%", "");
						String format4 = format3.replace("%SUFFIX%", "");
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.modchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.modchat.speak");
						}
						sendDebugMessage(msg, player.getName(), "Mod");
						Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}
				} else {
					// A missing ModFormat drops the player from the mod channel and lets this
					// message through to public chat.
					player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the ModFormat?");
					Main.modchat.remove(player.getName());
				}
			} else {
				// The speak permission was lost, so the name is removed silently and the message
				// is not cancelled.
				Main.modchat.remove(player.getName());

			}
		} else if (Main.staffchat.contains(player.getName())) {
			if (player.hasPermission("acc.staffchat.speak")) {
				if (Main.plugin.getConfig().getString("StaffFormat") != null) {
					String msg1 = e.getMessage();
					// The % escape runs before the branch choice, as in the mod channel.
					if (msg1.contains("%")) {
						e.setMessage(msg1.replaceAll("%", "％"));
					}
					String msg = e.getMessage();
					if (Main.pexon) {//check if PEX is on
						PermissionUser user = PermissionsEx.getUser(player);
						String staffformat = Main.plugin.getConfig().getString("StaffFormat");
						String format1 = staffformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", user.getPrefix());
						String format4 = format3.replace("%SUFFIX%", user.getSuffix());
						sendDebugMessage(msg, player.getName(), "Staff");
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.staffchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.staffchat.speak");
						}
						Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					} else if (Main.gmon) { //check if GM is on
						// The prefix and suffix come from the per-world GroupManager handler.
						AnjoPermissionsHandler gmhandler = Main.groupManager.getWorldsHolder().getWorldPermissions(player);
						String staffformat = Main.plugin.getConfig().getString("StaffFormat");
						String format1 = staffformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", gmhandler.getUserPrefix(player.getName()));
						String format4 = format3.replace("%SUFFIX%", gmhandler.getUserSuffix(player.getName()));
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.staffchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.staffchat.speak");
						}
						sendDebugMessage(msg, player.getName(), "Staff");
						Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					} else { //if both are off
						String staffformat = Main.plugin.getConfig().getString("StaffFormat");
						String format1 = staffformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", "");
						String format4 = format3.replace("%SUFFIX%", "");
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.staffchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.staffchat.speak");
						}
						sendDebugMessage(msg, player.getName(), "Staff");
						Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}
				} else {
					// A missing StaffFormat removes the player from the staff channel, and this
					// message goes to public chat.
					player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the StaffFormat?");
					Main.staffchat.remove(player.getName());
				}
			} else {
				Main.staffchat.remove(player.getName());
			}
		} else if (Main.helperchat.contains(player.getName())) {
			if (player.hasPermission("acc.helperchat.speak")) {
				if (Main.plugin.getConfig().getString("HelperFormat") != null) {
					String msg1 = e.getMessage();
					// The % escape runs before the branch choice, as in the other channels.
					if (msg1.contains("%")) {
						e.setMessage(msg1.replaceAll("%", "％"));
					}
					String msg = e.getMessage();
					if (Main.pexon) {//check if PEX is on
						PermissionUser user = PermissionsEx.getUser(player);
						String helperformat = Main.plugin.getConfig().getString("HelperFormat");
						String format1 = helperformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", user.getPrefix());
						String format4 = format3.replace("%SUFFIX%", user.getSuffix());
						sendDebugMessage(msg, player.getName(), "Helper");
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.helperchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.helperchat.speak");
						}
						Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					} else if (Main.gmon) { //check if GM is on
						AnjoPermissionsHandler gmhandler = Main.groupManager.getWorldsHolder().getWorldPermissions(player);
						String helperformat = Main.plugin.getConfig().getString("HelperFormat");
						String format1 = helperformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						String format3 = format2.replace("%PREFIX%", gmhandler.getUserPrefix(player.getName()));
						String format4 = format3.replace("%SUFFIX%", gmhandler.getUserSuffix(player.getName()));
						sendDebugMessage(msg, player.getName(), "Helper");
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.helperchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.helperchat.speak");
						}
						Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					} else { //if both are off
						String helperformat = Main.plugin.getConfig().getString("HelperFormat");
						String format1 = helperformat.replace("%NAME%", player.getName());
						String format2 = format1.replace("%DISNAME%", player.getDisplayName());
						sendDebugMessage(msg, player.getName(), "Helper");
						String format3 = format2.replace("%PREFIX%", "");
						String format4 = format3.replace("%SUFFIX%", "");
						String format5 = ChatColor.translateAlternateColorCodes('&', format4);
						if (player.hasPermission("acc.chat.colors")) {
							String format6 = format5.replace("%MSG%", msg);
							String format7 = ChatColor.translateAlternateColorCodes('&', format6);
							e.setFormat(format7);
							channelBroadcast(e.getFormat(), "acc.helperchat.speak");
						} else {
							String format6 = format5.replace("%MSG%", msg);
							e.setFormat(format6);
							channelBroadcast(e.getFormat(), "acc.helperchat.speak");
						}
						Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}
				} else {
					// A missing HelperFormat removes the player from the helper channel, and this
					// message goes to public chat.
					player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the HelperFormat?");
					Main.helperchat.remove(player.getName());
				}
			} else {
				// The speak permission was lost, so the name is removed and the message passes
				// through to normal chat.
				Main.helperchat.remove(player.getName());
			}
		}
	}
}
