/*
 * Runs the plugin's chat commands: four permission-gated staff channels (admin, mod, helper,
 * staff) plus /acfix, /global, /accreload and /acc, all dispatched from one onCommand by comparing
 * the command name. A player who gives words gets one message built from that channel's config
 * format and sent through channelBroadcast to the online players allowed on that channel. A player
 * who gives no words toggles their own name into that channel's set in Main, leaving whichever
 * other channel set they were in. Console and command-block senders can only send. /acfix and
 * /global clear the four shared name sets. Every call re-reads the formats from the config, so
 * /accreload takes effect on the next message.
 */
package com.cyrelio.adminchat.main;

import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Each command block below tests cmd.getName() case-insensitively against a different name, so at
 * most one block does work per call, and every call then falls through to the single return at the
 * end.
 */
public class Command implements CommandExecutor {
	
	/**
	 * Loops over all online players and sends the finished line to each one who has the channel
	 * permission or is an operator. The speaker passes the same test, so they see their own
	 * message. Nothing is logged here, so player callers log on their own and the command-block
	 * callers log nothing.
	 */
	public void channelBroadcast(String s, String permission) {
	 	 for (Player player : Bukkit.getOnlinePlayers()) {
	 		 if (player.hasPermission(permission) || player.isOp()) {
	 			 player.sendMessage(s);
	 		 }
	 	 }
	}
	
	/**
	 * Delivers to the same recipients as channelBroadcast and logs the line once, whoever receives
	 * it. Only the console paths use it.
	 */
	public void ConsolechannelBroadcast(String s, String permission) {
	 	 for (Player player : Bukkit.getOnlinePlayers()) {
	 		 if (player.hasPermission(permission) || player.isOp()) {
	 			 player.sendMessage(s);
	 		 }
	 	 }
	 	 // What is logged is the finished line with its § codes already applied by the caller, not
	 	 // the raw text that was typed.
	 	 Main.plugin.getLogger().info(s);
	}

