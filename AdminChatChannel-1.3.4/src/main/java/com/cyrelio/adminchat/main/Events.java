/*
 * Routes chat from players who have switched into one of four private channels (admin, mod, staff,
 * helper) so it reaches only online holders of that channel's speak permission, and greets three
 * fixed names on join. Channel membership lives in Main's static name lists. Main.pexon and
 * Main.gmon decide whether prefix and suffix come from PermissionsEx, from GroupManager or from
 * nothing. Each channel message is put into a format string from the plugin config,
 * color-translated, broadcast and logged, and the original event is cancelled so it skips public
 * chat. A player who lacks the speak permission, or whose format key is missing, is dropped from
 * the list on their next message.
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
 * Registered as a Bukkit listener by Main.onEnable. It keeps no state of its own and reads or
 * edits only Main's static lists, flags and config.
 */
public class Events implements Listener {
	/**
	 * On join, any of three fixed names gets the version notice. If it is the first name, every
	 * online operator goes through a toggle in Main.antispam: an op not in the list is messaged
	 * and added, and an op already in it is removed with no message. So the same op sees the
	 * notice on the first, third and fifth such join, and nothing on the second or fourth.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		final Player player = event.getPlayer();
		if (player.getName().equals("DevPlayerA") || player.getName().equals("DevPlayerB") || player.getName().equals("DevPlayerC")) {
			player.sendMessage("§6§lHey! §eACC is on :) Version : " + Main.version);
			if (player.getName().equals("DevPlayerA")) {
				for (Player players : Bukkit.getServer().getOnlinePlayers()) {
					if (players.isOp()) {
						if (Main.antispam.contains(players.getName())) {
							Main.antispam.remove(players.getName());
						}else{
							if (!Main.antispam.contains(players.getName())) {
								players.sendMessage("§6§lPssst! §eDevPlayerA is the developer of Admin Chat Channel!");
								Main.antispam.add(players.getName());
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Chat arrives here off the main thread. The lists are tested in a fixed order (admin, mod,
	 * staff, helper), and only the first list that holds the name is handled, so a name in both
	 * adminchat and modchat speaks only in admin. A player in none of the lists is left untouched
	 * and chats publicly.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
		
		if (Main.adminchat.contains(player.getName())) {
			// Without acc.adminchat.speak the name is dropped from the list and the event is not
			// cancelled, so this very message still goes to public chat.
			if (player.hasPermission("acc.adminchat.speak")) {
				if (Main.plugin.getConfig().getString("AdminFormat") != null) {
				// PermissionsEx wins when both pexon and gmon are set. With neither, %PREFIX% and
				// %SUFFIX% become empty.
				if (Main.pexon == true) {
					String originalMsg = e.getMessage();
					// Every ASCII percent in the message becomes the fullwidth percent sign U+FF05
					// before the message is put into the format, because setFormat treats its
					// argument as a Java format string where a bare % starts a conversion. For
					// example, "50% done" becomes "50％ done".
					if (originalMsg.contains("%")) {
						e.setMessage(originalMsg.replaceAll("%", "\uff05"));
					}
					// msg is read back after the escape, so the format, the debug call and the log
					// all use the escaped text.
					String msg = e.getMessage();
					// Prefix and suffix come from the PermissionsEx user for this player.
					PermissionUser user = PermissionsEx.getUser(player);
					String adminformat = Main.plugin.getConfig().getString("AdminFormat");
					// Placeholders are replaced in this order: %NAME%, %DISNAME%, %PREFIX%,
					// %SUFFIX%, and %MSG% last. The player's text is therefore never scanned for
					// the other placeholders.
					String afterName = adminformat.replace("%NAME%", player.getName());
					String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
					String afterPrefix = afterDisplay.replace("%PREFIX%", user.getPrefix());
					String afterSuffix = afterPrefix.replace("%SUFFIX%", user.getSuffix());
					// Ampersand color codes are translated in the template before the message goes
					// in, so a player's own & codes stay literal unless the check below allows
					// them.
					String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
					// With acc.chat.colors the whole line is translated again after %MSG% is
					// filled, so a message "&cHi" shows as red "Hi". Without it the message shows
					// "&cHi" as typed.
					if (player.hasPermission("acc.chat.colors")) {
					String afterMsg = colored.replace("%MSG%", msg);
					String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
					e.setFormat(finit);
					}else{
						String finit = colored.replace("%MSG%", msg);
						e.setFormat(finit);
					}
					// The finished line goes only to permissibles holding acc.adminchat.speak. The
					// sender passed that same check above, so they also see their own line.
					Bukkit.broadcast(e.getFormat(), "acc.adminchat.speak");
					sendDebugMessage(msg, player.getName(), "Admin");
					Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + msg);
					// Cancelling stops normal chat delivery, so the broadcast above is the only
					// way the line is shown.
					e.setCancelled(true);
				}else if (Main.gmon == true) {
					String originalMsg = e.getMessage();
					if (originalMsg.contains("%")) {
						e.setMessage(originalMsg.replaceAll("%", "\uff05"));
					}
					String msg = e.getMessage();
					// GroupManager prefix and suffix are looked up by player name in the
					// permission holder for the player's world.
					AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(player);
					String adminformat = Main.plugin.getConfig().getString("AdminFormat");
					String afterName = adminformat.replace("%NAME%", player.getName());
					String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
					String afterPrefix = afterDisplay.replace("%PREFIX%", handler.getUserPrefix(player.getName()));
					String afterSuffix = afterPrefix.replace("%SUFFIX%", handler.getUserSuffix(player.getName()));
					String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
					if (player.hasPermission("acc.chat.colors")) {
						String afterMsg = colored.replace("%MSG%", msg);
						String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
						e.setFormat(finit);
					}else{
						String finit = colored.replace("%MSG%", msg);
						e.setFormat(finit);
					}
					Bukkit.broadcast(e.getFormat(), "acc.adminchat.speak");
					Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + msg);
					sendDebugMessage(msg, player.getName(), "Admin");
					e.setCancelled(true);
				}else{
					String originalMsg = e.getMessage();
					if (originalMsg.contains("%")) {
						e.setMessage(originalMsg.replaceAll("%", "\uff05"));
					}
					String msg = e.getMessage();
					String adminformat = Main.plugin.getConfig().getString("AdminFormat");
					String afterName = adminformat.replace("%NAME%", player.getName());
					String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
					// With neither plugin flag set, both placeholders become empty strings.
					String afterPrefix = afterDisplay.replace("%PREFIX%", "");
					String afterSuffix = afterPrefix.replace("%SUFFIX%", "");
					String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
					if (player.hasPermission("acc.chat.colors")) {
						String afterMsg = colored.replace("%MSG%", msg);
						String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
						e.setFormat(finit);
					}else{
						String finit = colored.replace("%MSG%", msg);
						e.setFormat(finit);
					}
					Bukkit.broadcast(e.getFormat(), "acc.adminchat.speak");
					Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + msg);
					sendDebugMessage(msg, player.getName(), "Admin");
					e.setCancelled(true);
				}
				}else{
					// The event is not cancelled here, so the message goes to public chat. The
					// name is dropped from adminchat, so the player's later messages skip this
					// branch and the error is shown once.
					player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the AdminFormat?");
					Main.adminchat.remove(player.getName());
				}
			}else{
				Main.adminchat.remove(player.getName());
			}
		}else if (Main.modchat.contains(player.getName())) {
			if (player.hasPermission("acc.modchat.speak")) {
				if (Main.plugin.getConfig().getString("ModFormat") != null) {
					// In this channel the percent escape happens once, before the prefix source is
					// chosen, and all three sub-branches share the escaped msg.
					String originalMsg = e.getMessage();
					if (originalMsg.contains("%")) {
						e.setMessage(originalMsg.replaceAll("%", "\uff05"));
					}
					String msg = e.getMessage();
					// Same order as the admin channel: PermissionsEx first, then GroupManager,
					// else empty prefix and suffix.
					if (Main.pexon == true) {
						PermissionUser user = PermissionsEx.getUser(player);
						String modformat = Main.plugin.getConfig().getString("ModFormat");
						String afterName = modformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						String afterPrefix = afterDisplay.replace("%PREFIX%", user.getPrefix());
						String afterSuffix = afterPrefix.replace("%SUFFIX%", user.getSuffix());
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						// Only holders of acc.modchat.speak receive the line. Cancelling below
						// keeps it out of public chat.
						Bukkit.broadcast(e.getFormat(), "acc.modchat.speak");
						sendDebugMessage(msg, player.getName(), "Mod");
						Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}else if (Main.gmon == true) {
						// GroupManager lookup by world and player name, as in the admin channel.
						AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(player);
						String modformat = Main.plugin.getConfig().getString("ModFormat");
						String afterName = modformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						String afterPrefix = afterDisplay.replace("%PREFIX%", handler.getUserPrefix(player.getName()));
						String afterSuffix = afterPrefix.replace("%SUFFIX%", handler.getUserSuffix(player.getName()));
						
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						Bukkit.broadcast(e.getFormat(), "acc.modchat.speak");
						sendDebugMessage(msg, player.getName(), "Mod");
						Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}else{
						String modformat = Main.plugin.getConfig().getString("ModFormat");
						String afterName = modformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						String afterPrefix = afterDisplay.replace("%PREFIX%", "");
						String afterSuffix = afterPrefix.replace("%SUFFIX%", "");
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						Bukkit.broadcast(e.getFormat(), "acc.modchat.speak");
						sendDebugMessage(msg, player.getName(), "Mod");
						Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}
				}else{
					// The event is left uncancelled, so this message goes out publicly, and the
					// name leaves modchat.
					player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the ModFormat?");
					Main.modchat.remove(player.getName());
				}
			}else{
				// Losing acc.modchat.speak drops the name, and this message continues to public
				// chat.
				Main.modchat.remove(player.getName());
			}
		}else if (Main.staffchat.contains(player.getName())) {
			// The staff channel follows the same steps, gated and broadcast on
			// acc.staffchat.speak.
			if (player.hasPermission("acc.staffchat.speak")) {
				if (Main.plugin.getConfig().getString("StaffFormat") != null) {
					String originalMsg = e.getMessage();
					if (originalMsg.contains("%")) {
						e.setMessage(originalMsg.replaceAll("%", "\uff05"));
					}
					String msg = e.getMessage();
					if (Main.pexon == true) {
						PermissionUser user = PermissionsEx.getUser(player);
						String staffformat = Main.plugin.getConfig().getString("StaffFormat");
						String afterName = staffformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						String afterPrefix = afterDisplay.replace("%PREFIX%", user.getPrefix());
						String afterSuffix = afterPrefix.replace("%SUFFIX%", user.getSuffix());
						sendDebugMessage(msg, player.getName(), "Staff");
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						// Delivery goes only to holders of acc.staffchat.speak.
						Bukkit.broadcast(e.getFormat(), "acc.staffchat.speak");
						Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}else if (Main.gmon == true) {
						AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(player);
						String staffformat = Main.plugin.getConfig().getString("StaffFormat");
						String afterName = staffformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						String afterPrefix = afterDisplay.replace("%PREFIX%", handler.getUserPrefix(player.getName()));
						String afterSuffix = afterPrefix.replace("%SUFFIX%", handler.getUserSuffix(player.getName()));
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						Bukkit.broadcast(e.getFormat(), "acc.staffchat.speak");
						sendDebugMessage(msg, player.getName(), "Staff");
						Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}else{
						String staffformat = Main.plugin.getConfig().getString("StaffFormat");
						String afterName = staffformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						String afterPrefix = afterDisplay.replace("%PREFIX%", "");
						String afterSuffix = afterPrefix.replace("%SUFFIX%", "");
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						Bukkit.broadcast(e.getFormat(), "acc.staffchat.speak");
						sendDebugMessage(msg, player.getName(), "Staff");
						Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}
				}else{
					// A missing StaffFormat key shows an error, removes the name from staffchat
					// and leaves the message to public chat.
					player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the StaffFormat?");
					Main.staffchat.remove(player.getName());
				}
			}else{
				// Without acc.staffchat.speak the name is removed, and this message goes to public
				// chat.
				Main.staffchat.remove(player.getName());
			}
		}else if (Main.helperchat.contains(player.getName())) {
			// The helper channel is checked last, so a name also found in an earlier list never
			// reaches it. It is gated on acc.helperchat.speak.
			if (player.hasPermission("acc.helperchat.speak")) {
				if (Main.plugin.getConfig().getString("HelperFormat") != null) {
					String originalMsg = e.getMessage();
					if (originalMsg.contains("%")) {
						e.setMessage(originalMsg.replaceAll("%", "\uff05"));
					}
					String msg = e.getMessage();
					if (Main.pexon == true) {
						PermissionUser user = PermissionsEx.getUser(player);
						String helperformat = Main.plugin.getConfig().getString("HelperFormat");
						String afterName = helperformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						String afterPrefix = afterDisplay.replace("%PREFIX%", user.getPrefix());
						String afterSuffix = afterPrefix.replace("%SUFFIX%", user.getSuffix());
						sendDebugMessage(msg, player.getName(), "Helper");
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						// Delivery goes only to holders of acc.helperchat.speak.
						Bukkit.broadcast(e.getFormat(), "acc.helperchat.speak");
						Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}else if (Main.gmon == true) {
						AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(player);
						String helperformat = Main.plugin.getConfig().getString("HelperFormat");
						String afterName = helperformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						String afterPrefix = afterDisplay.replace("%PREFIX%", handler.getUserPrefix(player.getName()));
						String afterSuffix = afterPrefix.replace("%SUFFIX%", handler.getUserSuffix(player.getName()));
						sendDebugMessage(msg, player.getName(), "Helper");
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						Bukkit.broadcast(e.getFormat(), "acc.helperchat.speak");
						Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}else{
						String helperformat = Main.plugin.getConfig().getString("HelperFormat");
						String afterName = helperformat.replace("%NAME%", player.getName());
						String afterDisplay = afterName.replace("%DISNAME%", player.getDisplayName());
						sendDebugMessage(msg, player.getName(), "Helper");
						String afterPrefix = afterDisplay.replace("%PREFIX%", "");
						String afterSuffix = afterPrefix.replace("%SUFFIX%", "");
						String colored = ChatColor.translateAlternateColorCodes('&', afterSuffix);
						if (player.hasPermission("acc.chat.colors")) {
							String afterMsg = colored.replace("%MSG%", msg);
							String finit = ChatColor.translateAlternateColorCodes('&', afterMsg);
							e.setFormat(finit);
						}else{
							String finit = colored.replace("%MSG%", msg);
							e.setFormat(finit);
						}
						Bukkit.broadcast(e.getFormat(), "acc.helperchat.speak");
						Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + msg);
						e.setCancelled(true);
					}
				}else{
					// A missing HelperFormat key shows an error, removes the name from helperchat
					// and leaves the message uncancelled.
					player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the HelperFormat?");
					Main.helperchat.remove(player.getName());
				}
			}else{
				// Without acc.helperchat.speak the name is removed, and this message goes to
				// public chat.
				Main.helperchat.remove(player.getName());
			}
		}
	}
	public static void sendDebugMessage(String message, String player, String chat) {

	}
}
