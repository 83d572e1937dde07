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
 * Single executor for every command of the plugin, chosen by command.getName() compared without
 * regard to case. Each chat command has a player path, a console path and a command block path.
 * Any other sender type gets no reaction.
 */
public class Command implements CommandExecutor {
	
	/**
	 * Always returns true, so Bukkit never prints the command's usage text, even when input is
	 * refused or ignored. Only the adminchat branch returns early; the other commands are separate
	 * if blocks checked one after another.
	 */
	public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String commandLabel, String[] args) {
		if(command.getName().equalsIgnoreCase("adminchat")) {
		// Players need acc.adminchat.speak both to send and to toggle. Without it the attempt is
		// logged to the console.
		if (sender instanceof Player) {
	    	 Player p = (Player) sender;
	    	 if (p.hasPermission("acc.adminchat.speak")) {
	    		 // With arguments the text is sent once. With none, the player's entry in
	    		 // Main.adminchat is toggled instead.
	    		 if (args.length > 0) {    			       					         // Check if it's only the command.
	 				 // Bukkit has already split the input on spaces, so this rebuilds the text
	 				 // with single spaces: ["hi","all"] gives "hi all".
	 				 String msg = StringUtils.join(args, ' ', 0, args.length);   // Join all the arguments into msg.
	 				 // A missing AdminFormat key stops both sending and toggling, and the player
	 				 // is told to check the config.
	 				 if (Main.plugin.getConfig().getString("AdminFormat") != null) {
	 				 // PermissionsEx is checked before GroupManager, so when both flags are set
	 				 // the PermissionsEx prefix and suffix win.
	 				 if (Main.pexon) {
	 					 PermissionUser user = PermissionsEx.getUser(p);
	 					 String AdminFormat = Main.plugin.getConfig().getString("AdminFormat");   // Get AdminFormat from Config.
	 					 AdminFormat = AdminFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
	 					 AdminFormat = AdminFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
	 					 AdminFormat = AdminFormat.replace("%PREFIX%", user.getPrefix());  			  // Replace %PREFIX% with the prefix of the player.
	 					 AdminFormat = AdminFormat.replace("%SUFFIX%", user.getSuffix());  		  // Replace %SUFFIX% with the suffix of the player.
	 					 // Colour codes in the template are translated before %MSG% is inserted,
	 					 // so & codes typed by the player stay literal here. With format
	 					 // "&c%NAME%: %MSG%", name p1 and msg "&ahi", the result is "§cp1: &ahi".
	 					 AdminFormat = ChatColor.translateAlternateColorCodes('&' , AdminFormat); // Translate colors.
	 					 AdminFormat = AdminFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
	 					 	
	 					 Events.sendDebugMessage(msg, p.getName(), "Admin");
	 					 
	 					 // Holders of acc.chat.colors get a second pass over the whole line, which
	 					 // now includes msg, so "&ahi" becomes "§ahi". Other players keep their &
	 					 // codes as plain text.
	 					 if (p.hasPermission("acc.chat.colors")) {
	 						 AdminFormat = ChatColor.translateAlternateColorCodes('&' , AdminFormat);				  // Translate colors for msg. 													  	    
	 						 // Only permissibles holding acc.adminchat.speak receive the line.
	 						 Bukkit.broadcast(AdminFormat, "acc.adminchat.speak"); 		        					 	  // Broadcast the message to the world with permission check.
	 						 // The log records the raw msg, not the formatted line.
	 						 Main.log.info("[AdminChatChannel Admin Log] " + p.getName() + " : " + msg);       // Log the message without AdminFormat styling.
	 					 } else {
	 						 Bukkit.broadcast(AdminFormat, "acc.adminchat.speak");							              // Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Admin Log] " + p.getName() + " : " + msg);      // Log the message without AdminFormat styling.
	 					 }
	 					 
	 				 } else if (Main.gmon) {
	 				 	// GroupManager resolves prefix and suffix from the permissions of the
	 				 	// world the player is in.
	 				 	AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(p); 
	 					 String AdminFormat = Main.plugin.getConfig().getString("AdminFormat");   // Get AdminFormat from Config.
	 					 AdminFormat = AdminFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
	 					 AdminFormat = AdminFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
	 					 AdminFormat = AdminFormat.replace("%PREFIX%", handler.getUserPrefix(p.getName())); 	   // Replace %PREFIX% with the prefix of the player.
	 					 AdminFormat = AdminFormat.replace("%SUFFIX%", handler.getUserSuffix(p.getName()));		   // Replace %SUFFIX% with the suffix of the player.
	 					 
	 					Events.sendDebugMessage(msg, p.getName(), "Admin");

	 					 // The template is translated before %MSG% goes in, for the same reason as
	 					 // on the PermissionsEx path.
	 					 AdminFormat = ChatColor.translateAlternateColorCodes('&' , AdminFormat); // Translate colors.
	 					 AdminFormat = AdminFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
	 					 	 					 
	 					 // Second colour pass, so player codes in msg are translated only with
	 					 // acc.chat.colors.
	 					 if (p.hasPermission("acc.chat.colors")) {
	 						 AdminFormat = ChatColor.translateAlternateColorCodes('&' , AdminFormat);				  	// Translate colors for msg. 													  	    
	 							 Bukkit.broadcast(AdminFormat, "acc.adminchat.speak"); 		        					  	// Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Admin Log] " + p.getName() + " : " + msg);       				// Log the message without AdminFormat styling.
	 					 } else {
	 						 Bukkit.broadcast(AdminFormat, "acc.adminchat.speak");							               	// Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Admin Log] " + p.getName() + " : " + msg);      				// Log the message without AdminFormat styling.
	 					 }
	 			 } else {
	 				 // With neither permissions plugin active, only %NAME% and %DISNAME% are
	 				 // filled in. %PREFIX% and %SUFFIX% are left as written in the template.
	 				 String AdminFormat = Main.plugin.getConfig().getString("AdminFormat");   // Get AdminFormat from Config.
					 AdminFormat = AdminFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
					 AdminFormat = AdminFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
					  																	 
					 // The translation comes before %MSG%, so the player's codes are handled only
					 // by the permission-gated pass below.
					 AdminFormat = ChatColor.translateAlternateColorCodes('&' , AdminFormat); // Translate colors.
					 
					 Events.sendDebugMessage(msg, p.getName(), "Admin");
					 
					 AdminFormat = AdminFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
					 	 					 
					 if (p.hasPermission("acc.chat.colors")) {
						 AdminFormat = ChatColor.translateAlternateColorCodes('&' , AdminFormat);				  	// Translate colors for msg. 													  	    
						 Bukkit.broadcast(AdminFormat, "acc.adminchat.speak"); 		        					  	// Broadcast the message to the world with permission check.
						 Main.log.info("[AdminChatChannel Admin Log] " + p.getName() + " : " + msg);       		// Log the message without AdminFormat styling.
					 } else {
						 Bukkit.broadcast(AdminFormat, "acc.adminchat.speak");							               	// Broadcast the message to the world with permission check.
						 Main.log.info("[AdminChatChannel Admin Log] " + p.getName() + " : " + msg);      			// Log the message without AdminFormat styling.
					 }
	 			 }
	 				 } else {
	 						p.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the AdminFormat?");
	 				 }
	 			 } else {
	 				 // Toggle path: the format key must exist even though nothing is formatted
	 				 // here.
	 				 if (Main.plugin.getConfig().getString("AdminFormat") != null) {
	 				 // The four channel lists hold player names, and the toggles keep a name in at
	 				 // most one of them. Turning admin chat on removes only the first other list
	 				 // found holding the name. That is enough as long as this rule holds.
	 				 if (Main.adminchat.contains(p.getName())) {
		    				Main.adminchat.remove(p.getName());
		    				p.sendMessage("Admin chat §cdisabled§f!");
						} else if (!Main.adminchat.contains(p.getName())) {
		    			 		if (Main.modchat.contains(p.getName())) {
		    			 			Main.modchat.remove(p.getName());
		    			 			Main.adminchat.add(p.getName());
		    			 			p.sendMessage("Mod chat §cdisabled§f!. Admin chat §aenabled§f!");
		    			 		} else if (Main.helperchat.contains(p.getName())){
		    			 			Main.helperchat.remove(p.getName());
		    			 			Main.adminchat.add(p.getName());
		    			 			p.sendMessage("Helper chat §cdisabled§f!. Admin chat §aenabled§f!");
		    			 		} else if (Main.staffchat.contains(p.getName())){
		    			 			Main.staffchat.remove(p.getName());
		    			 			Main.adminchat.add(p.getName());
		    			 			p.sendMessage("Staff chat §cdisabled§f!. Admin chat §aenabled§f!");
		    			 		} else if (!Main.helperchat.contains(p.getName()) && !Main.modchat.contains(p.getName()) && !Main.staffchat.contains(p.getName())){
		    			 			Main.adminchat.add(p.getName());
		    		 				p.sendMessage("Admin chat §aenabled§f!");
		    			 		}
	 				 }
	 			} else {
						p.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the AdminFormat?");
				 }
	 			 }
	    	} else {
				// The refusal goes to the player and a line goes to the console log. Nothing is
				// broadcast.
				p.sendMessage("§c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...");
				Main.log.info("[Admin Chat Channel] player: " + p.getName() + " did just try to use admin chat but was not allowed to do it!");
			}
	    } else if (sender instanceof ConsoleCommandSender) {
	    	
	    	// The console path has no permission check and no toggle. With no arguments it does
	    	// nothing, and it writes no log line.
	    	if (args.length > 0) {	
	    		String msg = StringUtils.join(args, ' ', 0, args.length);
	    		String AdminFormat = Main.plugin.getConfig().getString("AdminFormat");   		// Get AdminFormat from Config.
				 // %NAME% and %DISNAME% both take ConsoleName from the config.
				 AdminFormat = AdminFormat.replace("%NAME%", Main.plugin.getConfig().getString("ConsoleName"));             // Replace %NAME% with the name of the console.
				 AdminFormat = AdminFormat.replace("%DISNAME%", Main.plugin.getConfig().getString("ConsoleName"));   // Replace %DISNAME% with the displayname of the console.
				 // Prefix and suffix are replaced with empty text, so the placeholders vanish from
				 // the line.
				 AdminFormat = AdminFormat.replace("%PREFIX%", ""); 	   												  // The console has no prefix.
				 AdminFormat = AdminFormat.replace("%SUFFIX%", "");		   												 // The console has no suffix.
				 AdminFormat = AdminFormat.replace("%MSG%", msg);						  								// Replace %MSG% with the string of msg.
				 // Every & becomes §, after msg is inserted, so & characters in the console's text
				 // turn into colour markers too: "a & b" becomes "a § b".
				 AdminFormat = AdminFormat.replace("&", "§");																// Make colors worky. With the default color code '§'
				 Bukkit.broadcast(AdminFormat, "acc.adminchat.speak");
	    	}
	    	
	    } else if (sender instanceof BlockCommandSender) {
	    	// The command block path matches the console path but fills the name placeholders from
	    	// CommandBlockName.
	    	if (args.length > 0) {	
	    	String msg = StringUtils.join(args, ' ', 0, args.length);
	    	String AdminFormat = Main.plugin.getConfig().getString("AdminFormat");   		// Get AdminFormat from Config.
			 AdminFormat = AdminFormat.replace("%NAME%", Main.plugin.getConfig().getString("CommandBlockName"));             // Replace %NAME% with the name of the command block.
			 AdminFormat = AdminFormat.replace("%DISNAME%", Main.plugin.getConfig().getString("CommandBlockName"));   // Replace %DISNAME% with the displayname of the command block.
			 AdminFormat = AdminFormat.replace("%PREFIX%", ""); 	   												  // The command block has no prefix.
			 AdminFormat = AdminFormat.replace("%SUFFIX%", "");		   												 // The command block has no suffix.
			 AdminFormat = AdminFormat.replace("%MSG%", msg);						  								// Replace %MSG% with the string of msg.
			 AdminFormat = AdminFormat.replace("&", "§");																// Make colors worky. With the default color code '§'
			 Bukkit.broadcast(AdminFormat, "acc.adminchat.speak");
	    	}
	    }
	    
	    // Returning here keeps the later command checks from running for adminchat.
	    return true;
	    
		} else if(command.getName().equalsIgnoreCase("acfix")) {
			// acfix is player-only. Console and command blocks get no response, and a player
			// without acc.chat.fix gets no message either.
			if (sender instanceof Player) { 
				Player p = (Player) sender;
				if (p.hasPermission("acc.chat.fix")) {
					// Exactly one argument is accepted: the target's name.
					if (args.length == 1) {
						// Resolves the name to an online player, or null when none matches.
						Player t = Bukkit.getServer().getPlayer(args[0]);
						if (t != null) {
							// The target must be in at least one channel list, otherwise there is
							// nothing to clear.
							if (Main.adminchat.contains(t.getName()) || Main.modchat.contains(t.getName()) || Main.helperchat.contains(t.getName()) || Main.staffchat.contains(t.getName())) {
								// Only targets without acc.adminchat.speak can be cleared. Anyone
								// holding it is refused.
								if (!t.hasPermission("acc.adminchat.speak")) {
									// All four lists are cleared whichever one held the name, so
									// no membership survives.
									Main.adminchat.remove(t.getName());
									Main.helperchat.remove(t.getName());
									Main.modchat.remove(t.getName());
									Main.staffchat.remove(t.getName());
									
									p.sendMessage("§aToggled §coff §aall staff chats for §f" + t.getName() + "§a.");
									// Both sides are told: the issuer by line 167 and the target
									// here.
									t.sendMessage(p.getName() + " §aturned your staff chats §coff§a!");
								} else {
									p.sendMessage("§cThis command can only be used on players that dont have acc.adminchat.speak permission!");
								}
							} else {
								p.sendMessage("§cThis command can only be used on players that have mod/helper/admin/staff chat toggled on!");
							}
						} else {
							p.sendMessage("§cCould not find any players with that name!");
						}
					} else {
						p.sendMessage("§cPlease do /acfix (player name)!");
					}
				}
			}
		}
		// Same structure as adminchat, using ModFormat and acc.modchat.speak. There is no early
		// return, so control falls through to the final return true.
		if(command.getName().equalsIgnoreCase("modchat")) {
	    if (sender instanceof Player) {
	    	 Player p = (Player) sender;
	    	 if (p.hasPermission("acc.modchat.speak")) {
	    	// With no arguments the player's entry in Main.modchat is toggled.
	    	if (args.length > 0) {    			       			// Check if it's only the command.
	 				 String msg = StringUtils.join(args, ' ', 0, args.length);   // Join all the arguments into msg.
	 				 // A missing ModFormat key stops both sending and toggling.
	 				 if (Main.plugin.getConfig().getString("ModFormat") != null) {
	 					 // PermissionsEx takes precedence over GroupManager when both flags are
	 					 // set.
	 					 if (Main.pexon) {
	 					 PermissionUser user = PermissionsEx.getUser(p);
	 					 String ModFormat = Main.plugin.getConfig().getString("ModFormat");   // Get ModFormat from Config.
	 					 ModFormat = ModFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
	 					 ModFormat = ModFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
	 					 ModFormat = ModFormat.replace("%PREFIX%", user.getPrefix());  		  // Replace %PREFIX% with the prefix of the player.
	 					 ModFormat = ModFormat.replace("%SUFFIX%", user.getSuffix());  		  // Replace %SUFFIX% with the suffix of the player.
	 					
	 					Events.sendDebugMessage(msg, p.getName(), "Mod");
	 					
	 					 // The template is translated before %MSG% is inserted, so player codes
	 					 // stay literal unless the pass below runs.
	 					 ModFormat = ChatColor.translateAlternateColorCodes('&' , ModFormat); // Translate colors.
	 					 ModFormat = ModFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
	 					 	
	 					 // Only acc.chat.colors holders get their own & codes in msg translated.
	 					 if (p.hasPermission("acc.chat.colors")) {
	 						 ModFormat = ChatColor.translateAlternateColorCodes('&' , ModFormat);					  // Translate colors for msg. 													  	    
	 						 // Delivered only to holders of acc.modchat.speak.
	 						 Bukkit.broadcast(ModFormat, "acc.modchat.speak"); 		        			      // Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Mod Log] " + p.getName() + " : " + msg);      // Log the message without ModFormat styling.
	 					 } else {
	 						 Bukkit.broadcast(ModFormat, "acc.modchat.speak");							          // Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Mod Log] " + p.getName() + " : " + msg);      	  // Log the message without ModFormat styling.
	 					 }

	 				 } else if (Main.gmon) {
	 					 AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(p);
	 					 String ModFormat = Main.plugin.getConfig().getString("ModFormat");   // Get ModFormat from Config.
	 					 ModFormat = ModFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
	 					 ModFormat = ModFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
	 					 
	 					Events.sendDebugMessage(msg, p.getName(), "Mod");
	 					
	 					 // Prefix and suffix are filled after the debug call. The broadcast text
	 					 // is the same either way.
	 					 ModFormat = ModFormat.replace("%PREFIX%", handler.getUserPrefix(p.getName())); // Replace %PREFIX% with the prefix of the player.
	 					 ModFormat = ModFormat.replace("%SUFFIX%", handler.getUserSuffix(p.getName())); // Replace %SUFFIX% with the suffix of the player.
	 					 
	 					ModFormat = ChatColor.translateAlternateColorCodes('&' , ModFormat); // Translate colors.
	 					 ModFormat = ModFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
	 					 	
	 					 if (p.hasPermission("acc.chat.colors")) {
	 						 ModFormat = ChatColor.translateAlternateColorCodes('&' , ModFormat);					  // Translate colors for msg. 													  	    
	 						 Bukkit.broadcast(ModFormat, "acc.modchat.speak"); 		        			      // Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Mod Log] " + p.getName() + " : " + msg);      	  // Log the message without ModFormat styling.
	 					 } else {
	 						 Bukkit.broadcast(ModFormat, "acc.modchat.speak");							          // Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Mod Log] " + p.getName() + " : " + msg);      	  // Log the message without ModFormat styling.
	 					 }

	 				 } else {
	 					 // Without a permissions plugin, %PREFIX% and %SUFFIX% stay as written.
	 					 String ModFormat = Main.plugin.getConfig().getString("ModFormat");   // Get ModFormat from Config.
	 					 ModFormat = ModFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
	 					 ModFormat = ModFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
	 					Events.sendDebugMessage(msg, p.getName(), "Mod");
	 					 
	 					ModFormat = ChatColor.translateAlternateColorCodes('&' , ModFormat); // Translate colors.
	 					 ModFormat = ModFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
	 					 	
	 					 if (p.hasPermission("acc.chat.colors")) {
	 						 ModFormat = ChatColor.translateAlternateColorCodes('&' , ModFormat);					  // Translate colors for msg. 													  	    
	 						 Bukkit.broadcast(ModFormat, "acc.modchat.speak"); 		        				  // Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Mod Log] " + p.getName() + " : " + msg);      	  // Log the message without ModFormat styling.
	 					 } else {
	 						 Bukkit.broadcast(ModFormat, "acc.modchat.speak");							      // Broadcast the message to the world with permission check.
	 						 Main.log.info("[AdminChatChannel Mod Log] " + p.getName() + " : " + msg);      	  // Log the message without ModFormat styling.
	 					 }

	 				 }
	 				 } else {
	 						p.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the ModFormat?");
	 				 }
	    	} else {
	    		 if (Main.plugin.getConfig().getString("ModFormat") != null) {
	    		 // Enabling mod chat removes the first other list holding the name, keeping one
	    		 // channel per player.
	    		 if (Main.modchat.contains(p.getName())) {
	 				Main.modchat.remove(p.getName());
	 				p.sendMessage("Mod chat §cdisabled§f!");
	    		} else if (!Main.modchat.contains(p.getName())) {
	    			 if (Main.adminchat.contains(p.getName())) {
	    			 	Main.adminchat.remove(p.getName());
	    			 	Main.modchat.add(p.getName());
	    			 	p.sendMessage("Admin chat §cdisabled§f!. Mod chat §aenabled§f!");
	    			 } else if (Main.helperchat.contains(p.getName())){
	         			Main.helperchat.remove(p.getName());
	    			 	Main.modchat.add(p.getName());
	    			 	p.sendMessage("Helper chat §cdisabled§f!. Mod chat §aenabled§f!");
	    			 } else if (Main.staffchat.contains(p.getName())){
		         			Main.staffchat.remove(p.getName());
		    			 	Main.modchat.add(p.getName());
		    			 	p.sendMessage("Staff chat §cdisabled§f!. Mod chat §aenabled§f!");
		    			 } else if (!Main.adminchat.contains(p.getName()) && !Main.helperchat.contains(p.getName()) && !Main.staffchat.contains(p.getName())){
		    		 		 Main.modchat.add(p.getName());
		    		 		 p.sendMessage("Mod chat §aenabled§f!");
	    			 	}
	    		 	}
	    	} else {
				p.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the ModFormat?");
		 }
	    	 }
	    	} else {
				// The refusal is shown to the player and logged. Nothing is sent.
				p.sendMessage("§c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...");
				Main.log.info("[Admin Chat Channel] player: " + p.getName() + " did just try to use mod chat but was not allowed to do it!");
			}
	    } else if (sender instanceof ConsoleCommandSender) {
	    	 // The console sends without a permission check. There is no toggle and no log line.
	    	 if (args.length > 0) {		    			       			// Check if it's only the command.
 				 String msg = StringUtils.join(args, ' ', 0, args.length);   // Join all the arguments into msg.
							 																	 // Get ModFormat from Config.
				 String ModFormat = Main.plugin.getConfig().getString("ModFormat"); 
				 ModFormat = ModFormat.replace("%NAME%", Main.plugin.getConfig().getString("ConsoleName"));             // Replace %NAME% with the name of the console.
				 ModFormat = ModFormat.replace("%DISNAME%", Main.plugin.getConfig().getString("ConsoleName"));   // Replace %DISNAME% with the displayname of the console.
				 ModFormat = ModFormat.replace("%PREFIX%", ""); 	   												  // The console has no prefix.
				 ModFormat = ModFormat.replace("%SUFFIX%", "");		   												 // The console has no suffix.
				 ModFormat = ModFormat.replace("%MSG%", msg);						  								// Replace %MSG% with the string of msg.
				 // Every & becomes § after msg is inserted, so console text is coloured
				 // unconditionally.
				 ModFormat = ModFormat.replace("&", "§");																// Make colors worky. With the default color code '§'
				 Bukkit.broadcast(ModFormat, "acc.modchat.speak");
	    	}

	    } else if (sender instanceof BlockCommandSender) {
	    	// The command block path uses CommandBlockName for both name placeholders.
	    	if (args.length > 0) {
	 			String msg = StringUtils.join(args, ' ', 0, args.length);
	 			String ModFormat = Main.plugin.getConfig().getString("ModFormat");   		// Get ModFormat from Config.
	 			ModFormat = ModFormat.replace("%NAME%", Main.plugin.getConfig().getString("CommandBlockName"));             // Replace %NAME% with the name of the command block.
	 			ModFormat = ModFormat.replace("%DISNAME%", Main.plugin.getConfig().getString("CommandBlockName"));   // Replace %DISNAME% with the displayname of the command block.
	 			ModFormat = ModFormat.replace("%PREFIX%", ""); 	   												  // The command block has no prefix.
	 			ModFormat = ModFormat.replace("%SUFFIX%", "");		   												 // The command block has no suffix.
	 			ModFormat = ModFormat.replace("%MSG%", msg);						  								// Replace %MSG% with the string of msg.
	 			ModFormat = ModFormat.replace("&", "§");																// Make colors worky. With the default color code '§'
	 			Bukkit.broadcast(ModFormat, "acc.modchat.speak");
	    	}
	    }
		}
		// Same structure as the other chat commands, using HelperFormat and acc.helperchat.speak.
		if(command.getName().equalsIgnoreCase("helperchat")) {
		    if (sender instanceof Player) {
		    	 Player p = (Player) sender;
		    	 if (p.hasPermission("acc.helperchat.speak")) {
		    	// With no arguments the player's entry in Main.helperchat is toggled.
		    	if (args.length > 0) {    			       					// Check if it's only the command.
		 				 String msg = StringUtils.join(args, ' ', 0, args.length);   // Join all the arguments into msg.
		 				 // A missing HelperFormat key stops both sending and toggling.
		 				 if (Main.plugin.getConfig().getString("HelperFormat") != null) {
		 					 // PermissionsEx takes precedence over GroupManager.
		 					 if (Main.pexon) {
		 					 PermissionUser user = PermissionsEx.getUser(p);
		 					 String HelperFormat = Main.plugin.getConfig().getString("HelperFormat");   // Get HelperFormat from Config.
		 					 HelperFormat = HelperFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
		 					 HelperFormat = HelperFormat.replace("%DISNAME%", p.getDisplayName());     // Replace %DISNAME% with the displayname of the player.
		 					 HelperFormat = HelperFormat.replace("%PREFIX%", user.getPrefix());  		        // Replace %PREFIX% with the prefix of the player.
		 					 
		 					Events.sendDebugMessage(msg, p.getName(), "Helper");
		 					
		 					 HelperFormat = HelperFormat.replace("%SUFFIX%", user.getSuffix());  		// Replace %SUFFIX% with the suffix of the player.
		 					 // Suffix is substituted before translation, so & codes inside it are
		 					 // translated too.
		 					 HelperFormat = ChatColor.translateAlternateColorCodes('&' , HelperFormat); // Translate colors.
		 					 HelperFormat = HelperFormat.replace("%MSG%", msg);						    // Replace %MSG% with the string of msg.
		 					 	
		 					 // Only acc.chat.colors holders get & codes in msg translated.
		 					 if (p.hasPermission("acc.chat.colors")) {
		 						 HelperFormat = ChatColor.translateAlternateColorCodes('&' , HelperFormat);					   // Translate colors for msg. 													  	    
		 						 Bukkit.broadcast(HelperFormat, "acc.helperchat.speak"); 		        			      // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Helper Log] " + p.getName() + " : " + msg);      	  // Log the message without HelperFormat styling.
		 					 } else {
		 						 Bukkit.broadcast(HelperFormat, "acc.helperchat.speak");							          // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Helper Log] " + p.getName() + " : " + msg);      	  // Log the message without HelperFormat styling.
		 					 }

		 				 } else if (Main.gmon) {
		 					 // Prefix and suffix come from the player's current world permissions.
		 					 AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(p);
		 					 String HelperFormat = Main.plugin.getConfig().getString("HelperFormat");   // Get HelperFormat from Config.
		 					 HelperFormat = HelperFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
		 					 HelperFormat = HelperFormat.replace("%DISNAME%", p.getDisplayName());     // Replace %DISNAME% with the displayname of the player.
		 					 HelperFormat = HelperFormat.replace("%PREFIX%", handler.getUserPrefix(p.getName())); // Replace %PREFIX% with the prefix of the player.
		 					 HelperFormat = HelperFormat.replace("%SUFFIX%", handler.getUserSuffix(p.getName())); // Replace %SUFFIX% with the suffix of the player.
		 					 
		 					Events.sendDebugMessage(msg, p.getName(), "Helper");
		 					
		 					HelperFormat = ChatColor.translateAlternateColorCodes('&' , HelperFormat); // Translate colors.
		 					 HelperFormat = HelperFormat.replace("%MSG%", msg);						    // Replace %MSG% with the string of msg.
		 					 	
		 					 if (p.hasPermission("acc.chat.colors")) {
		 						 HelperFormat = ChatColor.translateAlternateColorCodes('&' , HelperFormat);				  	   // Translate colors for msg. 													  	    
		 						 Bukkit.broadcast(HelperFormat, "acc.helperchat.speak"); 		        			      // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Helper Log] " + p.getName() + " : " + msg);      	  // Log the message without HelperFormat styling.
		 					 } else {
		 						 Bukkit.broadcast(HelperFormat, "acc.helperchat.speak");							          // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Helper Log] " + p.getName() + " : " + msg);      	  // Log the message without HelperFormat styling.
		 					 }

		 				 } else {
		 					 // Without a permissions plugin, only the two name placeholders are
		 					 // filled.
		 					 String HelperFormat = Main.plugin.getConfig().getString("HelperFormat");   // Get HelperFormat from Config.
		 					 HelperFormat = HelperFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
		 					 HelperFormat = HelperFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
		 					 // Translation precedes %MSG%, so player codes rely on the gated pass
		 					 // below.
		 					 HelperFormat = ChatColor.translateAlternateColorCodes('&' , HelperFormat); // Translate colors.
		 					
		 					Events.sendDebugMessage(msg, p.getName(), "Helper");
		 					
		 					 HelperFormat = HelperFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
		 					 	
		 					 if (p.hasPermission("acc.chat.colors")) {
		 						 HelperFormat = ChatColor.translateAlternateColorCodes('&' , HelperFormat);					  // Translate colors for msg. 													  	    
		 						 Bukkit.broadcast(HelperFormat, "acc.helperchat.speak"); 		        				  // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Helper Log] " + p.getName() + " : " + msg);      	  // Log the message without HelperFormat styling.
		 					 } else {
		 						 Bukkit.broadcast(HelperFormat, "acc.helperchat.speak");							      // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Helper Log] " + p.getName() + " : " + msg);      	  // Log the message without HelperFormat styling.
		 					 }

		 				 }
		 				 } else {
		 						p.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the HelperFormat?");
		 				 }
		    	} else {
		    		 if (Main.plugin.getConfig().getString("HelperFormat") != null) {
		    		 // Turning helper chat on removes the first other list holding the name,
		    		 // keeping a name in at most one list.
		    		 if (Main.helperchat.contains(p.getName())) {
		 				Main.helperchat.remove(p.getName());
		 				p.sendMessage("Helper chat §cdisabled§f!");
		    		} else if (!Main.helperchat.contains(p.getName())) {
		    			 if (Main.adminchat.contains(p.getName())) {
		    			 	Main.adminchat.remove(p.getName());
		    			 	Main.helperchat.add(p.getName());
		    			 	p.sendMessage("Admin chat §cdisabled§f!. Helper chat §aenabled§f!");
		    			 } else if (Main.modchat.contains(p.getName())){
		         			Main.modchat.remove(p.getName());
		    			 	Main.helperchat.add(p.getName());
		    			 	p.sendMessage("Mod chat §cdisabled§f!. Helper chat §aenabled§f!");
		    			 } else if (Main.staffchat.contains(p.getName())){
			         			Main.staffchat.remove(p.getName());
			    			 	Main.helperchat.add(p.getName());
			    			 	p.sendMessage("Staff chat §cdisabled§f!. Helper chat §aenabled§f!");
			    			 } else if (!Main.adminchat.contains(p.getName()) && !Main.modchat.contains(p.getName()) && !Main.staffchat.contains(p.getName())){
			    		 		 Main.helperchat.add(p.getName());
			    		 		 p.sendMessage("Helper chat §aenabled§f!");
		    			 	}
		    		 	}
		    		 } else {
								p.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the HelperFormat?");
						 }
		    	 }
		    	} else {
					// The refusal is shown to the player and logged. Nothing is sent.
					p.sendMessage("§c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...");
					Main.log.info("[Admin Chat Channel] player: " + p.getName() + " did just try to use helper chat but was not allowed to do it!");
				}
		    } else if (sender instanceof ConsoleCommandSender) {
		    	 // The console sends without a permission check and writes no log line.
		    	 if (args.length > 0) {		    			       			// Check if it's only the command.
	 				 String msg = StringUtils.join(args, ' ', 0, args.length);   // Join all the arguments into msg.
								 																	 // Get HelperFormat from Config.
					 String HelperFormat = Main.plugin.getConfig().getString("HelperFormat"); 
					 HelperFormat = HelperFormat.replace("%NAME%", Main.plugin.getConfig().getString("ConsoleName"));             // Replace %NAME% with the name of the console.
					 HelperFormat = HelperFormat.replace("%DISNAME%", Main.plugin.getConfig().getString("ConsoleName"));   // Replace %DISNAME% with the displayname of the console.
					 HelperFormat = HelperFormat.replace("%PREFIX%", ""); 	   												  // The console has no prefix.
					 HelperFormat = HelperFormat.replace("%SUFFIX%", "");		   												 // The console has no suffix.
					 HelperFormat = HelperFormat.replace("%MSG%", msg);						  								// Replace %MSG% with the string of msg.
					 // Every & becomes § after msg is inserted.
					 HelperFormat = HelperFormat.replace("&", "§");																// Make colors worky. With the default color code '§'
					 Bukkit.broadcast(HelperFormat, "acc.helperchat.speak");
		    	}

		    } else if (sender instanceof BlockCommandSender) {
		    	// The command block path uses CommandBlockName for both name placeholders.
		    	if (args.length > 0) {
		 			String msg = StringUtils.join(args, ' ', 0, args.length);
		 			String HelperFormat = Main.plugin.getConfig().getString("HelperFormat");   		// Get HelperFormat from Config.
		 			HelperFormat = HelperFormat.replace("%NAME%", Main.plugin.getConfig().getString("CommandBlockName"));             // Replace %NAME% with the name of the command block.
		 			HelperFormat = HelperFormat.replace("%DISNAME%", Main.plugin.getConfig().getString("CommandBlockName"));   // Replace %DISNAME% with the displayname of the command block.
		 			HelperFormat = HelperFormat.replace("%PREFIX%", ""); 	   												  // The command block has no prefix.
		 			HelperFormat = HelperFormat.replace("%SUFFIX%", "");		   												 // The command block has no suffix.
		 			HelperFormat = HelperFormat.replace("%MSG%", msg);						  								// Replace %MSG% with the string of msg.
		 			HelperFormat = HelperFormat.replace("&", "§");																// Make colors worky. With the default color code '§'
		 			Bukkit.broadcast(HelperFormat, "acc.helperchat.speak");
		    	}
		    }
		
		}
		// Same structure as the other chat commands, using StaffFormat and acc.staffchat.speak.
		if(command.getName().equalsIgnoreCase("staffchat")) {
		    if (sender instanceof Player) {
		    	 Player p = (Player) sender;
		    	 if (p.hasPermission("acc.staffchat.speak")) {
		    	// With no arguments the player's entry in Main.staffchat is toggled.
		    	if (args.length > 0) {    			       					  // Check if it's only the command.
		 				 String msg = StringUtils.join(args, ' ', 0, args.length);   // Join all the arguments into msg.
		 				 // A missing StaffFormat key stops both sending and toggling.
		 				 if (Main.plugin.getConfig().getString("StaffFormat") != null) {
		 					 // PermissionsEx takes precedence over GroupManager.
		 					 if (Main.pexon) {
		 					 PermissionUser user = PermissionsEx.getUser(p);
		 					 String StaffFormat = Main.plugin.getConfig().getString("StaffFormat");   // Get StaffFormat from Config.
		 					 StaffFormat = StaffFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
		 					 StaffFormat = StaffFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
		 					 StaffFormat = StaffFormat.replace("%PREFIX%", user.getPrefix());  		  // Replace %PREFIX% with the prefix of the player.
		 					 
		 					Events.sendDebugMessage(msg, p.getName(), "Staff");
		 					
		 					 StaffFormat = StaffFormat.replace("%SUFFIX%", user.getSuffix());  		  // Replace %SUFFIX% with the suffix of the player.
		 					 // Translation precedes %MSG%, so player codes stay literal unless the
		 					 // pass below runs.
		 					 StaffFormat = ChatColor.translateAlternateColorCodes('&' , StaffFormat); // Translate colors.
		 					 StaffFormat = StaffFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
		 					 	
		 					 // Only acc.chat.colors holders get & codes in msg translated.
		 					 if (p.hasPermission("acc.chat.colors")) {
		 						 StaffFormat = ChatColor.translateAlternateColorCodes('&' , StaffFormat);					   // Translate colors for msg. 													  	    
		 						 Bukkit.broadcast(StaffFormat, "acc.staffchat.speak"); 		        			      // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Staff Log] " + p.getName() + " : " + msg);      	  // Log the message without StaffFormat styling.
		 					 } else {
		 						 Bukkit.broadcast(StaffFormat, "acc.staffchat.speak");							          // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Staff Log] " + p.getName() + " : " + msg);      	  // Log the message without StaffFormat styling.
		 					 }

		 				 } else if (Main.gmon) {
		 					 // Prefix and suffix come from the player's current world permissions.
		 					 AnjoPermissionsHandler handler = Main.groupManager.getWorldsHolder().getWorldPermissions(p);
		 					 String StaffFormat = Main.plugin.getConfig().getString("StaffFormat");   // Get StaffFormat from Config.
		 					 StaffFormat = StaffFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
		 					 
		 					Events.sendDebugMessage(msg, p.getName(), "Staff");
		 					 
		 					 StaffFormat = StaffFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
		 					 StaffFormat = StaffFormat.replace("%PREFIX%", handler.getUserPrefix(p.getName())); // Replace %PREFIX% with the prefix of the player.
		 					 StaffFormat = StaffFormat.replace("%SUFFIX%", handler.getUserSuffix(p.getName())); // Replace %SUFFIX% with the suffix of the player.
		 					 // The template, including prefix and suffix, is translated before msg
		 					 // is inserted.
		 					 StaffFormat = ChatColor.translateAlternateColorCodes('&' , StaffFormat); // Translate colors.
		 					 StaffFormat = StaffFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
		 					 	
		 					 if (p.hasPermission("acc.chat.colors")) {
		 						 StaffFormat = ChatColor.translateAlternateColorCodes('&' , StaffFormat);					  	   // Translate colors for msg. 													  	    
		 						 Bukkit.broadcast(StaffFormat, "acc.staffchat.speak"); 		        			      // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Staff Log] " + p.getName() + " : " + msg);      	  // Log the message without StaffFormat styling.
		 					 } else {
		 						 Bukkit.broadcast(StaffFormat, "acc.staffchat.speak");							          // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Staff Log] " + p.getName() + " : " + msg);      	  // Log the message without StaffFormat styling.
		 					 }

		 				 } else {
		 					 // Without a permissions plugin, %PREFIX% and %SUFFIX% stay as
		 					 // written.
		 					 String StaffFormat = Main.plugin.getConfig().getString("StaffFormat");   // Get StaffFormat from Config.
		 					 StaffFormat = StaffFormat.replace("%NAME%", p.getName());                // Replace %NAME% with the name of the player.
		 					 StaffFormat = StaffFormat.replace("%DISNAME%", p.getDisplayName());      // Replace %DISNAME% with the displayname of the player.
		 					 StaffFormat = ChatColor.translateAlternateColorCodes('&' , StaffFormat); // Translate colors.
		 					 // %MSG% is inserted before the debug call here. The translation still
		 					 // comes first, so player codes remain literal at this point.
		 					 StaffFormat = StaffFormat.replace("%MSG%", msg);						  // Replace %MSG% with the string of msg.
		 					 
		 					 Events.sendDebugMessage(msg, p.getName(), "Staff");
		 					 
		 					 // Second colour pass over the whole line, including msg, only with
		 					 // acc.chat.colors.
		 					 if (p.hasPermission("acc.chat.colors")) {
		 						 StaffFormat = ChatColor.translateAlternateColorCodes('&' , StaffFormat);					  // Translate colors for msg. 													  	    
		 						 Bukkit.broadcast(StaffFormat, "acc.staffchat.speak"); 		        				  // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Staff Log] " + p.getName() + " : " + msg);      // Log the message without StaffFormat styling.
		 					 } else {
		 						 Bukkit.broadcast(StaffFormat, "acc.staffchat.speak");							      // Broadcast the message to the world with permission check.
		 						 Main.log.info("[AdminChatChannel Staff Log] " + p.getName() + " : " + msg);      	  // Log the message without StaffFormat styling.
		 					 }

		 				 }
		 				 } else {
		 						p.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the StaffFormat?");
		 				 }
		    	} else {
		    		 if (Main.plugin.getConfig().getString("StaffFormat") != null) {
		    		 // Turning staff chat on removes the first other list holding the name,
		    		 // keeping one channel per player.
		    		 if (Main.staffchat.contains(p.getName())) {
		 				Main.staffchat.remove(p.getName());
		 				p.sendMessage("Staff chat §cdisabled§f!");
		    		} else if (!Main.staffchat.contains(p.getName())) {
		    			 if (Main.adminchat.contains(p.getName())) {
		    			 	Main.adminchat.remove(p.getName());
		    			 	Main.staffchat.add(p.getName());
		    			 	p.sendMessage("Admin chat §cdisabled§f!. Staff chat §aenabled§f!");
		    			 } else if (Main.modchat.contains(p.getName())){
		         			Main.modchat.remove(p.getName());
		    			 	Main.staffchat.add(p.getName());
		    			 	p.sendMessage("Mod chat §cdisabled§f!. Staff chat §aenabled§f!");
		    			 } else if (Main.helperchat.contains(p.getName())){
			         			Main.helperchat.remove(p.getName());
			    			 	Main.staffchat.add(p.getName());
			    			 	p.sendMessage("Helper chat §cdisabled§f!. Staff chat §aenabled§f!");
			    			 } else if (!Main.adminchat.contains(p.getName()) && !Main.modchat.contains(p.getName()) && !Main.helperchat.contains(p.getName())){
			    		 		 Main.staffchat.add(p.getName());
			    		 		 p.sendMessage("Staff chat §aenabled§f!");
		    			 	}
		    		 	}
		    		 } else {
								p.sendMessage("§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the StaffFormat?");
						 }
		    	 }
		    	} else {
					// The refusal is shown to the player and logged. Nothing is sent.
					p.sendMessage("§c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...");
					Main.log.info("[Admin Chat Channel] player: " + p.getName() + " did just try to use staff chat but was not allowed to do it!");
				}
		    } else if (sender instanceof ConsoleCommandSender) {
		    	 // The console sends without a permission check and writes no log line.
		    	 if (args.length > 0) {		    			       			// Check if it's only the command.
	 				 String msg = StringUtils.join(args, ' ', 0, args.length);   // Join all the arguments into msg.
	 				 String StaffFormat = Main.plugin.getConfig().getString("StaffFormat"); 
	 				 // Both name placeholders take ConsoleName. Prefix and suffix are blanked.
	 				 StaffFormat = StaffFormat.replace("%NAME%", Main.plugin.getConfig().getString("ConsoleName")); 
	 				 StaffFormat = StaffFormat.replace("%DISNAME%", Main.plugin.getConfig().getString("ConsoleName")); 
					 StaffFormat = StaffFormat.replace("%PREFIX%", ""); 	   												  
					 StaffFormat = StaffFormat.replace("%SUFFIX%", "");		   												 
					 StaffFormat = StaffFormat.replace("%MSG%", msg);						  								
					 // Every & becomes § after msg is inserted, so & characters in the console's
					 // text become colour markers.
					 StaffFormat = StaffFormat.replace("&", "§");																
					 Bukkit.broadcast(StaffFormat, "acc.staffchat.speak");
		    	}

		    } else if (sender instanceof BlockCommandSender) {
		    	// The command block path uses CommandBlockName for both name placeholders.
		    	if (args.length > 0) {
		 			String msg = StringUtils.join(args, ' ', 0, args.length);
		 			String StaffFormat = Main.plugin.getConfig().getString("StaffFormat");   		// Get StaffFormat from Config.
		 			StaffFormat = StaffFormat.replace("%NAME%", Main.plugin.getConfig().getString("CommandBlockName"));             // Replace %NAME% with the name of the command block.
		 			StaffFormat = StaffFormat.replace("%DISNAME%", Main.plugin.getConfig().getString("CommandBlockName"));   // Replace %DISNAME% with the displayname of the command block.
		 			StaffFormat = StaffFormat.replace("%PREFIX%", ""); 	   												  // The command block has no prefix.
		 			StaffFormat = StaffFormat.replace("%SUFFIX%", "");		   												 // The command block has no suffix.
		 			StaffFormat = StaffFormat.replace("%MSG%", msg);						  								// Replace %MSG% with the string of msg.
		 			StaffFormat = StaffFormat.replace("&", "§");																// Make colors worky. With the default color code '§'
		 			Bukkit.broadcast(StaffFormat, "acc.staffchat.speak");
		    	}
		    }
		
		}
		// Player-only and needs no permission. Leaves every staff channel at once.
		if(command.getName().equalsIgnoreCase("global")) {
	    	if (sender instanceof Player) {
	    		Player p = (Player) sender;
	    		// Whichever list holds the name, all four are cleared, so the four branches behave
	    		// the same.
	    		if (Main.adminchat.contains(p.getName())) {
	    			Main.adminchat.remove(p.getName());
	    			Main.modchat.remove(p.getName());
	    			Main.helperchat.remove(p.getName());
	    			Main.staffchat.remove(p.getName());
	    			p.sendMessage("§cDisabled§f all staff chats! Global chat §aenabled§f!");
	    		} else if (Main.modchat.contains(p.getName())) {
	    			Main.adminchat.remove(p.getName());
	    			Main.modchat.remove(p.getName());
	    			Main.helperchat.remove(p.getName());
	    			Main.staffchat.remove(p.getName());
	    			p.sendMessage("§cDisabled§f all staff chats! Global chat §aenabled§f!");
	    		} else if (Main.helperchat.contains(p.getName())) {
	    			Main.adminchat.remove(p.getName());
	    			Main.modchat.remove(p.getName());
	    			Main.helperchat.remove(p.getName());
	    			Main.staffchat.remove(p.getName());
	    			p.sendMessage("§cDisabled§f all staff chats! Global chat §aenabled§f!");
	    		} else if (Main.staffchat.contains(p.getName())) {
	    			Main.adminchat.remove(p.getName());
	    			Main.modchat.remove(p.getName());
	    			Main.helperchat.remove(p.getName());
	    			Main.staffchat.remove(p.getName());
	    			p.sendMessage("§cDisabled§f all staff chats! Global chat §aenabled§f!");
	    		} else if (!Main.adminchat.contains(p.getName()) && !Main.modchat.contains(p.getName()) && !Main.helperchat.contains(p.getName()) && !Main.staffchat.contains(p.getName())) {
	    			p.sendMessage("§cYou are already in global chat.");
	    		}
	    	}
	    }
		// Player-only. A player without acc.plugin.reload gets no message.
		if(command.getName().equalsIgnoreCase("accreload")) {
	    	if (sender instanceof Player) {
	    		Player p = (Player) sender;
	    		if (p.hasPermission("acc.plugin.reload")) {
	    			// Every path reads its format from the config at use time, so reloaded formats
	    			// apply from the next message on.
	    			Main.plugin.reloadConfig();
	    			p.sendMessage("§cAdmin-Chat-Channel §freloaded!");
	    		}
	    	}
	    }
		// Player-only info screen with no permission check.
		if(command.getName().equalsIgnoreCase("acc")) {
		    	if (sender instanceof Player) {
		    		Player p = (Player) sender;
		    		p.sendMessage("§8§m-----------------------------------------------------");
		    		// The version shown is whatever Main.version holds.
		    		p.sendMessage(" §c§lAdmin-Chat-Channel V" + Main.version + " by Fernwick");
		    		p.sendMessage("");
		    		p.sendMessage(" §7§lDescription");
		    		p.sendMessage(" A simple admin/moderator/helper channel plugin.");
		    		p.sendMessage(" §7§lBug?");
		    		p.sendMessage(" Found a bug? Report it on the Bukkit Dev page!");
		    		p.sendMessage(" §7§lPlugin link");
		    		p.sendMessage(" http://dev.bukkit.org/bukkit-plugins/admin-chat-channel/");
		    		p.sendMessage("§8§m-----------------------------------------------------");
		    	}
		    }
	// Reached by every command other than adminchat, including unmatched names. Returning true
	// suppresses Bukkit's usage message.
	return true;
	}
}