  /**
   * Senders are split by type inside each block: Player, ConsoleCommandSender and
   * BlockCommandSender. Any other sender type matches no branch and gets no reply.
   */
  public boolean onCommand(CommandSender sender, org.bukkit.command.Command cmd, String label, String[] args) {
 	if (cmd.getName().equalsIgnoreCase("adminchat")) {
  	  if (sender instanceof Player) {
  		  Player player = (Player) sender;
  			// Without acc.adminchat.speak a player can neither send nor toggle. The refusal at the
  			// end of this block warns the player and writes their name to the log.
  			if (player.hasPermission("acc.adminchat.speak")) {
  		  if ((args.length > 0)) {
  		    // Joins every argument with single spaces, for example args {"hello","all"} becomes
  		    // "hello all"; the three other channel blocks build the message the same way.
  		    String message = StringUtils.join(args, ' ', 0, args.length);
                   
                   
  		  // If the AdminFormat key is missing, the player gets an error message before anything
  		  // calls replace() on the format.
  		  if(Main.plugin.getConfig().getString("AdminFormat") != null) {
  			  
  		  // Main.pexon and Main.gmon pick where the prefix and suffix come from: PermissionsEx is
  		  // tried first, then GroupManager. If neither is set, %PREFIX% and %SUFFIX% are never
  		  // replaced.
  		  if (Main.pexon) {
         	PermissionUser user = PermissionsEx.getUser(player);
         	String prefix = user.getPrefix();
         	String suffix = user.getSuffix();
         	String adminformat = Main.plugin.getConfig().getString("AdminFormat");
         	 // Fills %NAME% with the account name and %DISNAME% with the display name, which can
         	 // carry its own colour codes.
         	 String msgname = adminformat.replace("%NAME%", player.getName());
         	 String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
         	 String prefixmsg = msgname2.replace("%PREFIX%", prefix);
         	 String sufixmsg = prefixmsg.replace("%SUFFIX%", suffix);
         	 // The format's colour codes are translated before the message is put in, so '&' codes
         	 // the player typed stay as plain text. For example, format '&c[A] %NAME%: %MSG%' with
         	 // message '&ahi' becomes '§c[A] Steve: &ahi'.
         	 String colored = ChatColor.translateAlternateColorCodes('&', sufixmsg);
         	 // %MSG% is replaced last, so placeholder text typed in a message, such as '%NAME%',
         	 // is shown exactly as typed.
         	 String msg = colored.replace("%MSG%", message);
         	 
    		   // The debug hook gets the raw joined message, the account name and a channel label,
    		   // not the formatted line.
    		   Events.sendDebugMessage(message, player.getName(), "Admin");
  		  	   // With acc.chat.colors the whole finished line is translated a second time, so the
  		  	   // example becomes '§c[A] Steve: §ahi'. The format's own codes were already turned
  		  	   // into § by the first pass.
  		  	   if (player.hasPermission("acc.chat.colors")) {
      	     String line = ChatColor.translateAlternateColorCodes('&', msg);
          	 channelBroadcast(line, "acc.adminchat.speak");
      		// Both outcomes log the raw message under the account name, not the display name, with
      		// a tag naming the channel.
      		Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + message);
  		  	   } else {
  		  		 channelBroadcast(msg, "acc.adminchat.speak");
          		Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + message);
  		  	   }
  			  } else {
  			  if (Main.gmon) {
  			  // The GroupManager handler is fetched for this player and then asked for the prefix
  			  // and suffix by account name.
  			  AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(
  		            player);
  			  
     		 
     		 
           	String adminformat = Main.plugin.getConfig().getString("AdminFormat");
            String msgname = adminformat.replace("%NAME%", player.getName());
            String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
            String prefixmsg = msgname2.replace("%PREFIX%",
              handler.getUserPrefix(player.getName()));
            String sufixmsg = prefixmsg.replace("%SUFFIX%",
              handler.getUserSuffix(player.getName()));
            Events.sendDebugMessage(message, player.getName(), "Admin");
            String colored = ChatColor.translateAlternateColorCodes('&', sufixmsg);
            // This branch uses one variable, which the colour step overwrites in place. The text
            // sent matches what the PermissionsEx branch would build from the same prefix and
            // suffix.
            String line = colored.replace("%MSG%", message);
     		  if (player.hasPermission("acc.chat.colors")) {
     		  line = ChatColor.translateAlternateColorCodes('&', line);
         	 channelBroadcast(line, "acc.adminchat.speak");
     		 Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + message);
 		  	   } else {
 		  		 channelBroadcast(line, "acc.adminchat.speak");
         		Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + message);
 		  	   }
    		 
     		  } else {
    		    // With neither permissions plugin on, only %NAME%, %DISNAME% and %MSG% are filled,
    		    // so a format that uses %PREFIX% or %SUFFIX% shows those markers as written.
    		    String adminformat = Main.plugin.getConfig().getString("AdminFormat");
    			String msgname = adminformat.replace("%NAME%", player.getName());
    			String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
    			Events.sendDebugMessage(message, player.getName(), "Admin");
    			String colored = ChatColor.translateAlternateColorCodes('&', msgname2);
     			String line = colored.replace("%MSG%", message);
     		  		if (player.hasPermission("acc.chat.colors")) {
     		  				line = ChatColor.translateAlternateColorCodes('&', line);
     							channelBroadcast(line, "acc.adminchat.speak");
     							Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + message);
     					} else {
     						channelBroadcast(line, "acc.adminchat.speak");
     							Main.log.info("[AdminChatChannel Admin Log] " + player.getName() + " : " + message);
     					}
    			  }
    		  }
  			} else {
  			// Sent when a player tries to speak in admin chat and the AdminFormat key is missing.
  			player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the AdminFormat?");
  			}
  		  } else {
  		  // With no words the command toggles the player's mode. The format check still guards
  		  // this path, even though the format itself is not used here.
  		  if(Main.plugin.getConfig().getString("AdminFormat") != null) {
  	      // Modes are stored as account-name strings, so a name already in admin chat is removed,
  	      // which returns the player to global chat.
  	      if (Main.adminchat.contains(player.getName())) {
  	        Main.adminchat.remove(player.getName());
  	        player.sendMessage("Admin chat §cdisabled§f!");
  	      } else {
  	        // The test always holds inside this else. The chain below looks in mod, helper, then
  	        // staff, and removes the name only from the first set it finds it in before adding it
  	        // to adminchat.
  	        if (!Main.adminchat.contains(player.getName())) {
  	          if (Main.modchat.contains(player.getName())) {
  	            Main.modchat.remove(player.getName());
  	            Main.adminchat.add(player.getName());
  	            player.sendMessage("Mod chat §cdisabled§f!. Admin chat §aenabled§f!");
  	          } else {
  	            if (Main.helperchat.contains(player.getName())) {
  	              Main.helperchat.remove(player.getName());
  	              Main.adminchat.add(player.getName());
  	              player.sendMessage("Helper chat §cdisabled§f!. Admin chat §aenabled§f!");
  	            } else {
  	              if (Main.staffchat.contains(player.getName())) {
  	                Main.staffchat.remove(player.getName());
  	                Main.adminchat.add(player.getName());
  	                player.sendMessage("Staff chat §cdisabled§f!. Admin chat §aenabled§f!");
  	              } else {
  	                // Reached only when the name is in none of the four sets, so the player enters
  	                // admin chat straight from global chat.
  	                if ((!Main.helperchat.contains(player.getName())) && (!Main.modchat.contains(player.getName())) && (!Main.staffchat.contains(player.getName()))) {
  	                Main.adminchat.add(player.getName());
  	                player.sendMessage("Admin chat §aenabled§f!");
  	                }
  	              }
  	            }
  	          }
  	        }
  	      }
  			} else {
  	  			player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the AdminFormat?");
  	  			}
  		  }
  			} else {
  				// Players without the speak permission get this warning, and the following line
  				// logs their name.
  				player.sendMessage("§c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...");
  		    Main.log.info("[Admin Chat Channel] player: " + player.getName() + " did just try to use admin chat but was not allowed to do it!");
  			}
  	   } else if (sender instanceof ConsoleCommandSender) {
  		  if ((args.length > 0)) {
  	       String message = StringUtils.join(args, ' ', 0, args.length);
  	       String adminformat = Main.plugin.getConfig().getString("AdminFormat");
      	 String msgname = adminformat.replace("%NAME%", Main.plugin.getConfig().getString("ConsoleName"));
      	 String msgname2 = msgname.replace("%DISNAME%", Main.plugin.getConfig().getString("ConsoleName"));
      	 String prefixmsg = msgname2.replace("%PREFIX%", "");
      	 String sufixmsg = prefixmsg.replace("%SUFFIX%", "");
      	 String msgmsg = sufixmsg.replace("%MSG%", message);
      	 // Every '&' is replaced with '§' after the message is put in, so '&' codes typed at the
      	 // console always take effect. Any '&' at all is changed, for example 'R&D' becomes 'R§D'.
      	 String finalmsg1 = msgmsg.replace("&", "§");
      	 // Uses ConsolechannelBroadcast, so the finished line also goes to the plugin logger.
      	 ConsolechannelBroadcast(finalmsg1, "acc.adminchat.speak");
  		  }
  	   } else if (sender instanceof BlockCommandSender) {
 		  if ((args.length > 0)) {
 		    String message = StringUtils.join(args, ' ', 0, args.length);
             String adminformat = Main.plugin.getConfig().getString("AdminFormat");
       	 String msgname = adminformat.replace("%NAME%", Main.plugin.getConfig().getString("CommandBlockName"));
       	 String msgname2 = msgname.replace("%DISNAME%", Main.plugin.getConfig().getString("CommandBlockName"));
       	 String prefixmsg = msgname2.replace("%PREFIX%", "");
       	 String sufixmsg = prefixmsg.replace("%SUFFIX%", "");
       	 String msgmsg = sufixmsg.replace("%MSG%", message);
       	 String finalmsg1 = msgmsg.replace("&", "§");
       	 channelBroadcast(finalmsg1, "acc.adminchat.speak");
 	  		 }
 	   } 
  	}
    // Lets a holder of acc.chat.fix switch off every channel mode of another online player who
    // lacks acc.adminchat.speak. Only the admin speak permission is tested, whichever channel the
    // target is in. Without acc.chat.fix, or from a non-player sender, nothing happens.
    if (cmd.getName().equalsIgnoreCase("acfix")) {
   	  if (sender instanceof Player) {
  		  Player player = (Player) sender;
  			if (player.hasPermission("acc.chat.fix")) {
  				// Exactly one argument is required; any other count gets the usage hint.
  				if (args.length == 1) {
  			      // The lookup searches only online players. A null result leads to the 'could not
  			      // find' reply.
  			      Player user = Bukkit.getServer().getPlayer(args[0]);
  			      if (user != null) {
  			    // A target who is already in global chat is refused, so the clearing and both
  			    // notices only happen when there was something to clear.
  			    if (Main.adminchat.contains(user.getName()) || Main.modchat.contains(user.getName()) || Main.helperchat.contains(user.getName()) || Main.staffchat.contains(user.getName())) {
  			      if (user.hasPermission("acc.adminchat.speak")) {
  			    		 player.sendMessage("§cThis command can only be used on players that dont have acc.adminchat.speak permission!");
  			      } else {
  			    	// Clears the name from all four sets, not just the one that matched, and then
  			    	// tells both players.
  			    	Main.adminchat.remove(user.getName());
  	    			Main.helperchat.remove(user.getName());
  	    			Main.modchat.remove(user.getName());
  	    			Main.staffchat.remove(user.getName());
  			    	player.sendMessage("§aToggled §coff §aall staff chats for §f" + user.getName() + "§a.");
  			    	user.sendMessage(player.getName() + " §aturned your staff chats §coff§a!");
  			      }
  			    } else {
  			    	player.sendMessage("§cThis command can only be used on players that have mod/helper/admin/staff chat toggled on!");
  			    }
  			      } else {
  			    player.sendMessage("§cCould not find any players with that name!");
  			      }
  			      // Returns once a name has been looked up, whatever the outcome. The other paths
  			      // in this block reach the final return with the same result.
  			      return true;
  		    } else {
  		    	  player.sendMessage("§cPlease do /acfix (player name)!");
  		    }
  			}
 	
   	  }
    }
    // Follows the adminchat block with ModFormat, acc.modchat.speak and the Mod log tag. Where
    // statement order differs, it only changes when the debug hook runs, not the text that is
    // sent.
    if (cmd.getName().equalsIgnoreCase("modchat")) {
    	  if (sender instanceof Player) {
    		  Player player = (Player) sender;
      			if (player.hasPermission("acc.modchat.speak")) {
    		  if ((args.length > 0)) {
    		    String message = StringUtils.join(args, ' ', 0, args.length);
                     
                     
    		  // A missing ModFormat stops both sending and toggling with the error message.
    		  if(Main.plugin.getConfig().getString("ModFormat") != null) {
    			  
    		  // Same prefix source order as admin chat: PermissionsEx, then GroupManager, then no
    		  // prefix or suffix.
    		  if (Main.pexon) {
           	PermissionUser user = PermissionsEx.getUser(player);
           	String prefix = user.getPrefix();
           	String suffix = user.getSuffix();
           	String modformat = Main.plugin.getConfig().getString("ModFormat");
           	 String msgname = modformat.replace("%NAME%", player.getName());
           	 String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
           	 String prefixmsg = msgname2.replace("%PREFIX%", prefix);
           	 String sufixmsg = prefixmsg.replace("%SUFFIX%", suffix);
           	 Events.sendDebugMessage(message, player.getName(), "Mod");
           	 String colored = ChatColor.translateAlternateColorCodes('&', sufixmsg);
           	 // The format is coloured before %MSG% goes in, so the player's codes apply only
           	 // through the acc.chat.colors branch below.
           	 String msg = colored.replace("%MSG%", message);
      		  if (player.hasPermission("acc.chat.colors")) {
        	     String line = ChatColor.translateAlternateColorCodes('&', msg);
          	 channelBroadcast(line, "acc.modchat.speak");
      		Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + message);
  		  	   } else {
  		  		 channelBroadcast(msg, "acc.modchat.speak");
          		Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + message);
  		  	   }
  			  } else {
  			  // Here the debug hook runs before the prefix and suffix are looked up, and is given
  			  // the same raw message.
  			  if (Main.gmon) {
  			  AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(
  		            player);
     		 
    		    String modformat = Main.plugin.getConfig().getString("ModFormat");
    			String msgname = modformat.replace("%NAME%", player.getName());
    			String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
    			Events.sendDebugMessage(message, player.getName(), "Mod");
    			String prefixmsg = msgname2.replace("%PREFIX%",
    	              handler.getUserPrefix(player.getName()));
    	            String sufixmsg = prefixmsg.replace("%SUFFIX%",
    	              handler.getUserSuffix(player.getName()));
    			String colored = ChatColor.translateAlternateColorCodes('&', sufixmsg);
     			String line = colored.replace("%MSG%", message);
     		  		if (player.hasPermission("acc.chat.colors")) {
     		  				line = ChatColor.translateAlternateColorCodes('&', line);
     							channelBroadcast(line, "acc.modchat.speak");
     							Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + message);
     					} else {
     						channelBroadcast(line, "acc.modchat.speak");
         						Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + message);
     					}
    			  
     		  } else {
     		    // No permissions plugin: %PREFIX% and %SUFFIX% stay in the mod line as written.
     		    String modformat = Main.plugin.getConfig().getString("ModFormat");
     			String msgname = modformat.replace("%NAME%", player.getName());
     			String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
     			Events.sendDebugMessage(message, player.getName(), "Mod");
     			String colored = ChatColor.translateAlternateColorCodes('&', msgname2);
     			String line = colored.replace("%MSG%", message);
     		  		if (player.hasPermission("acc.chat.colors")) {
     		  				line = ChatColor.translateAlternateColorCodes('&', line);
     							channelBroadcast(line, "acc.modchat.speak");
     							Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + message);
     					} else {
     						channelBroadcast(line, "acc.modchat.speak");
     							Main.log.info("[AdminChatChannel Mod Log] " + player.getName() + " : " + message);
     					}
     			  }
    		  }
  			} else {
    			player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the ModFormat?");
    			}
    		  } else {
    		  // With no words, the name toggles out of modchat if it is present. Otherwise it is
    		  // moved in from admin, helper or staff, checked in that order.
    		  if(Main.plugin.getConfig().getString("ModFormat") != null) {
    	      if (Main.modchat.contains(player.getName())) {
    	        Main.modchat.remove(player.getName());
    	        player.sendMessage("Mod chat §cdisabled§f!");
    	      } else {
    	        if (!Main.modchat.contains(player.getName())) {
    	          if (Main.adminchat.contains(player.getName())) {
    	            Main.adminchat.remove(player.getName());
    	            Main.modchat.add(player.getName());
    	            player.sendMessage("Admin chat §cdisabled§f!. Mod chat §aenabled§f!");
    	          } else {
    	            if (Main.helperchat.contains(player.getName())) {
    	              Main.helperchat.remove(player.getName());
    	              Main.modchat.add(player.getName());
    	              player.sendMessage("Helper chat §cdisabled§f!. Mod chat §aenabled§f!");
    	            } else {
    	              if (Main.staffchat.contains(player.getName())) {
    	                Main.staffchat.remove(player.getName());
    	                Main.modchat.add(player.getName());
    	                player.sendMessage("Staff chat §cdisabled§f!. Mod chat §aenabled§f!");
    	              } else {
    	                // Reached only when the name is in none of the four sets.
    	                if ((!Main.adminchat.contains(player.getName())) && (!Main.helperchat.contains(player.getName())) && (!Main.staffchat.contains(player.getName()))) {
    	                Main.modchat.add(player.getName());
    	                player.sendMessage("Mod chat §aenabled§f!");
    	                }
    	              }
    	            }
    	          }
    	        }
    	      }
    			} else {
  	  			player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the ModFormat?");
  	  			}
  		  }
    			} else {
    				// Refused mod chat use is both told to the player and logged by name.
    				player.sendMessage("§c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...");
    		    Main.log.info("[Admin Chat Channel] player: " + player.getName() + " did just try to use mod chat but was not allowed to do it!");
    			}
    	   } else if (sender instanceof ConsoleCommandSender) {
    		  // Console mod messages use ConsoleName, empty prefix and suffix, a blanket '&' to
    		  // '§' swap, and logging through ConsolechannelBroadcast.
    		  if ((args.length > 0)) {
    	       String message = StringUtils.join(args, ' ', 0, args.length);
    	       String modformat = Main.plugin.getConfig().getString("ModFormat");
        	 String msgname = modformat.replace("%NAME%", Main.plugin.getConfig().getString("ConsoleName"));
        	 String msgname2 = msgname.replace("%DISNAME%", Main.plugin.getConfig().getString("ConsoleName"));
        	 String prefixmsg = msgname2.replace("%PREFIX%", "");
        	 String sufixmsg = prefixmsg.replace("%SUFFIX%", "");
        	 String msgmsg = sufixmsg.replace("%MSG%", message);
        	 String finalmsg1 = msgmsg.replace("&", "§");
        	 ConsolechannelBroadcast(finalmsg1, "acc.modchat.speak");
    		  }
    	   } else if (sender instanceof BlockCommandSender) {
   		  // Command-block mod messages use CommandBlockName and are not logged.
   		  if ((args.length > 0)) {
   		    String message = StringUtils.join(args, ' ', 0, args.length);
               String modformat = Main.plugin.getConfig().getString("ModFormat");
         	 String msgname = modformat.replace("%NAME%", Main.plugin.getConfig().getString("CommandBlockName"));
         	 String msgname2 = msgname.replace("%DISNAME%", Main.plugin.getConfig().getString("CommandBlockName"));
         	 String prefixmsg = msgname2.replace("%PREFIX%", "");
         	 String sufixmsg = prefixmsg.replace("%SUFFIX%", "");
         	 String msgmsg = sufixmsg.replace("%MSG%", message);
         	 String finalmsg1 = msgmsg.replace("&", "§");
         	 channelBroadcast(finalmsg1, "acc.modchat.speak");
   	  		 }
   	   } 
    	}
     // Helper chat repeats the same send and toggle structure with HelperFormat,
     // acc.helperchat.speak and the Helper log tag.
     if (cmd.getName().equalsIgnoreCase("helperchat")) {
   	    if (sender instanceof Player) {
  		  Player player = (Player) sender;
  			if (player.hasPermission("acc.helperchat.speak")) {
  		  if ((args.length > 0)) {
  		    String message = StringUtils.join(args, ' ', 0, args.length);
                   
                   
  		  // A missing HelperFormat blocks both the send path and the toggle path.
  		  if(Main.plugin.getConfig().getString("HelperFormat") != null) {
  			  
  	  		  // Prefix and suffix come from PermissionsEx when Main.pexon is set, before
  	  		  // GroupManager is considered.
  	  		  if (Main.pexon) {
           	PermissionUser user = PermissionsEx.getUser(player);
           	String prefix = user.getPrefix();
           	String suffix = user.getSuffix();
           	String helperformat = Main.plugin.getConfig().getString("HelperFormat");
           	 String msgname = helperformat.replace("%NAME%", player.getName());
           	 String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
           	 String prefixmsg = msgname2.replace("%PREFIX%", prefix);
             Events.sendDebugMessage(message, player.getName(), "Helper");
           	 String sufixmsg = prefixmsg.replace("%SUFFIX%", suffix);
           	 String colored = ChatColor.translateAlternateColorCodes('&', sufixmsg);
           	 // Inserting the message after colour translation keeps the player's '&' codes literal
           	 // unless they have acc.chat.colors.
           	 String msg = colored.replace("%MSG%", message);
      		   if (player.hasPermission("acc.chat.colors")) {
        	     String line = ChatColor.translateAlternateColorCodes('&', msg);
          	 channelBroadcast(line, "acc.helperchat.speak");
      		Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + message);
  		  	   } else {
  		  		 channelBroadcast(msg, "acc.helperchat.speak");
          		Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + message);
  		  	   }
  			  } else {
  			  // GroupManager path: the prefix and suffix are read by account name from the handler
  			  // fetched for this player.
  			  if (Main.gmon) {
  			  AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(
  		            player);
  			  
     		    String helperformat = Main.plugin.getConfig().getString("HelperFormat");
     			String msgname = helperformat.replace("%NAME%", player.getName());
     			String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
     			String prefixmsg = msgname2.replace("%PREFIX%",
     	              handler.getUserPrefix(player.getName()));
     	            String sufixmsg = prefixmsg.replace("%SUFFIX%",
     	              handler.getUserSuffix(player.getName()));
     			Events.sendDebugMessage(message, player.getName(), "Helper");
     			String colored = ChatColor.translateAlternateColorCodes('&', sufixmsg);
     			String line = colored.replace("%MSG%", message);
     		  		if (player.hasPermission("acc.chat.colors")) {
     		  				line = ChatColor.translateAlternateColorCodes('&', line);
     							channelBroadcast(line, "acc.helperchat.speak");
     							Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + message);
     					} else {
     						channelBroadcast(line, "acc.helperchat.speak");
     							Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + message);
     					}
     		  } else {
     		    // No permissions plugin: only the name, display name and message are filled in.
     		    String helperformat = Main.plugin.getConfig().getString("HelperFormat");
     			String msgname = helperformat.replace("%NAME%", player.getName());
     			String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
     			String colored = ChatColor.translateAlternateColorCodes('&', msgname2);
     			Events.sendDebugMessage(message, player.getName(), "Helper");
     			String line = colored.replace("%MSG%", message);
     		  		if (player.hasPermission("acc.chat.colors")) {
     		  				line = ChatColor.translateAlternateColorCodes('&', line);
     							channelBroadcast(line, "acc.helperchat.speak");
     							Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + message);
     					} else {
     						channelBroadcast(line, "acc.helperchat.speak");
     							Main.log.info("[AdminChatChannel Helper Log] " + player.getName() + " : " + message);
     					}
     			  }
  			  }
  			} else {
    			player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the HelperFormat?");
    			}
    		  } else {
    		  // The toggle checks admin, mod, then staff when moving the name into helperchat.
    		  if(Main.plugin.getConfig().getString("HelperFormat") != null) {
    	      if (Main.helperchat.contains(player.getName())) {
    	        Main.helperchat.remove(player.getName());
    	        player.sendMessage("Helper chat §cdisabled§f!");
    	      } else {
    	        if (!Main.helperchat.contains(player.getName())) {
    	          if (Main.adminchat.contains(player.getName())) {
    	            Main.adminchat.remove(player.getName());
    	            Main.helperchat.add(player.getName());
    	            player.sendMessage("Admin chat §cdisabled§f!. Helper chat §aenabled§f!");
    	          } else {
    	            if (Main.modchat.contains(player.getName())) {
    	              Main.modchat.remove(player.getName());
    	              Main.helperchat.add(player.getName());
    	              player.sendMessage("Mod chat §cdisabled§f!. Helper chat §aenabled§f!");
    	            } else {
    	              if (Main.staffchat.contains(player.getName())) {
    	                Main.staffchat.remove(player.getName());
    	                Main.helperchat.add(player.getName());
    	                player.sendMessage("Staff chat §cdisabled§f!. Helper chat §aenabled§f!");
    	              } else {
    	                // Reached only when the name is in no channel set.
    	                if ((!Main.adminchat.contains(player.getName())) && (!Main.modchat.contains(player.getName())) && (!Main.staffchat.contains(player.getName()))) {
    	                Main.helperchat.add(player.getName());
    	                player.sendMessage("Helper chat §aenabled§f!");
    	                }
    	              }
    	            }
    	          }
    	        }
    	      }
    			} else {
  	  			player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the HelperFormat?");
  	  			}
  		  }
    			} else {
    				// Refused helper chat use is warned and logged by name.
    				player.sendMessage("§c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...");
    		    Main.log.info("[Admin Chat Channel] player: " + player.getName() + " did just try to use helper chat but was not allowed to do it!");
    			}
    	   } else if (sender instanceof ConsoleCommandSender) {
    		  // Console helper messages: ConsoleName, empty prefix and suffix, every '&' turned
    		  // into '§', and the line logged.
    		  if ((args.length > 0)) {
    	       String message = StringUtils.join(args, ' ', 0, args.length);
    	       String helperformat = Main.plugin.getConfig().getString("HelperFormat");
        	 String msgname = helperformat.replace("%NAME%", Main.plugin.getConfig().getString("ConsoleName"));
        	 String msgname2 = msgname.replace("%DISNAME%", Main.plugin.getConfig().getString("ConsoleName"));
        	 String prefixmsg = msgname2.replace("%PREFIX%", "");
        	 String sufixmsg = prefixmsg.replace("%SUFFIX%", "");
        	 String msgmsg = sufixmsg.replace("%MSG%", message);
        	 String finalmsg1 = msgmsg.replace("&", "§");
        	 ConsolechannelBroadcast(finalmsg1, "acc.helperchat.speak");
    		  }
    	   } else if (sender instanceof BlockCommandSender) {
   		  // Command-block helper messages use CommandBlockName and skip logging.
   		  if ((args.length > 0)) {
   		    String message = StringUtils.join(args, ' ', 0, args.length);
               String helperformat = Main.plugin.getConfig().getString("HelperFormat");
         	 String msgname = helperformat.replace("%NAME%", Main.plugin.getConfig().getString("CommandBlockName"));
         	 String msgname2 = msgname.replace("%DISNAME%", Main.plugin.getConfig().getString("CommandBlockName"));
         	 String prefixmsg = msgname2.replace("%PREFIX%", "");
         	 String sufixmsg = prefixmsg.replace("%SUFFIX%", "");
         	 String msgmsg = sufixmsg.replace("%MSG%", message);
         	 String finalmsg1 = msgmsg.replace("&", "§");
         	 channelBroadcast(finalmsg1, "acc.helperchat.speak");
   	  		 }
   	   } 
     	}
      // Staff chat repeats the pattern with StaffFormat, acc.staffchat.speak and the Staff log
      // tag.
      if (cmd.getName().equalsIgnoreCase("staffchat")) {
    	    if (sender instanceof Player) {
   		  Player player = (Player) sender;
   			if (player.hasPermission("acc.staffchat.speak")) {
   		  if ((args.length > 0)) {
   		    String message = StringUtils.join(args, ' ', 0, args.length);
                    
                    
   		  // A missing StaffFormat produces the error on both paths.
   		  if(Main.plugin.getConfig().getString("StaffFormat") != null) {
   			  
   	  		  // PermissionsEx is checked first for the prefix and suffix.
   	  		  if (Main.pexon) {
            	PermissionUser user = PermissionsEx.getUser(player);
            	String prefix = user.getPrefix();
            	String suffix = user.getSuffix();
            	String staffformat = Main.plugin.getConfig().getString("StaffFormat");
            	 String msgname = staffformat.replace("%NAME%", player.getName());
            	 String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
            	 String prefixmsg = msgname2.replace("%PREFIX%", prefix);
             Events.sendDebugMessage(message, player.getName(), "Staff");
            	 String sufixmsg = prefixmsg.replace("%SUFFIX%", suffix);
            	 String colored = ChatColor.translateAlternateColorCodes('&', sufixmsg);
            	 // The message goes in after the format is coloured, so only acc.chat.colors lets
            	 // the player's codes take effect.
            	 String msg = colored.replace("%MSG%", message);
      		  if (player.hasPermission("acc.chat.colors")) {
        	     String line = ChatColor.translateAlternateColorCodes('&', msg);
          	 channelBroadcast(line, "acc.staffchat.speak");
      		Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + message);
  		  	   } else {
  		  		 channelBroadcast(msg, "acc.staffchat.speak");
          		Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + message);
  		  	   }
  			  } else {
  			  // GroupManager path: the debug hook runs first here, and the text that is sent is
  			  // unaffected.
  			  if (Main.gmon) {
  			  AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(
  		            player);
  			  
     		    String staffformat = Main.plugin.getConfig().getString("StaffFormat");
     			String msgname = staffformat.replace("%NAME%", player.getName());
     			Events.sendDebugMessage(message, player.getName(), "Staff");
     			String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
     			String prefixmsg = msgname2.replace("%PREFIX%",
     	              handler.getUserPrefix(player.getName()));
     	            String sufixmsg = prefixmsg.replace("%SUFFIX%",
     	              handler.getUserSuffix(player.getName()));
     			String colored = ChatColor.translateAlternateColorCodes('&', sufixmsg);
     			String line = colored.replace("%MSG%", message);
     		  		if (player.hasPermission("acc.chat.colors")) {
     		  				line = ChatColor.translateAlternateColorCodes('&', line);
     							channelBroadcast(line, "acc.staffchat.speak");
     							Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + message);
     					} else {
     						channelBroadcast(line, "acc.staffchat.speak");
     						Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + message);
     					}
     				  
     		  } else {
     		    // No permissions plugin: %PREFIX% and %SUFFIX% are left in the staff line.
     		    String staffformat = Main.plugin.getConfig().getString("StaffFormat");
     			String msgname = staffformat.replace("%NAME%", player.getName());
     			String msgname2 = msgname.replace("%DISNAME%", player.getDisplayName());
     			String colored = ChatColor.translateAlternateColorCodes('&', msgname2);
     			String line = colored.replace("%MSG%", message);
     			Events.sendDebugMessage(message, player.getName(), "Staff");
     		  		if (player.hasPermission("acc.chat.colors")) {
     		  				line = ChatColor.translateAlternateColorCodes('&', line);
     							channelBroadcast(line, "acc.staffchat.speak");
     							Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + message);
     					} else {
     						channelBroadcast(line, "acc.staffchat.speak");
     							Main.log.info("[AdminChatChannel Staff Log] " + player.getName() + " : " + message);
     					}
     			  }
  			  }
  			} else {
    			player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the StaffFormat?");
    			}
    		  } else {
    		  // The toggle checks admin, mod, then helper when moving the name into staffchat.
    		  if(Main.plugin.getConfig().getString("StaffFormat") != null) {
    	      if (Main.staffchat.contains(player.getName())) {
    	        Main.staffchat.remove(player.getName());
    	        player.sendMessage("Staff chat §cdisabled§f!");
    	      } else {
    	        if (!Main.staffchat.contains(player.getName())) {
    	          if (Main.adminchat.contains(player.getName())) {
    	            Main.adminchat.remove(player.getName());
    	            Main.staffchat.add(player.getName());
    	            player.sendMessage("Admin chat §cdisabled§f!. Staff chat §aenabled§f!");
    	          } else {
    	            if (Main.modchat.contains(player.getName())) {
    	              Main.modchat.remove(player.getName());
    	              Main.staffchat.add(player.getName());
    	              player.sendMessage("Mod chat §cdisabled§f!. Staff chat §aenabled§f!");
    	            } else {
    	              if (Main.helperchat.contains(player.getName())) {
    	                Main.helperchat.remove(player.getName());
    	                Main.staffchat.add(player.getName());
    	                player.sendMessage("Helper chat §cdisabled§f!. Staff chat §aenabled§f!");
    	              } else {
    	                // Reached only when the name is in no other channel set.
    	                if ((!Main.adminchat.contains(player.getName())) && (!Main.modchat.contains(player.getName())) && (!Main.helperchat.contains(player.getName()))) {
    	                Main.staffchat.add(player.getName());
    	                player.sendMessage("Staff chat §aenabled§f!");
    	                }
    	              }
    	            }
    	          }
    	        }
    	      }
    			} else {
  	  			player.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the StaffFormat?");
  	  			}
  		  }
    			} else {
    				// Refused staff chat use is warned and logged by name.
    				player.sendMessage("§c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...");
    		    Main.log.info("[Admin Chat Channel] player: " + player.getName() + " did just try to use staff chat but was not allowed to do it!");
    			}
    	   } else if (sender instanceof ConsoleCommandSender) {
    		  // Console staff messages are formatted like the other console paths and logged
    		  // through ConsolechannelBroadcast.
    		  if ((args.length > 0)) {
    	       String message = StringUtils.join(args, ' ', 0, args.length);
    	       String staffformat = Main.plugin.getConfig().getString("StaffFormat");
        	 String msgname = staffformat.replace("%NAME%", Main.plugin.getConfig().getString("ConsoleName"));
        	 String msgname2 = msgname.replace("%DISNAME%", Main.plugin.getConfig().getString("ConsoleName"));
        	 String prefixmsg = msgname2.replace("%PREFIX%", "");
        	 String sufixmsg = prefixmsg.replace("%SUFFIX%", "");
        	 String msgmsg = sufixmsg.replace("%MSG%", message);
        	 String finalmsg1 = msgmsg.replace("&", "§");
        	 ConsolechannelBroadcast(finalmsg1, "acc.staffchat.speak");
    		  }
    	   } else if (sender instanceof BlockCommandSender) {
   		  // Command-block staff messages use CommandBlockName and are not logged.
   		  if ((args.length > 0)) {
   		    String message = StringUtils.join(args, ' ', 0, args.length);
               String staffformat = Main.plugin.getConfig().getString("StaffFormat");
         	 String msgname = staffformat.replace("%NAME%", Main.plugin.getConfig().getString("CommandBlockName"));
         	 String msgname2 = msgname.replace("%DISNAME%", Main.plugin.getConfig().getString("CommandBlockName"));
         	 String prefixmsg = msgname2.replace("%PREFIX%", "");
         	 String sufixmsg = prefixmsg.replace("%SUFFIX%", "");
         	 String msgmsg = sufixmsg.replace("%MSG%", message);
         	 String finalmsg1 = msgmsg.replace("&", "§");
         	 channelBroadcast(finalmsg1, "acc.staffchat.speak");
   	  		 }
   	   } 
     	}
    // Removes the player's name from all four sets only if it is in at least one; otherwise it
    // says they are already in global chat. No permission is checked, and non-player senders get
    // no reply.
    if (cmd.getName().equalsIgnoreCase("global")) {
  	  if (sender instanceof Player) {
		  Player player = (Player) sender;
	      if ((Main.adminchat.contains(player.getName())) || (Main.modchat.contains(player.getName())) || (Main.helperchat.contains(player.getName())) || (Main.staffchat.contains(player.getName()))) {
	        Main.adminchat.remove(player.getName());
	        Main.modchat.remove(player.getName());
	        Main.helperchat.remove(player.getName());
	        Main.staffchat.remove(player.getName());
	        player.sendMessage("§cDisabled§f all staff chats! Global chat §aenabled§f!");
	    } else {
	    	player.sendMessage("§cYou are already in global chat.");
	    }
 	
  	  }
    }
    // Only reloads the config file. Every branch above reads its format and sender names from
    // getConfig() on each call, so the new values apply to the next message.
    if (cmd.getName().equalsIgnoreCase("accreload")) {
  	  if (sender instanceof Player) {
		  Player player = (Player) sender;
 	       // Players without acc.plugin.reload get no reply, and console senders are ignored by
 	       // this block.
 	       if (player.hasPermission("acc.plugin.reload")) {
 	 	      Main.plugin.reloadConfig();
 		      player.sendMessage("§cAdmin-Chat-Channel §freloaded!");
 	 	    
 	       }
  	  }
    }
    
    // Shows the info panel to players only, with Main.version in the title. The §8§m lines draw
    // dark grey strikethrough dividers.
    if (cmd.getName().equalsIgnoreCase("acc")) {
    	  if (sender instanceof Player) {
  		  Player player = (Player)sender;
  	      player.sendMessage("§8§m-----------------------------------------------------");
  	      player.sendMessage(" §c§lAdmin-Chat-Channel V" + Main.version + " by PluginAuthor");
  	      player.sendMessage("");
  	      player.sendMessage(" §7§lDescription");
  	      player.sendMessage(" A simple admin/moderator/helper channel plugin.");
  	      player.sendMessage(" §7§lBug?");
  	      player.sendMessage(" Found a bug? Report it on the Bukkit Dev page!");
  	      player.sendMessage(" §7§lPlugin link");
  	      player.sendMessage(" http://dev.bukkit.org/bukkit-plugins/admin-chat-channel/");
  	      player.sendMessage("§8§m-----------------------------------------------------");
    	  }
  	      
         }
	// Returning true for every command and every outcome means Bukkit treats each call as handled
	// and never prints the command's usage text.
	return true;
  }
  
}
